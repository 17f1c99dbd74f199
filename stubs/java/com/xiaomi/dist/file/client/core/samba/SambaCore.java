package com.xiaomi.dist.file.client.core.samba;

import com.xiaomi.dist.file.client.common.model.SmbFile;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import jcifs.smb.NtlmPasswordAuthentication;

/**
 * Stand-in for the SMB client library libsamba.so of SambaClient: its JNI stand-in
 * (stubs/native/samba) hands the connect, list and read calls on to the static methods of the same
 * name here, the client object first, which speak SMB to the peer's file server through jcifs. A
 * session is kept per device: the server's address and the share root are taken from the
 * {@code smb://user@address} path the caller builds, the port and credentials from the connect.
 * The other file operations are not supported (-1).
 */
final class SambaCore {

    static {
        // the NTLM responses the peer's file server checks
        jcifs.Config.setProperty("jcifs.smb.lmCompatibility", "2");
    }

    /** The caller's root ({@code smb://user@address}), the server's URL and the logon. */
    private record Session(String root, String url, NtlmPasswordAuthentication auth) {
        jcifs.smb.SmbFile file(String path) throws java.net.MalformedURLException {
            return new jcifs.smb.SmbFile(url + path.substring(root.length()), auth);
        }
    }

    private static final Map<String, Session> sSessions = new ConcurrentHashMap<>();
    private static final AtomicInteger sTaskIds = new AtomicInteger();

    private SambaCore() {
    }

    /** The path is {@code smb://user@address/IPC$}: the session logs on to the server's IPC share. */
    static int connectSmbServer(Object client, String deviceId, String path, int port, String user,
            String password, String shareName) {
        String root = path.substring(0, path.indexOf('/', "smb://".length()));
        String url = "smb://" + root.substring(root.indexOf('@') + 1) + ":" + port;
        Session session = new Session(root, url, new NtlmPasswordAuthentication(null, user, password));
        try {
            session.file(path + "/").connect();
        } catch (Exception e) {
            return -1;
        }
        sSessions.put(deviceId, session);
        return 0;
    }

    static int disconnectSmbServer(Object client, String deviceId) {
        sSessions.remove(deviceId);
        return 0;
    }

    static void nativeUnInit(Object client) {
        sSessions.clear();
    }

    /** Entries carry the caller's form of the path, without the server's root. */
    static List<SmbFile> listFile(Object client, String deviceId, String path) throws Exception {
        Session session = sSessions.get(deviceId);
        List<SmbFile> files = new ArrayList<>();
        if (session == null) {
            return files;
        }
        String dir = path.endsWith("/") ? path : path + "/";
        for (jcifs.smb.SmbFile entry : session.file(dir).listFiles()) {
            String name = entry.getName().replaceAll("/$", "");
            files.add(new SmbFile.Builder()
                    .setPath(dir.substring(session.root().length()) + name)
                    .setDisplayName(name)
                    .setTitle(name)
                    .setFileSize(entry.isDirectory() ? 0 : entry.length())
                    .setAttributes(entry.getAttributes())
                    .setCreateTime(entry.createTime())
                    .setLastWriteTime(entry.lastModified())
                    .build());
        }
        return files;
    }

    /** Reads the file from the offset into the stream, reporting the task's start, progress and end. */
    static int readFile(Object client, String deviceId, OutputStream out, String path, FileTaskProgress progress,
            long offset, int taskId) {
        Session session = sSessions.get(deviceId);
        if (session == null) {
            return -1;
        }
        progress.onStart(sTaskIds.incrementAndGet());
        int result = 0;
        try {
            jcifs.smb.SmbFile file = session.file(path);
            long total = file.length();
            long done = offset;
            try (InputStream in = file.getInputStream()) {
                in.skip(offset);
                byte[] buffer = new byte[65536];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    progress.onProgress(done, total);
                }
            }
            out.flush();
        } catch (Exception e) {
            result = -1;
        }
        progress.onFinish(result);
        return result;
    }
}
