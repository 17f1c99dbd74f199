package servlet;

import java.io.IOException;
import java.io.InputStream;

/**
 * Binary stream for reading binary data from a client request, including a readLine method for reading data one line at a time.
 */
public abstract class ServletInputStream extends InputStream
{

    protected ServletInputStream()
    {
    }

    /**
     * Reads at most length bytes and stops after a newline, which is kept. Returns -1 if the
     * stream ends before any byte.
     */
    public int readLine(byte[] buf, int offset, int length) throws IOException
    {
        if (length <= 0)
            return 0;
        int count = 0, c;

        while ((c = read()) != -1)
        {
            buf[offset++] = (byte) c;
            count++;
            if (c == '\n' || count == length)
                break;
        }
        // For example, input "ab\n" with length 10 stores three bytes and returns 3.
        return count > 0 ? count : -1;
    }
}
