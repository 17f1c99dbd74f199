package javax.servlet.http;

import java.io.IOException;
import java.util.ResourceBundle;

import servlet.ServletOutputStream;

// Discards everything written and only counts the bytes.
class NoBodyOutputStream extends ServletOutputStream {
    private static ResourceBundle A = ResourceBundle.getBundle("javax.servlet.http.LocalStrings");
    private int z = 0;

    @Override
    public void write(int b) {
        this.z++;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Only a negative len is rejected; off and the contents of b are never read.
        if (len < 0) {
            throw new IOException(A.getString("err.io.negativelength"));
        }
        this.z += len;
    }

    /**
     * Total bytes counted so far, for example 1 + 10 after write(x) then write(buf, 0, 10).
     */
    int f() {
        return this.z;
    }
}
