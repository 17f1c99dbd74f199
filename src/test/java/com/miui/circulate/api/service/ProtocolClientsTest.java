package com.miui.circulate.api.service;

import static org.junit.Assert.assertTrue;

import com.miui.circulate.api.protocol.headset.HeadsetServiceClient;
import com.miui.circulate.api.protocol.selmelin.SelmeLinClient;

import java.util.ServiceLoader;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;

import app.circulate.CirculateClient;

/**
 * The client proxy finds its protocol clients through ServiceLoader, from the services files the
 * build writes for the @AutoService classes.
 */
public class ProtocolClientsTest {

    @Test
    public void proxyFindsTheProtocolClients() {
        Set<Class<?>> found = ServiceLoader.load(CirculateClient.class).stream()
                .map(ServiceLoader.Provider::type).collect(Collectors.toSet());
        assertTrue(found.toString(), found.contains(SelmeLinClient.class));
        assertTrue(found.toString(), found.contains(HeadsetServiceClient.class));
    }
}
