/*
 * Parses one HTTP/1.1 message held in a byte buffer. parse first tries the buffer as a status line
 * and then as a request line, reads the header block after it into a map keyed by lower-cased
 * names, and then copies up to Content-Length body bytes. Results stay in instance fields, so one
 * parser holds one message at a time, and each parse that starts a message clears the previous
 * one. While the body is short the state is Incomplete, and later parse calls append bytes from
 * the start of their buffer until contentLength is reached.
 */
package com.drariro.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/*
 *  * RFC2616: Hypertext Transfer Protocol -- HTTP/1.1.
 *
 *  message-header = field-name ":" [ field-value ]
 */
@SuppressWarnings("unused")
public class HttpMessageParser {
    private static final byte CR = '\r';
    private static final byte LF = '\n';
    private static final byte COLON = ':';
    private static final byte SPACE = ' ';
    private static final byte MIN_ASCII = 0;
    private static final byte MAX_ASCII = 127;
    private static final byte DELETE_ASCII = 127;
    /**
     * Set to HttpResponse or HttpRequest only by a start-line parser that got through its final
     * LF.
     */
    private HttpMessageType messageType = HttpMessageType.HttpUnknown;
    private String method = null;
    private int statusCode = 0;
    private String reasonPhrase = null;
    private String uri = null;
    private int majorVersion = 0;
    private int minorVersion = 0;
    private byte[] body = null;
    /**
     * Body bytes written into body so far, which is also the write offset for the next copy.
     */
    private int bodyFilled = 0;
    /**
     * Parsed Content-Length; zero when the header is absent, not a number or negative.
     */
    private int contentLength = 0;
    /**
     * Bytes of the latest parse call's buffer taken as start line, headers and body; on a
     * continuation call, only the body bytes copied from that buffer.
     */
    private int consumed = 0;
    /**
     * Only Incomplete carries over into the next parse call; any other value makes that call start
     * a new message.
     */
    private ParseState state = ParseState.Unknown;
    /**
     * Body bytes counted so far; parse compares it with contentLength to decide Done.
     */
    private int bodyReceived = 0;
    private Map headers = new HashMap<String, String>();

    // RFC 2616.
    private static boolean isAscii(byte c) {
        // Java bytes are signed, so the upper bound always holds and this is true for 0 to 127 and
        // false for bytes with the high bit set.
        return (c >= MIN_ASCII && c <= MAX_ASCII) ? true : false;
    }

    private static boolean isControlChar(byte c) {
        // Bytes 0 to 31 and DEL; negative bytes count as non-control, which lets bytes above 127
        // pass the URI and reason-phrase loops.
        return ((c >= 0 && c <= 31) || (c == DELETE_ASCII)) ? true : false;
    }

    private static boolean isDigit(byte c) {
        return ((c >= '0' && c <= '9')) ? true : false;
    }

