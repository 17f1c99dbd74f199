// Stand-in for the vendor account SDK's (passport) HTTP request: posts the params as a form, with
// the cookies, through HttpURLConnection and hands back the answer's body.
package net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import account.net.AuthErrorException;
import account.net.ServerErrorException;

public abstract class HttpRequest {

    public static class Response {
        private final String body;

        Response(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }

    public static Response request(String url, Map<String, String> params, Map<String, String> cookies, boolean readBody)
            throws IOException, AuthErrorException, ServerErrorException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Cookie", join(cookies, "; ", false));
            try (OutputStream out = conn.getOutputStream()) {
                out.write(join(params, "&", true).getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new AuthErrorException(url);
            }
            if (code >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
                throw new ServerErrorException(code, url);
            }
            if (!readBody) {
                return new Response(null);
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) > 0; ) {
                    buf.write(chunk, 0, n);
                }
            }
            return new Response(buf.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }

    private static String join(Map<String, String> map, String separator, boolean encode) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            String value = e.getValue() == null ? "" : e.getValue();
            sb.append(e.getKey()).append('=').append(encode ? URLEncoder.encode(value, "UTF-8") : value);
        }
        return sb.toString();
    }
}
