/*
 * Defines a Binder IPC contract for managing named download tasks and plugin versions. It has
 * three parts: a Stub that receives calls in the serving process, a Proxy that sends them from a
 * client, and a Default whose methods do nothing. A client gets an instance from Stub.asInterface.
 * In the same process that instance is the Stub itself; otherwise it is a Proxy. The Proxy writes
 * the descriptor token and the arguments into a Parcel, calls transact with a transaction code,
 * then reads back any exception and the result. Stub.onTransact reads the same values in the same
 * order, calls the matching abstract method and writes the reply. Codes, argument order and reply
 * layout must therefore stay identical on both sides.
 */
package com.xiaomi.aicr;

/**
 * pluging下载任务接口
 */
public interface IDownloadListener extends android.os.IInterface {
    /**
     * Token that every Proxy call writes first and that onTransact checks with enforceInterface.
     * attachInterface and queryLocalInterface also key on it, so changing it breaks matching with
     * peers built against the old value.
     */
    String DESCRIPTOR = "com.xiaomi.aicr.IDownloadListener";

    /**
     * 需要完成的动作:  启动下载任务
     */
    void startDownload(String name) throws android.os.RemoteException;

    /**
     * 需要完成的动作:  暂停下载任务
     */
    void pauseDownload(String name) throws android.os.RemoteException;

    /**
     * 需要完成的动作:  恢复下载任务
     */
    void resumeDownload(String name) throws android.os.RemoteException;

    /**
     * 需要完成的动作:  取消下载任务
     */
    void cancelDownload(String name) throws android.os.RemoteException;

    /**
     * 需要完成的动作:  获取下载任务状态
     */
    int getDownloadStatus(String name) throws android.os.RemoteException;

    /**
     * 需要完成的动作:  停止任务
     */
    void removeTask(String name) throws android.os.RemoteException;

    /**
     * 需要完成的动作: 比较版本大小
     */
    boolean checkVersion(String name, int version) throws android.os.RemoteException;

    /**
     * 需要完成的动作: 获取本地版本号
     */
    String getLocalVersion(String name) throws android.os.RemoteException;

    /**
     * 需要完成的动作: 添加任务
     */
    void download(String pkg, String url, IDownloadCallback callback) throws android.os.RemoteException;

    /**
     * 需要完成的动作: 获取云端版本号
     */
    String getCloudVersion(String name) throws android.os.RemoteException;

    /**
     * 需要完成的动作: 删除文件
     */
    boolean deleteFile(String name) throws android.os.RemoteException;

    /**
     * Server side: a subclass implements the eleven operations and is handed out as the IBinder
     * itself. Proxy and Default are nested alongside it.
     */
    public static abstract class Stub extends android.os.Binder implements com.xiaomi.aicr.IDownloadListener {

