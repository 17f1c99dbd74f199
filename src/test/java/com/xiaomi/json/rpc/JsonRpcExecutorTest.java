package com.xiaomi.json.rpc;

import static org.junit.Assert.assertEquals;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The JSON-RPC server side the Lyra RPC services run on: a request that arrives on the transport
 * is dispatched to the registered handler and answered on the same transport, and each kind of bad
 * request gets its JSON-RPC 2.0 error code; on the calling side, a call returns its answer however
 * soon that comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonRpcExecutorTest {

    @RpcCore.Service(handleName = "calc", interfaces = Calc.class, name = "Calc",
            packageName = "com.drariro.service")
    public interface Calc {
        int add(int a, int b);

        int broken();

        int count(List<Integer> items);

        CompletableFuture<Void> save();
    }

    public static class CalcImpl implements Calc {
        @Override
        public int add(int a, int b) {
            return a + b;
        }

        @Override
        public int broken() {
            throw new IllegalStateException("no value");
        }

        @Override
        public int count(List<Integer> items) {
            return items.size();
        }

        @Override
        public CompletableFuture<Void> save() {
            return CompletableFuture.completedFuture(null);
        }
    }

    /** A transport that keeps what is sent and hands what arrives to its receiver. */
    private final BlockingQueue<String> sent = new LinkedBlockingQueue<>();
    private RpcTransport.TransportReceiver receiver;
    private final RpcTransport transport = new RpcTransport() {
        @Override public boolean isClosed() { return false; }
        @Override public void send(@NonNull byte[] bytes) { sent.add(new String(bytes)); }
        @Override public void send(@NonNull byte[] bytes, @NonNull TransportContext c) { send(bytes); }
        @Override public void receive(@NonNull TransportReceiver r) { receiver = r; }
    };
    private final RpcTransport.TransportContext transportContext = new RpcTransport.TransportContext() {
        @SuppressWarnings("unchecked")
        @Override
        public <T> T getAttribute(@NonNull String name) {
            return "transport".equals(name) ? (T) transport : null;
        }
    };
    private JsonRpcExecutor executor;

    @Before
    public void setUp() {
        executor = new JsonRpcExecutor();
        executor.addHandler(RpcCore.getServiceComponent(Calc.class), new CalcImpl());
        executor.execute(transport, new RpcContext.RpcContextHolder() {
            @Override public void put(@NonNull RpcContext context) { }
            @Override public void remove(@NonNull RpcContext context) { }
        });
    }

    @After
    public void tearDown() {
        executor.shutdown();
    }

    private JsonObject ask(String request) throws InterruptedException {
        receiver.onReceiveData(request.getBytes(), transportContext);
        String reply = sent.poll(5, TimeUnit.SECONDS);
        return JsonParser.parseString(reply).getAsJsonObject();
    }

    private static int errorCode(JsonObject reply) {
        return reply.getAsJsonObject("error").get("code").getAsInt();
    }

    @Test
    public void requestIsAnsweredWithTheHandlersResult() throws Exception {
        JsonObject reply = ask("{\"jsonrpc\":\"2.0\",\"id\":7,\"method\":\"calc.add\",\"params\":[2,3]}");
        assertEquals(JsonParser.parseString("{\"jsonrpc\":\"2.0\",\"id\":7,\"result\":5}"), reply);
    }

    @Test
    public void badRequestsGetTheirErrorCodes() throws Exception {
        assertEquals(-32700, errorCode(ask("{not json")));
        assertEquals(-32600, errorCode(ask("{\"id\":1}")));
        assertEquals(-32600, errorCode(ask("{\"id\":2,\"method\":\"nodot\"}")));
        JsonObject unknownHandler = ask("{\"id\":3,\"method\":\"other.add\",\"params\":[1,1]}");
        assertEquals(-32601, errorCode(unknownHandler));
        assertEquals(3, unknownHandler.get("id").getAsInt());
        assertEquals(-32601, errorCode(ask("{\"id\":4,\"method\":\"calc.sub\",\"params\":[1,1]}")));

        JsonObject failed = ask("{\"id\":5,\"method\":\"calc.broken\"}");
        assertEquals(-32603, errorCode(failed));
        assertEquals("no value", failed.getAsJsonObject("error").get("message").getAsString());
    }

    @Test
    public void emptyParamsArrayIsAnEmptyListArgument() throws Exception {
        JsonObject reply = ask("{\"jsonrpc\":\"2.0\",\"id\":8,\"method\":\"calc.count\",\"params\":[]}");
        assertEquals(0, reply.get("result").getAsInt());
    }

    @Test
    public void futureCompletedWithNullIsAnsweredAsResult() throws Exception {
        JsonObject reply = ask("{\"jsonrpc\":\"2.0\",\"id\":9,\"method\":\"calc.save\"}");
        assertEquals(JsonParser.parseString("{\"jsonrpc\":\"2.0\",\"id\":9,\"result\":null}"), reply);
    }

    @Test
    public void answerThatArrivesWithinTheSendIsTheCallsResult() throws Exception {
        RpcTransport.TransportReceiver[] caller = new RpcTransport.TransportReceiver[1];
        RpcTransport answering = new RpcTransport() {
            @Override public boolean isClosed() { return false; }
            @Override public void send(@NonNull byte[] bytes) {
                int id = JsonParser.parseString(new String(bytes)).getAsJsonObject().get("id").getAsInt();
                caller[0].onReceiveData(("{\"jsonrpc\":\"2.0\",\"id\":" + id + ",\"result\":5}").getBytes(),
                        transportContext);
            }
            @Override public void send(@NonNull byte[] bytes, @NonNull TransportContext c) { send(bytes); }
            @Override public void receive(@NonNull TransportReceiver r) { caller[0] = r; }
        };
        Calc calc = new JsonRpcInvoker().getService(RpcCore.getServiceComponent(Calc.class), answering);
        assertEquals(5, (int) Executors.newSingleThreadExecutor().submit(() -> calc.add(2, 3))
                .get(5, TimeUnit.SECONDS));
    }
}
