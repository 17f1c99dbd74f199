// Stand-in for the third-party cast SDK (com.hpplay): SourceDataReport.
package com.hpplay.sdk.source.common.cloud;

public class SourceDataReport {
}
