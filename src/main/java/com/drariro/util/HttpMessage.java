/*
 * Parses raw HTTP/1.x request or response bytes into a method, URI or status, a version, a header
 * map and a body, and turns those fields back into bytes. loadBytes tries the status-line parser
 * first and falls back to the request-line parser. It then parses headers from where the first
 * line ended and copies as much body as Content-Length allows, chaining the byte counts each
 * parser returns. Parsed fields, the body buffer and the load status are shared instance state, so
 * one instance holds one message at a time. After a call that ends Incomplete, the next loadBytes
 * call reads its whole buffer as more body.
 */
package com.drariro.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class HttpMessage {

    /**
     * Kind of first line recognized; HttpUnknown makes toBytes return null, and any other value
     * except HttpRequest is written out as a response.
     */
    public enum Type {
        HttpUnknown,
        HttpRequest,
        HttpResponse,
    };

    /**
     * Result of loadBytes, also kept in mLoadStatus. Only Incomplete makes the next call continue
     * the body. HeaderIncomplete is returned both for a cut-off header block and for a malformed
     * one (folded line, missing colon), since loadHeads returns 0 for either.
     */
    public enum LoadStatus {
        Unknown,
        Done,
        Error,
        Incomplete,
        HeaderIncomplete,
    };

    /**
     * Unless the previous call ended Incomplete, all fields are reset and the buffer must begin at
     * the message's first line. After HeaderIncomplete the caller must therefore pass the whole
     * message again, not just the new bytes. A first line cut short by the buffer end fails both
     * line parsers and yields Error. Example: a 17-byte first line, 20 bytes of headers,
     * Content-Length 5 and len 50 copy 5 body bytes and set the consume count to 42. The call
     * returns Done, leaving 8 bytes for the next message.
     */
    public LoadStatus loadBytes(byte[] bytes, int len) {
        int firstLineLength = 0;

        if (mLoadStatus != LoadStatus.Incomplete) {
            mHttpType = Type.HttpUnknown;
            mHttpResponseCode = 0;
            mHttpResponseStatus = null;
            mHttpMethod = null;
            mUri = null;
            mHttpVersionMajor = 0;
            mHttpVersionMinor = 0;
            mHeaders.clear();
            mContentLength = 0;
            mContent = null;
            mConsumeLength = 0;

            // Each line parser starts at offset 0 and returns the offset just past the line's LF,
            // or 0 on failure.
            firstLineLength = loadStatusLine(bytes, len);
            if (firstLineLength == 0) {
                firstLineLength = loadRequestLine(bytes, len);
                if (firstLineLength == 0) {
                    mLoadStatus = LoadStatus.Error;
                    return mLoadStatus;
                }
            }

            // at least first line loaded
            mConsumeLength += firstLineLength;

            // heads
            int remain = len - firstLineLength;
            int headsLength = loadHeads(bytes, len, firstLineLength);
            if (headsLength == 0) {
                // head not loaded
                mLoadStatus = LoadStatus.HeaderIncomplete;
                return mLoadStatus;
            }

            // At least all head loaded
            mConsumeLength += headsLength;

            // Content
            String contentLengthValue = getValueByName(ContentLengthName);
            if (contentLengthValue == null) {
                // no more content
                mLoadStatus = LoadStatus.Done;
                return mLoadStatus;
            }
            // A value that is not a plain integer after trimming counts as 0, so the message
            // completes with no body instead of failing.
            try {
                String valueTrim = contentLengthValue.trim();
                mContentLength = Integer.valueOf(valueTrim);
            } catch (NumberFormatException e) {
                mContentLength = 0;
            }

            if (mContentLength == 0) {
                // no more content
                mLoadStatus = LoadStatus.Done;
                return mLoadStatus;
            }

            if (mContentLength < 0) {
                mContentLength = 0;
                mLoadStatus = LoadStatus.Error;
                return mLoadStatus;
            }

            mLoadStatus = LoadStatus.Incomplete;
            // The body buffer starts empty and loadContent grows it as bytes arrive, so a large
            // declared length is not allocated up front.
            mContent = new byte[0];
            mContentPosition = 0;
            mContentLengthLoaded = 0;

            // When the buffer ends exactly at the blank line, the status stays Incomplete with no
            // body yet, and the next call supplies body bytes from offset 0.
            remain = len - firstLineLength - headsLength;
            if (remain <= 0) {
                return mLoadStatus;
            }

            mContentLengthLoaded =
                loadContent(bytes, len, firstLineLength + headsLength);
            mConsumeLength += mContentLengthLoaded;

            if (mContentLengthLoaded >= mContentLength) {
                mLoadStatus = LoadStatus.Done;
            } else {
                mLoadStatus = LoadStatus.Incomplete;
            }

            return mLoadStatus;
        }

        // Continuation call: firstLineLength is still 0, so the whole buffer is read as body,
        // capped at the bytes still missing. mConsumeLength holds only this call's count, while on
        // a first call it also covers the first line and headers.
        int loadLength = loadContent(bytes, len, firstLineLength);
        mConsumeLength = loadLength;
        mContentLengthLoaded += loadLength;

        if (mContentLengthLoaded >= mContentLength) {
            mLoadStatus = LoadStatus.Done;
        } else {
            mLoadStatus = LoadStatus.Incomplete;
            return mLoadStatus;
        }

        return mLoadStatus;
    }

    /**
     * Parses only the first line and headers and records Content-Length, clamped to 0 when it is
     * missing, non-numeric or negative. The body position, mLoadStatus and mConsumeLength are left
     * untouched, so this neither starts nor ends an incremental loadBytes sequence. Returns false
     * when either part fails, including when the buffer ends before the blank line.
     */
    public boolean loadBytesWithoutContent(byte[] bytes, int len) {
        int firstLineLength = 0;

        mHttpType = Type.HttpUnknown;
        mHttpResponseCode = 0;
        mHttpResponseStatus = null;
        mHttpMethod = null;
        mUri = null;
        mHttpVersionMajor = 0;
        mHttpVersionMinor = 0;
        mHeaders.clear();
        mContentLength = 0;
        mContent = null;

        firstLineLength = loadStatusLine(bytes, len);
        if (firstLineLength == 0) {
            firstLineLength = loadRequestLine(bytes, len);
            if (firstLineLength == 0) {
                return false;
            }
        }

        // heads
        int headsLength = loadHeads(bytes, len, firstLineLength);
        if (headsLength == 0) {
            // head not loaded
            return false;
        }

        String contentLengthValue = getValueByName(ContentLengthName);
        if (contentLengthValue != null) {
            try {
                mContentLength = Integer.parseInt(contentLengthValue.trim());
            } catch (NumberFormatException e) {
                mContentLength = 0;
            }
            if (mContentLength < 0) {
                mContentLength = 0;
            }
        }

        return true;
    }

    /**
     * Returns 0 for Error, HeaderIncomplete and Unknown, so no bytes count as consumed until the
     * header block parses.
     */
    public int getConsumeLength() {
        int consumeLength = 0;

        if (mLoadStatus == LoadStatus.Error) {
            consumeLength = 0;
        } else if (mLoadStatus == LoadStatus.Incomplete) {
            consumeLength = mConsumeLength;
        } else if (mLoadStatus == LoadStatus.Done) {
            consumeLength = mConsumeLength;
        }

        return consumeLength;
    }

    /**
     * Writes the first line, one "name: value" line per header, a blank line, then the raw body if
     * set. Headers come out in HashMap iteration order, and parsed names come out lowercased, so
     * the output need not match the input bytes. The text part uses the platform default charset.
     */
    public byte[] toBytes() {
        byte[] ret = null;

        if (mHttpType == Type.HttpUnknown) {
            return null;
        }

        String firstLine = "";
        if (mHttpType == Type.HttpRequest) {
            firstLine = String.format("%s %s HTTP/%d.%d\r\n", mHttpMethod,
                    mUri, mHttpVersionMajor, mHttpVersionMinor);
        } else {
            firstLine = String.format("HTTP/%d.%d %d %s\r\n", mHttpVersionMajor, mHttpVersionMinor, mHttpResponseCode, mHttpResponseStatus);
        }

        String header_lines = "";
        Iterator<Map.Entry<String, String>> it = mHeaders.entrySet().iterator();
        while (it.hasNext()) {
            java.util.Map.Entry<String, String> entry = it.next();
            String name = entry.getKey();
            String value = entry.getValue();
            String one_line = String.format("%s: %s\r\n", name, value);
            header_lines = String.format("%s%s", header_lines, one_line);
        }
        header_lines = String.format("%s\r\n", header_lines);

        if (mContent == null) {
            ret = (firstLine + header_lines).getBytes();
        } else {
            ret = ByteArrayUtils.concat((firstLine + header_lines).getBytes(), mContent);
        }

        return ret;
    }

    // getter & setter for construct http entry
    public Type getType() {
        return mHttpType;
    }

    public void setHttpType(Type t) {
        mHttpType = t;
    }

    public String getMethod() {
        return mHttpMethod;
    }

    public void setHttpMethod(String method) {
        mHttpMethod = method;
    }

    public int getStatusCode() {
        return mHttpResponseCode;
    }

    public void setHttpResponseCode(int httpResponseCode) {
        mHttpResponseCode = httpResponseCode;
    }

    public String getStatus() {
        return mHttpResponseStatus;
    }

    public void sethttpResponseStatus(String status) {
        mHttpResponseStatus = status;
    }

    public String getUri() {
        return mUri;
    }

    public void setUri(String uri) {
        mUri = uri;
    }

    public void setVersion(int major, int minor) {
        mHttpVersionMajor = major;
        mHttpVersionMinor = minor;
    }

    public int getMajorVersion() {
        return mHttpVersionMajor;
    }

    public void setHttpVersionMajor(int m) {
        mHttpVersionMajor = m;
    }

    public int getMinorVersion() {
        return mHttpVersionMinor;
    }

    public void setHttpVersionMinor(int m) {
        mHttpVersionMinor = m;
    }

    public byte[] getContent() {
        return mContent;
    }

    public void setContent(byte[] content) {
        mContent = content;
    }

    public int getContentLength() {
        return mContentLength;
    }

    /**
     * Stores the name exactly as given, unlike the parser, which lowercases it. A name that
     * differs from an existing key only in case adds a second entry.
     */
    public void addHeaders(String name, String value) {
        mHeaders.put(name, value);
    }

    /**
     * Tries the lowercased name first, matching keys stored by loadHeads, then the exact name,
     * matching keys stored through addHeaders. Both sides lowercase with the same default locale,
     * so the lookups agree.
     */
    public String getValueByName(String name) {
        String name_lower = name.toLowerCase(Locale.getDefault());
        String value = mHeaders.get(name_lower);
        if (value == null) {
            value = mHeaders.get(name);
        }
        return value;
    }

    /**
     * Returns everything after the first occurrence of key up to the end of the URI: for
     * "/a?id=5&x=1" and key "id=" the result is "5&x=1". mUri must be set, since indexOf is called
     * on it directly.
     */
    public String getValueInUri(String key) {
        int position = mUri.indexOf(key);
        if (position == -1) {
            return null;
        }
        return mUri.substring(position + key.length());
    }

    // protected/private
    // fill response status
    private int loadStatusLine(byte[] bytes, int len) {
        // Parses "HTTP/major.minor code reason" plus CRLF from offset 0. Each step needs a byte
        // after the one it reads, so a line whose LF is the last byte fails. Example: "HTTP/1.1
        // 200 OK\r\n" followed by more bytes gives version 1.1, code 200 and status "OK", and
        // returns 17.
        int it = 0, mark = 0;

        if (bytes == null || len == 0) {
            return 0;
        }

        // HTTP/
        if (bytes[it++] != 'H' || it >= len)
            return 0;
        if (bytes[it++] != 'T' || it >= len)
            return 0;
        if (bytes[it++] != 'T'|| it >= len)
            return 0;
        if (bytes[it++] != 'P' || it >= len)
            return 0;
        if (bytes[it++] != '/' || it >= len)
            return 0;
        if (!isDigit(bytes[it]))
            return 0;

        // major version
        mHttpVersionMajor = 0;
        do {
            if (isDigit(bytes[it])) {
                mHttpVersionMajor = mHttpVersionMajor * 10 + bytes[it] - '0';
            } else {
                if (bytes[it++] != '.' || it >= len)
                    return 0;

                break;
            }
        } while (++it < len);

        if (it >= len)
            return 0;
        if (!isDigit(bytes[it]))
            return 0;

        // minor version
        mHttpVersionMinor = 0;
        do {
            if (isDigit(bytes[it])) {
                mHttpVersionMinor = mHttpVersionMinor * 10 + bytes[it] - '0';
            } else {
                if (bytes[it++] != ' ' || it >= len)
                    return 0;

                break;
            }
        } while (++it < len);

        if (it >= len)
            return 0;

        // response code
        mHttpResponseCode = 0;
        do {
            if (isDigit(bytes[it])) {
                mHttpResponseCode = mHttpResponseCode * 10 + bytes[it] - '0';
            } else {
                break;
            }
        } while (++it < len);

        if (it >= len)
            return 0;
        // At most one space after the code is skipped. The reason runs to the first control byte,
        // may be empty, and must end in CRLF.
        if (bytes[it] == ' ' && ++it >= len)
            return 0;

        // response status
        mark = it;
        do {
            if (isCtl(bytes[it])) {
                byte status[] = new byte[it - mark];
                System.arraycopy(bytes, mark, status, 0, (it - mark));
                mHttpResponseStatus = new String(status);

                if (bytes[it++] != '\r' || it >= len)
                    return 0;
                if (bytes[it++] != '\n' || it >= len)
                    return 0;

                break;
            }
        } while (++it < len);

        if (it >= len)
            return 0;

        mHttpType = Type.HttpResponse;
        return it;
    }

    // fill method, uri and version
    private int loadRequestLine(byte[] bytes, int len) {
        // Parses "method uri HTTP/major.minor" plus CRLF from offset 0 and returns the offset past
        // the LF, or 0. Unlike loadStatusLine, it succeeds when the LF is the buffer's last byte.
        // Example: "GET /index.html HTTP/1.0\r\n" gives method "GET", URI "/index.html" and
        // version 1.0, and returns 26.
        int it = 0, mark = 0;

        if (bytes == null || len == 0) {
            return 0;
        }

        // method
        mark = it;
        // The method ends at the first non-token byte, which must be a single space, and the
        // method must be non-empty, so "GET\t/" fails.
        do {
            // It is *method now.
            if (!isChar(bytes[it]) // [0,127]
                    || isCtl(bytes[it]) // [0,31] or 127
                    || isTspecial(bytes[it]) || bytes[it] == ' ') {

                byte[] method = new byte[it - mark];
                System.arraycopy(bytes, mark, method, 0, it - mark);
                mHttpMethod = new String(method);
                int method_length = mHttpMethod.length();
                if (method_length == 0)
                    return 0;

                if (bytes[it++] != ' ')
                    return 0;
                if (it >= len)
                    return 0;

                break;
            }
        } while (++it < len);

        if (it >= len)
            return 0;

        // uri
        mark = it;
        // The URI is taken as-is up to the next space or control byte, non-ASCII bytes included.
        // It must be non-empty and followed by one space.
        do {
            if (isCtl(bytes[it]) || bytes[it] == ' ') {
                byte[] uri = new byte[it - mark];
                System.arraycopy(bytes, mark, uri, 0, it - mark);
                mUri = new String(uri);
                int uri_length = mUri.length();
                if (uri_length == 0)
                    return 0;

                if (bytes[it++] != ' ')
                    return 0;
                if (it >= len)
                    return 0;

                break;
            }
        } while (++it < len);

        if (it >= len)
            return 0;

        // http version
        if (bytes[it++] != 'H')
            return 0;
        if (it >= len)
            return 0;
        if (bytes[it++] != 'T')
            return 0;
        if (it >= len)
            return 0;
        if (bytes[it++] != 'T')
            return 0;
        if (it >= len)
            return 0;
        if (bytes[it++] != 'P')
            return 0;
        if (it >= len)
            return 0;
        if (bytes[it++] != '/')
            return 0;
        if (it >= len)
            return 0;
        if (!isDigit(bytes[it]))
            return 0;

        // major version
        mHttpVersionMajor = 0;
        do {
            if (isDigit(bytes[it])) {
                mHttpVersionMajor = mHttpVersionMajor * 10 + bytes[it] - '0';
            } else {
                if (bytes[it++] != '.')
                    return 0;
                if (it >= len)
                    return 0;
                if (!isDigit(bytes[it]))
                    return 0;

                break;
            }
        } while (++it < len);

        if (it >= len)
            return 0;

        // minor version
        mHttpVersionMinor = 0;
        // The minor version ends at the first non-digit, which must be CR then LF. Running out of
        // bytes while still in digits returns 0 below.
        do {
            if (isDigit(bytes[it])) {
                mHttpVersionMinor = mHttpVersionMinor * 10 + (char) bytes[it]
                        - '0';
            } else {
                if (bytes[it++] != '\r')
                    return 0;
                if (it >= len)
                    return 0;
                if (bytes[it++] != '\n')
                    return 0;

                mHttpType = Type.HttpRequest;
                return it;
            }
        } while (++it < len);

        return 0;
    }

    // get heads from request
    private int loadHeads(byte[] bytes, int len, int firstLineLen) {
        // Parses header lines from firstLineLen through the blank line and returns their total
        // length, or 0 when the block is cut off or malformed. Names are stored lowercased, and a
        // later duplicate replaces the earlier value. Example: "Host: a\r\n\r\n" stores host=a and
        // returns 11; a bare "\r\n" right after the first line returns 2.
        int it = firstLineLen;
        if (it >= len)
            return 0;

        int mark = 0;
        byte name[] = null;
        byte value[] = null;

        mHeaders.clear();

        // then heads
        do {
            // A line must start with a token byte or CR. A leading space or tab (a folded line)
            // fails the block, and any other byte ends the loop and then fails the CRLF check
            // below.
            if (((isChar(bytes[it]) && !isCtl(bytes[it]) && !isTspecial(bytes[it])
                    && bytes[it] != '\r') || bytes[it] == ' '|| bytes[it] == '\t')) {
                // folded lines are not supported
                if (bytes[it] == ' ' || bytes[it] == '\t')
                    return 0;
            } else {
                break;
            }

            // get head name
            if (it >= len)
                break;

            for (mark = it; it < len; ++it) {
                if (isChar(bytes[it]) && !isCtl(bytes[it])
                        && !isTspecial(bytes[it]) && bytes[it] != ':') {
                    continue;
                }
                break;
            }
            name = new byte[it - mark];
            System.arraycopy(bytes, mark, name, 0, it - mark);
            String name_str = new String(name);

            // get value
            if (it >= len)
                break;
            if (bytes[it++] != ':')
                return 0;
            if (it >= len)
                return 0;
            // Exactly one space after the colon is dropped. The value keeps any further leading
            // spaces and all trailing ones, and may hold any byte except CR.
            if (bytes[it] == ' ') {
                ++it;
                if (it >= len)
                    break;
            }

            // get value
            for (mark = it; it < len; ++it) {
                if (bytes[it] != '\r') {
                    continue;
                }
                break;
            }
            value = new byte[it - mark];
            System.arraycopy(bytes, mark, value, 0, it - mark);
            String value_str = new String(value);

            mHeaders.put(name_str.toLowerCase(Locale.getDefault()), value_str);

            // end of head, CRLF
            if (it >= len)
                break;
            if (bytes[it++] != '\r')
                return 0;
            if (it >= len)
                return 0;
            if (bytes[it++] != '\n')
                return 0;
            // If the buffer ends right after a header's CRLF, before the blank line, the check
            // below returns 0.
            if (it >= len)
                break;
        } while (true);

        if (it >= len) {
            return 0;
        } else {
            if (bytes[it++] != '\r')
                return 0;
            if (it >= len)
                return 0;
            if (bytes[it++] != '\n')
                return 0;

            return it - firstLineLen;
        }
    }

    /**
     * Copies body bytes from beginPos into mContent at mContentPosition, at most what
     * Content-Length still allows, and returns the count. The buffer grows to at least the needed
     * size, doubling where that is larger, but never past mContentLength. Example with
     * Content-Length 100: chunks of 30, 50 and 40 bytes grow it to 30, 80 and 100, copying 30, 50
     * and only 20 bytes.
     */
    private int loadContent(byte[] bytes, int len, int beginPos) {
        if (bytes == null || mContent == null)
            return 0;

        int toCopyLen = len - beginPos;
        if (toCopyLen > mContentLength - mContentPosition)
            toCopyLen = mContentLength - mContentPosition;
        if (mContentPosition + toCopyLen > mContent.length)	// grow the content as its data arrives.
            mContent = Arrays.copyOf(mContent, Math.min(mContentLength, Math.max(mContentPosition + toCopyLen, mContent.length * 2)));

        System.arraycopy(bytes, beginPos, mContent, mContentPosition,
                toCopyLen);
        mContentPosition += toCopyLen;

        return toCopyLen;
    }

    /**
     * Java bytes are signed, so 0x80 to 0xFF arrive negative and fail here; only 7-bit ASCII
     * passes.
     */
    static private boolean isChar(byte c) {
        return (c >= 0 && c <= 127);
    }

    static private boolean isCtl(byte c) {
        return (c >= 0 && c <= 31) || c == 127;
    }

    /**
     * The HTTP/1.1 separator set, space and tab included; none may appear in a method or header
     * name.
     */
    static private boolean isTspecial(byte c) {
        switch (c) {
            case '(':
            case ')':
            case '<':
            case '>':
            case '@':
            case ',':
            case ';':
            case ':':
            case '\\':
            case '\"':
            case '/':
            case '[':
            case ']':
            case '?':
            case '=':
            case '{':
            case '}':
            case ' ':
            case '\t':
                return true;
            default:
                return false;
        }
    }

    static private boolean isDigit(byte c) {
        return c >= '0' && c <= '9';
    }

    private Type mHttpType = Type.HttpUnknown;
    private String mHttpMethod = null;
    private int mHttpResponseCode = 0;
    private String mHttpResponseStatus = null;
    private String mUri = null;
    private int mHttpVersionMajor = 0;
    private int mHttpVersionMinor = 0;
    /**
     * During incremental loading this can be shorter than mContentLength until the last chunk
     * arrives.
     */
    private byte[] mContent = null;

    /**
     * Write offset in mContent for the next chunk.
     */
    private int mContentPosition = 0;
    private int mContentLength = 0;
    /**
     * Bytes taken from the most recent loadBytes buffer, reported through getConsumeLength.
     */
    private int mConsumeLength = 0;
    /**
     * Decides whether loadBytes resets or continues; it starts as Unknown, so the first call
     * always parses a first line.
     */
    private LoadStatus mLoadStatus = LoadStatus.Unknown;
    /**
     * Body bytes received across calls for the current message; loadBytes compares this with
     * mContentLength to decide Done.
     */
    private int mContentLengthLoaded = 0;

    // head non-strictly
    private Map<String, String> mHeaders = new HashMap<String, String>();

    /**
     * getValueByName lowercases this name to match the keys loadHeads stores.
     */
    private static final String ContentLengthName = "Content-Length";
}
