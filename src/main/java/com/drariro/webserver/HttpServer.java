/*
 * Wraps a native HTTP server behind one lazily created instance. The server comes from the
 * httpserver library, which is loaded when the class initialises, and the constructor runs native
 * init. localFileToWebUrl maps a plain path, a file URI or a content URI to a served URL. It
 * registers the path with addFile under a random UUID name that keeps the extension, then prefixes
 * the returned path with the given ip. Inputs starting with http pass through untouched, and
 * finalize calls destory.
 */
package com.drariro.webserver;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.UUID;

public class HttpServer {
    static {
        System.loadLibrary("httpserver");
    }
    private static volatile HttpServer globalHttpServer;

    public static HttpServer getInstance() {
        if (globalHttpServer == null) {
            synchronized (HttpServer.class) {
                if (globalHttpServer == null) {
                    globalHttpServer = new HttpServer();
                }
            }
        }

        return globalHttpServer;
    }

    private HttpServer() {
        init();
    }

    public native boolean init();
    public native boolean start();
    public native void stop();
    public native String addFile(String keyName, String filePath);
    public native boolean destory();

    public String localFileToWebUrl(String file, String ip) {
        Log.i("ML::HttpServer", "start localFileTransferToWebUrl: " + file);
        if (file == null) {
            Log.i("ML::HttpServer", "file is null");
            return null;
        }
        if (file.startsWith("http")) {
            Log.i("ML::HttpServer", "file is a http url: " + file);
            return file;
        }
        try {
            // Malformed percent escapes raise IllegalArgumentException, and either decode failure
            // makes the method return null.
            file = URLDecoder.decode(file, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            Log.e("ML::HttpServer", "URLDecoder error: ", e);
            return null;
        }
        Log.d("ML::HttpServer", "decode file: " + file);
        String filePathh = null;
        boolean transferLocalFile = false;
        String[] attrs = file.split("//");
        if (attrs.length == 1) {
            filePathh = file;
            transferLocalFile = true;
        } else if (attrs.length == 2) {
            if (attrs[0].equalsIgnoreCase("file:")) {
                filePathh = attrs[1];
                transferLocalFile = true;
            }
        } else if (attrs.length == 3) {
            if (attrs[0].equalsIgnoreCase("content:")) {
                filePathh = "/" + attrs[2];
                transferLocalFile = true;
            }
        }

        if (transferLocalFile) {
            Log.d("ML::HttpServer", "transfer local file");
            String[] fileAttrs = filePathh.split("\\.");
            // The extension is the text after the last dot, so "/sdcard/a.mp4" is served as
            // "<uuid>.mp4".
            String webFile = String.format("%s.%s", UUID.randomUUID().toString(), fileAttrs[fileAttrs.length - 1]);
            Log.d("ML::HttpServer", "target webFile: " + webFile);
            String url = addFile(webFile, filePathh);
            Log.d("ML::HttpServer", "url without ip: " + url);
            // A null result from addFile ends the conversion with null.
            if (url == null) {
                Log.i("ML::HttpServer", "transfer error");
                return null;
            } else {
                file = String.format("http://%s%s", ip, url);
            }
        }

        Log.i("ML::HttpServer", "localFileTransferToWebUrl success: " + file);
        return file;
    }

    @Override
    protected void finalize() throws Throwable {
        destory();
        super.finalize();
    }
}
