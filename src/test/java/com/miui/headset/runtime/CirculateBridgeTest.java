package com.miui.headset.runtime;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kotlin.Pair;

/**
 * The bridge ends a circulation on both hosts through the invocation chain, as the headset runtime
 * wires it, and reports success only when both ends succeed.
 */
@RunWith(RobolectricTestRunner.class)
public class CirculateBridgeTest {

    /** A chain handler answering each host id with its fixed code. */
    private static CirculateInternal hosts(Map<String, Integer> codes) {
        return (CirculateInternal) Proxy.newProxyInstance(CirculateInternal.class.getClassLoader(),
                new Class<?>[] {CirculateInternal.class}, (proxy, method, args) -> {
                    String hostId = (String) args[0];
                    return method.getName().startsWith("_")
                            ? new Pair<>(codes.get(hostId), new Object[] {hostId})
                            : codes.get(hostId);
                });
    }

    @Test
    public void endReportsTheToHostsFailureWhenTheFromHostSucceeds() {
        CirculateBridge bridge = new CirculateBridge(new CirculateInvocationChain(
                Collections.singletonList(hosts(Map.of("from", 100, "to", 201)))));
        assertEquals(201, bridge.circulateEnd("from", "to"));
    }
}