        /**
         * Transaction codes are offsets from FIRST_CALL_TRANSACTION, from download at offset 0 to
         * getCloudVersion at offset 10. Proxy and onTransact share these constants, so this
         * numbering is the wire contract: a peer compiled with other offsets would run a different
         * method.
         */
        static final int TRANSACTION_download = (android.os.IBinder.FIRST_CALL_TRANSACTION);  //下载
        static final int TRANSACTION_deleteFile = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);  //删除
        static final int TRANSACTION_startDownload = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);  //启动下载任务
        static final int TRANSACTION_pauseDownload = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);  //暂停下载任务
        static final int TRANSACTION_resumeDownload = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);  //恢复下载任务
        static final int TRANSACTION_cancelDownload = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);  //取消下载任务
        static final int TRANSACTION_getDownloadStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);  //获取下载任务状态
        static final int TRANSACTION_removeTask = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);  //终止任务
        static final int TRANSACTION_checkVersion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8); //比较版本大小
        static final int TRANSACTION_getLocalVersion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9); //获取本地版本号
        static final int TRANSACTION_getCloudVersion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10); //获取云端版本号

        public Stub() {
            // Registering itself as the local interface under DESCRIPTOR lets queryLocalInterface
            // find this object. That is how asInterface skips marshalling for callers in the same
            // process.
            this.attachInterface(this, com.xiaomi.aicr.IDownloadListener.DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.xiaomi.aicr.IDownloadListener interface,
         * generating a proxy if needed.
         */
        public static com.xiaomi.aicr.IDownloadListener asInterface(android.os.IBinder obj) {
            // A null binder yields null rather than a Proxy, so callers must check the result
            // before use.
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns non-null only for a Stub in this process registered
            // under DESCRIPTOR; calls then go straight to the object with no Parcel involved.
            android.os.IInterface iin = obj.queryLocalInterface(com.xiaomi.aicr.IDownloadListener.DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.xiaomi.aicr.IDownloadListener))) {
                return ((com.xiaomi.aicr.IDownloadListener) iin);
            }
            // Any other binder belongs to another process, so it is wrapped in a new Proxy that
            // marshals each call.
            return new com.xiaomi.aicr.IDownloadListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The Stub is itself the Binder; Proxy instead returns the remote binder it wraps.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Only user call codes carry an interface token. Checking it before reading any
            // argument makes a Parcel written for another interface fail with a SecurityException.
            if (((code >= android.os.IBinder.FIRST_CALL_TRANSACTION) && (code <= android.os.IBinder.LAST_CALL_TRANSACTION))) {
                data.enforceInterface(com.xiaomi.aicr.IDownloadListener.DESCRIPTOR);
            }
            // INTERFACE_TRANSACTION is the framework's descriptor query. It lies outside the call
            // range, so no token was enforced for it above.
            if ((code == android.os.IBinder.INTERFACE_TRANSACTION)) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                // Reads pkg, the URL string and the callback binder in the order Proxy.download
                // writes them. The binder is converted through IDownloadCallback's own
                // Stub.asInterface, so a null binder arrives as a null callback.
                case TRANSACTION_download: { //下载
                    String pkg;
                    pkg = data.readString();
                    String path;
                    path = data.readString();
                    com.xiaomi.aicr.IDownloadCallback ci;
                    ci = com.xiaomi.aicr.IDownloadCallback.Stub.asInterface(data.readStrongBinder());
                    this.download(pkg, path, ci);
                    // writeNoException must precede any result, because the Proxy calls
                    // readException before reading values; download has no result after it.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_deleteFile: { //删除文件
                    String name;
                    name = data.readString();
                    boolean _result = this.deleteFile(name);
                    reply.writeNoException();
                    // Booleans travel as an int, 1 for true and 0 for false; the Proxy reads any
                    // nonzero value as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_startDownload: { //开始
                    String name;
                    name = data.readString();
                    this.startDownload(name);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pauseDownload: { //暂停下载
                    String name;
                    name = data.readString();
                    this.pauseDownload(name);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resumeDownload: { //恢复下载
                    String name;
                    name = data.readString();
                    this.resumeDownload(name);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelDownload: { //取消下载
                    String name;
                    name = data.readString();
                    this.cancelDownload(name);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getDownloadStatus: { //获取下载状态
                    String name;
                    name = data.readString();
                    int _result = this.getDownloadStatus(name);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_removeTask: { //终止任务
                    String name;
                    name = data.readString();
                    this.removeTask(name);
                    reply.writeNoException();
                    return true;
                }

                // Reads the string first and then the int, matching Proxy.checkVersion, which
                // writes its cloudVer string and then its md5 int.
                case TRANSACTION_checkVersion: { //比对版本大小
                    String name;
                    name = data.readString();
                    int version;
                    version = data.readInt();
                    boolean _result = this.checkVersion(name, version);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getLocalVersion: { //获取本地版本号
                    String name;
                    name = data.readString();
                    String _result = this.getLocalVersion(name);
                    reply.writeNoException();
                    // Parcel strings may be null, so a null version from the implementation
                    // reaches the client as null.
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getCloudVersion: { //获取云端版本号
                    String name;
                    name = data.readString();
                    String _result = this.getCloudVersion(name);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            // Codes not matched above go to Binder.onTransact, which handles framework
            // transactions and returns false for unknown codes.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side. Each method obtains a data Parcel and a reply Parcel, writes the token and
         * arguments, and makes a blocking transact with flags 0. It then rethrows any remote
         * exception via readException, reads the result, and recycles both Parcels in finally, so
         * they are returned even when transact or readException throws.
         */
        private static class Proxy implements com.xiaomi.aicr.IDownloadListener {
            /**
             * Binder of the remote Stub, set once in the constructor; it is the Proxy's only
             * state.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            /**
             * Not part of the interface; returns the same token that every call writes.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void download(String pkg, String url, com.xiaomi.aicr.IDownloadCallback ci) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeString(url);
                    // Sends ci's binder so the serving side can call back into this process; a
                    // null ci is written as a null binder.
                    _data.writeStrongInterface(ci);
                    mRemote.transact(Stub.TRANSACTION_download, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean deleteFile(String file) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(file);
                    mRemote.transact(Stub.TRANSACTION_deleteFile, data, reply, 0);
                    reply.readException();
                    // Nonzero means true, mirroring the 1 or 0 that onTransact writes.
                    _result = (reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                // Returned after finally has recycled both Parcels; if readException threw, the
                // exception propagates and no value is returned.
                return _result;
            }

            @Override
            public void startDownload(String url1) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url1);
                    mRemote.transact(Stub.TRANSACTION_startDownload, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void pauseDownload(String url1) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url1);
                    mRemote.transact(Stub.TRANSACTION_pauseDownload, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void resumeDownload(String url1) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url1);
                    mRemote.transact(Stub.TRANSACTION_resumeDownload, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelDownload(String url1) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url1);
                    mRemote.transact(Stub.TRANSACTION_cancelDownload, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getDownloadStatus(String url) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url);
                    mRemote.transact(Stub.TRANSACTION_getDownloadStatus, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public void removeTask(String url1) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url1);
                    mRemote.transact(Stub.TRANSACTION_removeTask, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean checkVersion(String cloudVer, int md5) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cloudVer);
                    data.writeInt(md5);
                    mRemote.transact(Stub.TRANSACTION_checkVersion, data, reply, 0);
                    reply.readException();
                    _result = (reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public String getLocalVersion(String pluginName) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                String _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pluginName);
                    mRemote.transact(Stub.TRANSACTION_getLocalVersion, data, reply, 0);
                    reply.readException();
                    // A null string written by the server arrives here as null.
                    _result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public String getCloudVersion(String pluginName) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                String _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pluginName);
                    mRemote.transact(Stub.TRANSACTION_getCloudVersion, data, reply, 0);
                    reply.readException();
                    _result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * Fallback implementation: void calls return immediately, getDownloadStatus returns 0, the
     * boolean methods return false and the String methods return null.
     */
    class Default implements IDownloadListener {
        @Override
        public void startDownload(String packageName) throws android.os.RemoteException {
        }

        @Override
        public void pauseDownload(String packageName) throws android.os.RemoteException {
        }

        @Override
        public void resumeDownload(String packageName) throws android.os.RemoteException {
        }

        @Override
        public void cancelDownload(String packageName) throws android.os.RemoteException {
        }

        @Override
        public int getDownloadStatus(String packageName) throws android.os.RemoteException {
            return 0;
        }

        @Override
        public void removeTask(String packageName) throws android.os.RemoteException {
        }

        @Override
        public boolean checkVersion(String packageName, int taskId) throws android.os.RemoteException {
            return false;
        }

        @Override
        public String getLocalVersion(String packageName) throws android.os.RemoteException {
            return null;
        }

        @Override
        public String getCloudVersion(String packageName) throws android.os.RemoteException {
            return null;
        }

        @Override
        public void download(String packageName, String key, com.xiaomi.aicr.IDownloadCallback callBack) throws android.os.RemoteException {

        }

        @Override
        public boolean deleteFile(String filePath) throws android.os.RemoteException {
            return false;
        }

        @Override
        public android.os.IBinder asBinder() {
            // No binder exists, so a Default cannot be sent across processes.
            return null;
        }
    }
}
