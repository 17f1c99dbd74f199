/*
 * Output stream that counts bytes instead of storing them, exposing the total to same-package code
 * through getContentLength.
 */
package javax.servlet.http;

import java.io.IOException;
import java.util.ResourceBundle;

import servlet.ServletOutputStream;

// Discards everything written and only counts the bytes.
class NoBodyOutputStream extends ServletOutputStream {
    /**
     * Loaded once per class; only the negative-length error message is read from it.
     */
    private static ResourceBundle lStrings = ResourceBundle.getBundle("javax.servlet.http.LocalStrings");
    private int contentLength = 0;

    @Override
    public void write(int b) {
        this.contentLength++;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // A negative length is rejected before counting; a zero length adds nothing.
        if (len < 0) {
            throw new IOException(lStrings.getString("err.io.negativelength"));
        }
        this.contentLength += len;
    }

    int getContentLength() {
        return this.contentLength;
    }
}
