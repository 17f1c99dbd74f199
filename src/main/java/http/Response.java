/*
 * An HTTP response built through ResponseBuilder. Every field is final except elapsedTime, which
 * can still be assigned after construction. The builder's copy constructor allows a response to be
 * changed field by field: copy it, set the new values, then build.
 */
package http;

import java.util.Map;

public class Response {
    public long elapsedTime;
    public final int code;
    public final String body;
    public final Map headers;
    public final String contentType;
    public final String reason;

    public Response(ResponseBuilder responseBuilder) {
        code = responseBuilder.code;
        body = responseBuilder.body;
        headers = responseBuilder.headers;
        contentType = responseBuilder.contentType;
        reason = responseBuilder.reason;
        elapsedTime = responseBuilder.elapsedTime;
    }

    @Override
    public String toString() {
        // Only code and body are printed; headers, content type, reason and time are left out.
        return "{code:" + code + ", body:" + body + '}';
    }

    public static class ResponseBuilder {
        /**
         * code stays 0 when setCode is never called.
         */
        int code;
        String body;
        Map headers;
        String contentType;
        String reason;
        long elapsedTime = 0;

        public ResponseBuilder() {
        }

        /**
         * Fields are copied by reference, so the new response shares the source's headers map.
         */
        public ResponseBuilder(Response response) {
            this.code = response.code;
            this.body = response.body;
            this.headers = response.headers;
            this.contentType = response.contentType;
            this.reason = response.reason;
            this.elapsedTime = response.elapsedTime;
        }

        public ResponseBuilder setCode(int code) {
            this.code = code;
            return this;
        }

        public ResponseBuilder setBody(String body) {
            this.body = body;
            return this;
        }

        public ResponseBuilder setHeaders(Map headers) {
            this.headers = headers;
            return this;
        }

        public ResponseBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public ResponseBuilder setReason(String reason) {
            this.reason = reason;
            return this;
        }

        public ResponseBuilder setElapsedTime(long time){
            this.elapsedTime = time;
            return this;
        }

        public Response build() {
            return new Response(this);
        }
    }
}
