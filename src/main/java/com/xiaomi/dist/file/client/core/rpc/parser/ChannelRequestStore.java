/*
 * Keeps one shared table from request id to pending IChannelRequest, so a response that arrives
 * later can be matched to its request. Requests are added under their id, looked up when the
 * response comes, and removed after they send their result.
 */
package com.xiaomi.dist.file.client.core.rpc.parser;

import java.util.HashMap;

public class ChannelRequestStore {
    /**
     * This is a plain HashMap with no locking. Adding a second request under the same id replaces
     * the first, and looking up an unknown id returns null.
     */
    private final HashMap<String, IChannelRequest> mRequestMapping = new HashMap<>();

    private ChannelRequestStore() {
    }

    public void addRequest(String requestId, IChannelRequest request) {
        mRequestMapping.put(requestId, request);
    }

    public void clear() {
        mRequestMapping.clear();
    }

    public IChannelRequest getRequest(String requestId) {
        return mRequestMapping.get(requestId);
    }

    public void removeRequest(String requestId) {
        mRequestMapping.remove(requestId);
    }

    public static ChannelRequestStore getInstance() {
        return DataChannelParserListHolder.getInstance();
    }

    /**
     * The holder class creates the single instance only when getInstance is first called, and Java
     * class initialisation makes sure that happens just once.
     */
    private static class DataChannelParserListHolder {

        private static final ChannelRequestStore INSTANCE = new ChannelRequestStore();

        static ChannelRequestStore getInstance() {
            return INSTANCE;
        }
    }
}
