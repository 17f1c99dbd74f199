package login.cookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xiaomi.smarthome.core.entity.net.NetRequest;
import com.xiaomi.smarthome.core.entity.net.NetResult;
import com.xiaomi.youpin.login.entity.account.MiServiceTokenInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import config.SdkConfig;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** A 401 with code 4 stores the server's clock offset and retries the request. */
@RunWith(RobolectricTestRunner.class)
public class SmartHomeApiTest {

    @Test
    public void code4StoresServerTimeMinusLocalTime() {
        // The offset is added to the local time to sign requests, so it is server time minus local
        // time, whichever clock is ahead.
        long hour = 3_600_000L;
        long serverAhead = offsetStoredFor(hour);
        assertTrue("offset " + serverAhead, Math.abs(serverAhead - hour) < 5000);
        long serverBehind = offsetStoredFor(-hour);
        assertTrue("offset " + serverBehind, Math.abs(serverBehind + hour) < 5000);
    }

    /** Sends one request whose first answer is a 401 with code 4 dated serverAhead ms from now. */
    private static long offsetStoredFor(long serverAhead) {
        List<Long> offsets = new ArrayList<>();
        TokenCookieManager cookies = new TokenCookieManager() {
            @Override
            public MiServiceTokenInfo fetchTokenInfo() {
                MiServiceTokenInfo info = new MiServiceTokenInfo();
                info.cUserId = "1";
                info.serviceToken = "token";
                info.ssecurity = "security";
                return info;
            }

            @Override
            public void saveTokenInfo(MiServiceTokenInfo info, String userId, String currentPassToken) {
            }

            @Override
            public void onTimeChanged(long rawOffset) {
                offsets.add(rawOffset);
            }
        };
        BaseSigner signer = new BaseSigner() {
            @Override
            public kotlin.Pair<?, ?> signRequest(MiServiceTokenInfo info, NetRequest request) {
                return new kotlin.Pair<>(new ArrayList<>(), null);
            }

            @Override
            public String decryptResponse(MiServiceTokenInfo info, Headers headers, ResponseBody body, kotlin.Pair<?, ?> pair) {
                return "ok";
            }
        };
        SdkConfig config = new SdkConfig() {
            @Override
            public String getHost(NetRequest request) {
                return "https://api.example.com";
            }

            @Override
            public TokenCookieManager getCookieManager() {
                return cookies;
            }

            @Override
            public BaseSigner getSigner() {
                return signer;
            }

            @Override
            public OkHttpClient.Builder newHttpClientBuilder() {
                // The retry after the 401 succeeds.
                return new OkHttpClient.Builder().addInterceptor(chain -> {
                    boolean first = offsets.isEmpty();
                    SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                    format.setTimeZone(TimeZone.getTimeZone("GMT"));
                    return new Response.Builder()
                            .request(chain.request())
                            .protocol(Protocol.HTTP_1_1)
                            .code(first ? 401 : 200)
                            .message(first ? "Unauthorized" : "OK")
                            .header("Date", format.format(new Date(System.currentTimeMillis() + serverAhead)))
                            .body(ResponseBody.create(MediaType.parse("application/json"), first ? "{\"code\":4}" : "{}"))
                            .build();
                });
            }

            @Override
            public boolean isDebug() {
                return false;
            }
        };

        NetResult result = new SmartHomeApi(config).sendRequest(new NetRequest.Builder().path("/home/device_list").build());

        assertEquals(0, result.getCode());
        assertEquals(1, offsets.size());
        return offsets.get(0);
    }
}
