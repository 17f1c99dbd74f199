/*
 * Wraps a native HTTP server as one shared instance. The native library loads when the class
 * initializes, the constructor calls init once, and finalize calls destory. fileToUrl turns a
 * media reference into a URL a remote device can fetch. Strings starting with http are returned as
 * they are. Local paths are registered with addFile under a random UUID name that keeps the
 * extension, then prefixed with the local IP chosen for the remote peer.
 */
package com.drariro.http.server;

import android.util.Log;

import com.drariro.util.NetWork;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.UUID;

public class HttpServer {
	public native boolean init();

	public native boolean destory();

	public native boolean start();

	public native void stop();

	public native boolean isRunning();

	public native int getPort();

	public native String addFile(String url, String file);

	public native void removeFile(String url);

	public native int addFolder(String url, String folder);

	public native void removeFolder(String url);

	static {
		// Loading in the static initializer makes the native methods available before the
		// constructor calls init.
		System.loadLibrary("httpserver");
	}

	private static final String TAG = HttpServer.class.getSimpleName();

	private static HttpServer instance = null;
	private static Object classLock = HttpServer.class;

	public static HttpServer getInstance() {
		synchronized (HttpServer.classLock) {
			if (HttpServer.instance == null) {
				HttpServer.instance = new HttpServer();
			}

			return HttpServer.instance;
		}
	}

	private HttpServer() {
		Log.d(TAG, "HttpServer");
		init();
	}

	@Override
	protected void finalize() throws Throwable {
		destory();
		super.finalize();
	}

	public String fileToUrl(String file, boolean isSupportBaiduMusic,
			String remoteIp) {
		String url = null;

		if (file != null) {
			if (file.startsWith("http")) {
				url = file;
				Log.d(TAG, String.format("file is a http url: %s", file));
			} else {
				String file_decode;
				try {
					// A malformed percent escape makes decode throw IllegalArgumentException, and
					// null is returned.
					file_decode = URLDecoder.decode(file, "UTF-8");
				} catch (UnsupportedEncodingException | IllegalArgumentException e1) {
					e1.printStackTrace();
					return null;
				}
				Log.d(TAG, String.format("file: %s", file));
				Log.d(TAG, String.format("file decode: %s", file_decode));

				boolean isLocal = false;
				String filename = null;

				String[] t = file_decode.split("//");
				if (t.length == 1) {
					// default is local
					isLocal = true;
					filename = file_decode;
				} else if (t.length == 2) {
					if (t[0].equalsIgnoreCase("file:")) {
						isLocal = true;
						filename = t[1];
					} else if (t[0].equalsIgnoreCase("music:")) {
						if (!isSupportBaiduMusic) {
							return null;
						}
					}
				} else if (t.length == 3) {
					if (t[0].equalsIgnoreCase("content:")) {
						isLocal = true;
						filename = "/" + t[2];
					}
				}

				if (isLocal) {
					// The extension is the text after the last dot, so /sdcard/a.mp3 is served as
					// a random UUID name ending in .mp3.
					String[] f = filename.split("\\.");
					String name = String.format("%s.%s", UUID.randomUUID()
							.toString(), f[f.length - 1]);
					// A null result from the native server or no usable local IP both make the
					// whole conversion return null rather than a partial URL.
					String url_nip = addFile(name, filename);
					if (url_nip != null) {
						String ip = NetWork.getLocalIpAddress(remoteIp);
						if (ip != null) {
							url = String.format("http://%s%s", ip, url_nip);
						} else {
							return null;
						}
					} else {
						return null;
					}
				} else {
					url = file_decode;
				}
			}
		}

		return url;
	}
}
