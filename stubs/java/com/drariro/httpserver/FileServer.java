package com.drariro.httpserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in for the core of the local file server libhttpserver.so, which the JNI stand-in in
 * stubs/native/httpserver hands each call of http.server.HttpServer and webserver.HttpServer on
 * to: one NanoHTTPD server a HttpServer object, on a free port of this machine, serving each added
 * file at /name and each added folder's files at /name/path. addFile answers the URL without the
 * host (":port/name"), which the callers put after "http://" and this machine's address.
 */
public final class FileServer extends NanoHTTPD {

    private static final Map<Object, FileServer> sServers = new ConcurrentHashMap<>();

    private final Map<String, File> mFiles = new ConcurrentHashMap<>();

    private FileServer() {
        super(0);
    }

    private static FileServer of(Object owner) {
        return sServers.computeIfAbsent(owner, key -> new FileServer());
    }

    public static boolean init(Object owner) {
        of(owner);
        return true;
    }

    public static boolean destory(Object owner) {
        FileServer server = sServers.remove(owner);
        if (server != null) {
            server.stop();
        }
        return true;
    }

    public static boolean start(Object owner) {
        FileServer server = of(owner);
        try {
            if (!server.isAlive()) {
                server.start(SOCKET_READ_TIMEOUT, true);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void stop(Object owner) {
        of(owner).stop();
    }

    public static boolean isRunning(Object owner) {
        return of(owner).isAlive();
    }

    public static int getPort(Object owner) {
        return of(owner).getListeningPort();
    }

    public static String addFile(Object owner, String url, String file) {
        FileServer server = of(owner);
        if (!server.isAlive() || !new File(file).isFile()) {
            return null;
        }
        server.mFiles.put("/" + url, new File(file));
        return ":" + server.getListeningPort() + "/" + url;
    }

    public static void removeFile(Object owner, String url) {
        of(owner).mFiles.remove("/" + url);
    }

    public static int addFolder(Object owner, String url, String folder) {
        if (!new File(folder).isDirectory()) {
            return -1;
        }
        of(owner).mFiles.put("/" + url, new File(folder));
        return 0;
    }

    public static void removeFolder(Object owner, String url) {
        removeFile(owner, url);
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        File file = mFiles.get(uri);
        for (Map.Entry<String, File> entry : mFiles.entrySet()) {
            if (file == null && entry.getValue().isDirectory() && uri.startsWith(entry.getKey() + "/")) {
                file = new File(entry.getValue(), uri.substring(entry.getKey().length() + 1));
            }
        }
        if (file == null || !file.isFile()) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
        }
        try {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            return newFixedLengthResponse(Response.Status.OK, type != null ? type : "application/octet-stream",
                    new FileInputStream(file), file.length());
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", e.getMessage());
        }
    }
}
