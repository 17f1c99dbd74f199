// Stand-in for the third-party cast SDK (com.hpplay): a log-report request.
package com.hpplay.sdk.source.api;

public interface ILogReportReceicedListener {
    void onReceive(String msg);
}
