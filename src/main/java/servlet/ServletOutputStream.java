package servlet;

import java.io.OutputStream;

/**
 * Binary stream for sending data to the client.
 */
public abstract class ServletOutputStream extends OutputStream
{
}
