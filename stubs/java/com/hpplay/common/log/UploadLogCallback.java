// Stand-in for the third-party cast SDK (com.hpplay): result of a log upload.
package com.hpplay.common.log;

public interface UploadLogCallback {
    void uploadStatus(int status);
}