    private static boolean isSeparator(byte c) {
        // Separator set of the RFC token grammar, including space and horizontal tab; a token byte
        // is ASCII, non-control and not one of these.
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
            case SPACE:
            case '\t':
                return true;

            default:
                return false;
        }
    }

    private int copyBody(byte[] data, int len, int pos) {
        // Appends data from pos up to len to body, capped at the bytes still missing from
        // contentLength, and returns how many were copied; returns 0 with no copy when data or
        // body is null or nothing lies past pos.
        if (data == null) {
            return 0;
        } else if (body == null) {
            return 0;
        } else {
            int length = len - pos;
            if (length <= 0) {
                return 0;
            }
            // Bytes beyond contentLength stay in data uncopied, so bodyFilled never passes
            // contentLength.
            if (length > contentLength - bodyFilled) {	// truncate body data.
                length = contentLength - bodyFilled;
            }
            if (bodyFilled + length > body.length) {	// grow the body as its data arrives.
                // Grows to at least the bytes needed, doubling when that is larger, but never past
                // contentLength. With contentLength 1000 and chunks of 300, 400 and 500 bytes,
                // capacity goes from 0 to 300, then to 700 (max of 700 and 600), then to 1000, and
                // the last chunk is clamped to 300.
                body = Arrays.copyOf(body, Math.min(contentLength, Math.max(bodyFilled + length, body.length * 2)));
            }
            System.arraycopy(data, pos, body, bodyFilled, length);
            bodyFilled += length;

            return length;
        }
    }

    // message-header = field-name ":" [ field-value ].
    // field-name = token.
    // field-value = *(field-content | LWS).
    // field-content = <the OCTETs making up the field-value and consisting of
    //					either *TEXT or combinations of token, separators,
    //					and quoted-string>.
    private int parseHeaders(byte[] data, int len, int pos) {
        // Reads header lines from pos through the empty line that ends the block and returns the
        // bytes from pos through that final LF; it returns 0 both for a malformed block and for a
        // buffer that ends before the empty line. Example: "Host: a\r\n\r\n" stores host as a and
        // returns 11.
        if (pos >= len) {
            return 0;
        }
        // Cleared here, so the map holds only this block, and a later line with the same
        // lower-cased name replaces an earlier one.
        headers.clear();

        // field-name ":" [ field-value ].
        int i = pos;
        // The loop goes on while the byte could start a header line; the CR of the empty line
        // fails every test and ends it, leaving i on that CR for the checks after the loop.
        while ((isAscii(data[i]) && !isControlChar(data[i]) && !isSeparator(data[i]) && data[i] != CR)
                || (data[i] == SPACE) || (data[i] == '\t')) {
            // A header line must not start with white space.
            if ((data[i] == SPACE) || (data[i] == '\t')) {
                // A line starting with space or tab, which RFC 2616 treats as continuing the
                // previous value, makes the whole block return 0.
                return 0;
            }
            if (i >= len) {
                break;
            }

            // field-name ":" [ field-value ].
            String name;
            String value;
            {
                int startPos = i;

                // The name runs to the first non-token byte; a colon is a separator, so it stops
                // here.
                while (isAscii(data[i]) && !isControlChar(data[i]) && !isSeparator(data[i]) && (data[i] != COLON)) {
                    if ((++i) >= len) {
                        break;
                    }
                }

                // field-name
                byte[] temp = new byte[i - startPos];
                System.arraycopy(data, startPos, temp, 0, i - startPos);
                name = new String(temp);
                if (i >= len) {
                    break;
                }
            }

            // ":".
            if (data[i++] != COLON) {
                // Anything other than a colon after the name, such as a space before the colon,
                // fails the block.
                return 0;
            }
            if (i >= len) {
                return 0;
            }

            // field-value
            {
                // It is OK to have "field-name:".
                // field-name: SPACE field_value
                // field-name: SPACE CR LF
                if (data[i] == SPACE) {
                    // Only one space after the colon is skipped; further spaces or a tab stay at
                    // the start of the value.
                    i++;
                    if (i >= len) {
                        break;
                    }
                }

                int startPos = i;
                // The value runs to the next CR, so trailing white space stays in it; parse trims
                // the Content-Length value before converting it.
                while (data[i] != CR) {
                    if ((++i) >= len) {
                        break;
                    }
                }

                // field-value
                byte[] temp = new byte[i - startPos];
                System.arraycopy(data, startPos, temp, 0, i - startPos);
                value = new String(temp);
            }

            // Names are lower-cased with the default locale, the same conversion getHeader
            // applies, so lookups ignore letter case.
            headers.put(name.toLowerCase(Locale.getDefault()), value);
            if (i >= len) {
                break;
            }

            // CRLF.
            {
                if (data[i++] != CR) {
                    return 0;
                }
                if (i >= len) {
                    return 0;
                }

                if (data[i++] != LF) {
                    return 0;
                }
                if (i >= len) {
                    break;
                }
            }
        }

        // After the last header line the empty line's CR LF must follow; only then is the block
        // complete.
        if (i >= len) {
            return 0;
        }

        if (data[i++] != CR) {
            return 0;
        }
        if (i >= len) {
            return 0;
        }
        if (data[i++] != LF) {
            return 0;
        }

        // Bytes from pos through the final LF, which parse adds to the start-line length to find
        // where the body begins.
        return i - pos;
    }

    // Request-Line = Method SP Request-URI SP HTTP-Version CRLF
    // HTTP-Version = "HTTP" "/" 1*DIGIT "." 1*DIGIT
    private int parseRequestLine(byte[] data, int len) {
        // Parses "Method SP Request-URI SP HTTP/d.d CRLF" from index 0 and returns the index just
        // past LF, or 0 when any part is missing, malformed or cut off by len. For "GET /
        // HTTP/1.1\r\n" it sets method GET, uri /, version 1.1 and returns 16.
        if (data == null) {
            return 0;
        }

        if (len == 0) {
            return 0;
        }

        int i = 0;
        // (1) method
        {
            // The method is a token; a separator or control byte ends it, and then anything but SP
            // fails the check below.
            while (isAscii(data[i]) && !isControlChar(data[i]) && !isSeparator(data[i]) && (data[i] != SPACE)) {
                if ((++i) >= len) {
                    return 0;
                }
            }

            // Method
            byte[] temp = new byte[i];
            System.arraycopy(data, 0, temp, 0, i);
            method = new String(temp);
            if (method.length() == 0) {
                return 0;
            }

            // SP
            if (data[i++] != SPACE) {
                return 0;
            }
            if (i >= len) {
                return 0;
            }
        }

        // (2) request-URI.
        {
            // Request-URI: byte[]
            int startPos = i;
            // The URI takes any byte that is neither a control byte nor a space, including bytes
            // above 127.
            while (!isControlChar(data[i]) && (data[i] != SPACE)) {
                if ((++i) >= len) {
                    return 0;
                }
            }

            // Request-URI
            byte[] temp = new byte[i - startPos];
            System.arraycopy(data, startPos, temp, 0, i - startPos);
            uri = new String(temp);
            if (uri.length() == 0) {
                return 0;
            }

            // SP
            if (data[i++] != SPACE) {
                return 0;
            }
            if (i >= len) {
                return 0;
            }
        }

        // (3) Http-Version: HTTP/x.x
        {
            // HTTP
            if (data[i++] != 'H') {
                return 0;
            }
            if (i >= len) {
                return 0;
            }

            if (data[i++] != 'T') {
                return 0;
            }
            if (i >= len) {
                return 0;
            }

            if (data[i++] != 'T') {
                return 0;
            }
            if (i >= len) {
                return 0;
            }

            if (data[i++] != 'P') {
                return 0;
            }
            if (i >= len) {
                return 0;
            }

            if (data[i++] != '/') {
                return 0;
            }
            if (i >= len) {
                return 0;
            }

            // major version
            if (!isDigit(data[i])) {	// at least 1 digit
                return 0;
            }
            majorVersion = 0;
            // Digits accumulate in decimal; a buffer ending on a digit returns 0, since the byte
            // after the number must be seen.
            while (isDigit(data[i])) {
                majorVersion = (majorVersion * 10) + (data[i] - '0');
                if (++i >= len) {
                    return 0;
                }
            }

            if (data[i++] != '.') {
                return 0;
            }
            if (i >= len) {
                return 0;
            }

            // minor version
            if (!isDigit(data[i])) {	// at least 1 digit
                return 0;
            }
            minorVersion = 0;
            while (isDigit(data[i])) {
                minorVersion = (minorVersion * 10) + (data[i] - '0');
                if (++i >= len) {
                    return 0;
                }
            }

            if (data[i++] != CR) {
                return 0;
            }
            if (i >= len) {
                return 0;
            }
            if (data[i++] != LF) {
                return 0;
            }
        }

        messageType = HttpMessageType.HttpRequest;
        return i;
    }

    // Status-Line = HTTP-Version SP Status-Code SP Reason-Phrase CRLF.
    // HTTP-Version = "HTTP" "/" 1*DIGIT "." 1*DIGIT.
    private int parseResponseLine(byte[] data, int len) {
        // Parses "HTTP/d.d SP Status-Code SP Reason-Phrase CRLF" from index 0 and returns the
        // index just past LF, or 0 on any mismatch. Unlike the request line, at least one byte
        // must follow the LF, so a buffer holding only the status line returns 0. For "HTTP/1.1
        // 200 OK\r\n" followed by headers it sets version 1.1, status 200, reason OK and returns
        // 17.
        if (data == null) {
            return 0;
        }

        if (len == 0) {
            return 0;
        }

        // (1) Http-Version: HTTP/x.x
        int i = 0;
        {
            if (data[i++] != 'H') {
                return 0;
            }
            if (i >= len) {
                return 0;
            }

            if (data[i++] != 'T') {
                return 0;
            }
            if (i >= len) {
                return 0;
            }

            if (data[i++] != 'T') {
                return 0;
            }
            if (i >= len) {
                return 0;
            }

            if (data[i++] != 'P') {
                return 0;
            }
            if (i >= len) {
                return 0;
            }

            if (data[i++] != '/') {
                return 0;
            }
            if (i >= len) {
                return 0;
            }

            // major version
            if (!isDigit(data[i])) {	// at least 1 digit.
                return 0;
            }
            majorVersion = 0;
            while (isDigit(data[i])) {
                majorVersion = (majorVersion * 10) + (data[i] - '0');
                if (++i >= len) {
                    return 0;
                }
            }

            if (data[i++] != '.') {
                return 0;
            }
            if (i >= len) {
                return 0;
            }

            // min version
            if (!isDigit(data[i])) {	// at least 1 digit
                return 0;
            }
            minorVersion = 0;
            while (isDigit(data[i])) {
                minorVersion = (minorVersion * 10) + (data[i] - '0');
                if (++i >= len) {
                    return 0;
                }
            }

            if (data[i++] != SPACE) {
                return 0;
            }
            if (i >= len) {
                return 0;
            }
        }

        // (2) status-code.
        {
            statusCode = 0;
            // No digit is required, so a missing code leaves statusCode 0; the space after the
            // code is optional.
            while (isDigit(data[i])) {
                statusCode = (statusCode * 10) + (data[i] - '0');
                if (++i >= len) {
                    return 0;
                }
            }
            if (data[i] == SPACE) {
                if (++i >= len) {
                    return 0;
                }
            }
        }

        // (3) reason-phrase.
        {
            int startPos = i;
            // The reason phrase runs to the first control byte, which must then be the CR.
            while (!isControlChar(data[i])) {
                if (++i >= len) {
                    return 0;
                }
            }

            // get reason-phrase
            byte[] temp = new byte[i - startPos];
            System.arraycopy(data, startPos, temp, 0, i - startPos);
            reasonPhrase = new String(temp);

            // CRLF
            if (data[i++] != CR) {
                return 0;
            }
            if (i >= len) {
                return 0;
            }
            if (data[i++] != LF) {
                return 0;
            }
            if (i >= len) {
                return 0;
            }
        }

        messageType = HttpMessageType.HttpResponse;
        return i;
    }

    public String getHeader(String name) {
        // Uses the same lower-casing as parseHeaders, so any letter case finds the value; returns
        // null when the header is absent.
        String key = name.toLowerCase(Locale.getDefault());
        return (String) headers.get(key);
    }

    public ParseState parse(byte[] data, int len) {
        // process.
        {
            // Returns the new state. A call made while the state is Incomplete treats the buffer
            // as more body; any other state starts a new message at index 0 of the buffer.
            if (state == ParseState.Incomplete) { // Continue filling the body.
                // Copies from index 0 and stops at contentLength, so consumed tells how much of
                // this buffer belonged to the body.
                int length = copyBody(data, len, 0);
                consumed = length;

                bodyReceived += length;
                if (bodyReceived >= contentLength) {
                    state = ParseState.Done;
                } else {
                    state = ParseState.Incomplete;
                }

                return state;
            }

            // Everything from the previous message is cleared, so no old value survives a failed
            // or partial parse.
            messageType = HttpMessageType.HttpUnknown;
            statusCode = 0;
            reasonPhrase = null;
            method = null;
            uri = null;
            majorVersion = 0;
            minorVersion = 0;
            headers.clear();

            contentLength = 0;
            body = null;

            consumed = 0;

            // start line
            int length = parseResponseLine(data, len);
            // When the buffer is not a status line it is tried as a request line; failing both
            // ends in Error.
            if (length == 0) {
                length = parseRequestLine(data, len);
                if (length == 0) {
                    state = ParseState.Error;
                    return state;
                }
            }
            consumed += length;

            // headers
            int count = len - length;
            int headerLength = parseHeaders(data, len, length);
            if (headerLength == 0) {
                // Covers both cut-off and malformed headers; nothing is kept, so the next call
                // parses its buffer again from the start line and needs the message from its first
                // byte.
                state = ParseState.HeaderIncomplete;
                return state;
            }
            consumed += headerLength;

            // Content-Length
            {
                String value = getHeader("Content-Length");
                // Without Content-Length the message is taken as having no body.
                if (value == null) {
                    state = ParseState.Done;
                    return state;
                }

                try {
                    // Trimmed because parseHeaders keeps trailing white space; a non-number or
                    // negative value counts as zero.
                    contentLength = Integer.valueOf(value.trim());
                } catch (NumberFormatException e) {
                    contentLength = 0;
                }
                if (contentLength < 0) {
                    contentLength = 0;
                }

                if (contentLength == 0) {
                    state = ParseState.Done;
                    return state;
                } else {
                    state = ParseState.Incomplete;
                    // An empty array that copyBody grows as bytes arrive; copyBody writes only
                    // when body is non-null.
                    body = new byte[0];
                    bodyFilled = 0;
                    bodyReceived = 0;
                }

                // copy body.
                {
                    if (count - headerLength > 0) {
                        bodyReceived = copyBody(data, len, length + headerLength);
                        consumed += bodyReceived;

                        if (bodyReceived >= contentLength) {
                            state = ParseState.Done;
                            return state;
                        } else {
                            state = ParseState.Incomplete;
                            return state;
                        }
                    }
                }
            }
        }

        return state;
    }

    public enum HttpMessageType {HttpUnknown, HttpRequest, HttpResponse}

    /**
     * Unknown holds only before the first parse; Incomplete means headers are in and body bytes
     * are still due; HeaderIncomplete means the start line parsed but the header block did not.
     */
    public enum ParseState {Unknown, Done, Error, Incomplete, HeaderIncomplete}
}
