/*
 * Connects this device to a distributed file server on one remote device and mounts that device's
 * shared storage locally. connect() queues a chain of stages on a single-thread executor: bind the
 * RPC service, create a continuity channel, init the server, then mount. Each stage returns an
 * AsyncResult. Its success listener posts the next stage and its error listener posts
 * doSelfDestroy. Callbacks from the RPC service, the channel and the mount controller resolve
 * those results and set the shared fields mServer, mChannel, mInfo and mMountController. After
 * mounting, media databases, thumbnails and search results arrive as file packets on the channel
 * or as media listener events, and are passed to the media and thumbnail managers.
 */
package com.xiaomi.dist.file.service.client;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.channel.ChannelListener;
import com.xiaomi.continuity.channel.ClientChannelOptions;
import com.xiaomi.continuity.channel.ConfirmInfo;
import com.xiaomi.continuity.channel.ContinuityChannelManager;
import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.continuity.netbus.DeviceManager;
import com.xiaomi.continuity.netbus.DeviceType;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.continuity.universal.ErrorCodeInfoManager;
import com.xiaomi.dist.file.service.devicemanager.Device;
import com.xiaomi.dist.file.service.devicemanager.DeviceStateManager;
import com.xiaomi.dist.file.service.media.ClientMediaFileManager;
import com.xiaomi.dist.file.service.media.MediaRefresher;
import com.xiaomi.dist.file.service.media.ThumbnailManager;
import com.xiaomi.dist.file.service.mount.IMountController;
import com.xiaomi.dist.file.service.mount.MountControllerFactory;
import com.xiaomi.dist.file.service.mount.MountStateListener;
import com.xiaomi.dist.file.service.rpc.IAndroidMediaListener;
import com.xiaomi.dist.file.service.rpc.IDistributedFileServer;
import com.xiaomi.dist.file.service.rpc.IRouterMediaListener;
import com.xiaomi.dist.file.service.rpc.PathInfo;
import com.xiaomi.dist.file.service.rpc.SambaUserInfo;
import com.xiaomi.dist.file.service.rpc.ServerStatusListener;
import com.xiaomi.dist.file.service.utils.AsyncResult;
import com.xiaomi.dist.file.service.utils.Logger;
import com.xiaomi.dist.file.service.utils.LyraUtil;
import com.xiaomi.json.rpc.RpcCore;
import com.xiaomi.json.rpc.RpcManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件系统客户端，负责跟文件系统服务端进行通信
 */
public class FSClient {
    private final static String TAG = "FSClient";

    @NonNull
    private final Context mContext;

    // 要连接的远端设备ID
    @NonNull
    private final String mServerDeviceId;

    @NonNull
    private final ContinuityChannelManager mChannelManager;

    /**
     * Runs the channel manager's callbacks on one thread. The queue holds 10 tasks; when it is
     * full, the oldest waiting task is dropped to make room for the new one.
     */
    @NonNull
    private final ExecutorService mChannelExecutor =
            new ThreadPoolExecutor(
                    1, 1, 1000, TimeUnit.MILLISECONDS,
                    new ArrayBlockingQueue<>(10),
                    Executors.defaultThreadFactory(),
                    new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * Backs post(). Every connect stage and every teardown runs on this one thread in submission
     * order, so stages never overlap. Beyond 10 pending tasks, the oldest queued one is discarded.
     */
    @NonNull
    private final ExecutorService mConnectExecutor =
            new ThreadPoolExecutor(
                    1, 1, 1000, TimeUnit.MILLISECONDS,
                    new ArrayBlockingQueue<>(10),
                    Executors.defaultThreadFactory(),
                    new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * Handles received packets away from the channel callback thread. The queue is unbounded, so
     * the pool never grows past its single core thread and packets are processed one at a time in
     * arrival order.
     */
    @NonNull
    private final ExecutorService mChannelReceiveFileService =
            new ThreadPoolExecutor(
                    1, Runtime.getRuntime().availableProcessors() * 2, 60, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(),
                    new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * Listeners added by connect(). Every read or change holds this list's lock, and doSelfDestroy
     * empties it after telling each listener the connection was released.
     */
    @GuardedBy("mListeners")
    @NonNull
    private final ArrayList<RemoteServerStatusListener> mListeners = new ArrayList<>();

    /**
     * These four results track the stages bind, create channel, init and mount. Each stage method
     * returns its result early when that stage has already succeeded, and doSelfDestroy sets all
     * four to error.
     */
    @NonNull
    private final AsyncResult<Channel> mCreateChannelResult = new AsyncResult<>();

    @NonNull
    private final AsyncResult<IDistributedFileServer> mBindServerResult = new AsyncResult<>();

    @NonNull
    private final AsyncResult<Void> mInitServerResult = new AsyncResult<>();

    @NonNull
    private final AsyncResult<Void> mMountResult = new AsyncResult<>();

    /**
     * Set by onServerConnected and cleared on unbind or server disconnect. The search methods
     * below dereference it directly.
     */
    private IDistributedFileServer mServer;

    /**
     * Saves media database files received from the server, for both phone and router sources.
     */
    ClientMediaFileManager clientMediaFileManager;

    /**
     * Local device id, read once in the constructor and sent with server calls to identify this
     * client.
     */
    private final String mClientDeviceId;

    /**
     * Samba user info from a successful onInitResult; mount() fails without it and also takes the
     * port from it.
     */
    private SambaUserInfo mInfo;

    /**
     * The channel from onChannelCreateSuccess. onChannelRelease matches its id, and mount() hands
     * its address to the mount controller.
     */
    private Channel mChannel;

    /**
     * Created in mount() according to the remote device type, and used to map remote file paths to
     * local ones. doSelfDestroy nulls it before unmounting.
     */
    private IMountController mMountController;

    /**
     * Stays empty until onMountSuccess copies the volume name from the mount controller.
     */
    private String volumeName = "";

    private final DeviceManager mDeviceManager ;

    /**
     * Applies remote media changes to local data; teardown clears it last.
     */
    private MediaRefresher mMediaRefresher;

    /**
     * Context must be non-null, or requireNonNull throws. Both media listener objects are created
     * here and are later registered with the server by startObserveMediaChange.
     */
    FSClient(@NonNull Context context, @NonNull String serverDeviceId) {
        this.mContext = Objects.requireNonNull(context);
        this.mServerDeviceId = serverDeviceId;
        mChannelManager = ContinuityChannelManager.getInstance(context);
        clientMediaFileManager = new ClientMediaFileManager(context);
        mDeviceManager = DeviceManager.getInstance(context);
        mClientDeviceId = NetworkingManager.getInstance(context).getLocalDeviceInfo().getDeviceId();
        mMediaRefresher = new MediaRefresher(context,this);
        mAndroidListener = new AndroidMediaListener();
        mRouterListener = new RouterMediaListener();
    }

    /**
     * Default teardown code -5, used for failures and remote events; disconnect() passes -4
     * instead.
     */
    private void doSelfDestroy() {
        doSelfDestroy(-5);
    }

    /**
     * Releases in the reverse of the connect order: unmount, unbind, then destroy the channel.
     * Every caller in this class reaches it through post(), so it runs serially with the stages.
     * It can run more than once per connection, because several callbacks post it; each field is
     * nulled as it is released, so a later pass skips it.
     */
    private void doSelfDestroy(int errorCode) {
        Logger.d(TAG, "doSelfDestroy enter");
        synchronized (mListeners) {
            // 先通知，再删除
            for (RemoteServerStatusListener listener : mListeners) {
                listener.onConnectRelease(mServerDeviceId, errorCode);
            }
            mListeners.clear();
        }

        // All four stage results are set to error, whichever stage the connection had reached.
        mCreateChannelResult.error();
        mBindServerResult.error();
        mInitServerResult.error();
        mMountResult.error();

        Logger.d(TAG, "doSelfDestroy unmount");
        // 1.unmount
        if (mMountController != null) {
            Logger.d(TAG, "doSelfDestroy, unmount");
            // The field is cleared before unmount() runs. If unmounting triggers onUnMount, which
            // posts another teardown, that pass finds no controller and does not unmount again.
            IMountController tmp = mMountController;
            mMountController = null;
            tmp.unmount(mContext);
        }

        Logger.d(TAG, "doSelfDestroy unbindServer");
        // 2.unbind service
        if (mServer != null) {
            Logger.d(TAG, "doSelfDestroy, unbind service");
            unbindServer();
            mServer = null;
        }

        Logger.d(TAG, "doSelfDestroy destroyChannel");
        // 3.destroy channel
        if (mChannel != null) {
            Logger.d(TAG, "doSelfDestroy, destroy channel");
            mChannelManager.destroyChannel(mChannel.getChannelId());
            mChannel = null;
        }

        // Runs even when no earlier step had anything to release.
        mMediaRefresher.clearData();

        Logger.d(TAG, "doSelfDestroy complete");
    }

    /**
     * Routes RPC service events to onServerConnected, onServerDisconnect and
     * onServerConnectFailed. The same object is passed to both bindService and unbindService.
     */
    private final RpcManager.ServiceConnection<IDistributedFileServer> mServiceConnection
            = new RpcManager.FunctionServiceConnection<IDistributedFileServer>()
            .setOnServiceConnectedCallback(this::onServerConnected)
            .setOnServiceDisconnectedCallback(this::onServerDisconnect)
            .setOnServiceConnectFailedCallback(this::onServerConnectFailed);

    /**
     * Receives callbacks from the remote server; it is passed to the server in initServer() and
     * initSearch(). Disk connect and disconnect events are ignored.
     */
    ServerStatusListener mServerStatusListener =
            new ServerStatusListener() {
                @Override
                public void onDiskConnect(@NonNull String deviceId, List<PathInfo> pathInfos) {

                }

                @Override
                public void onDiskDisconnect(@NonNull String deviceId, List<PathInfo> pathInfos) {

                }

                @Override
                public void onInitResult(@NonNull String deviceId, int resultCode, SambaUserInfo sambaInfo) {
                    Logger.d(TAG, "server onInitResult enter " + resultCode);
                    // A resultCode of 0 is success and any other value fails the init stage. The
                    // samba info is stored before the result resolves, so the mount stage posted
                    // from its success listener can read it.
                    if (resultCode != 0) {
                        // 初始化失败
                        mInitServerResult.error();
                    } else {
                        mInfo = sambaInfo;
                        mInitServerResult.success(null);
                    }
                }

                @Override
                public void onInitSearchResult(@NonNull String deviceId, int resultCode) {
                    // Posted so that listener calls and any teardown run on the connect executor.
                    // Example: resultCode 0 calls onInitSearchSuccess on every listener; code 3
                    // calls onInitSearchFailed with 3 on each listener and then tears the
                    // connection down.
                    post(() -> {
                        Logger.i(TAG, "server onInitSearchResult enter "+resultCode);
                        if (resultCode == 0) {
                            synchronized (mListeners){
                                for (RemoteServerStatusListener listener : mListeners) {
                                    listener.onInitSearchSuccess(deviceId);
                                }
                            }
                        } else {
                            synchronized (mListeners){
                                for (RemoteServerStatusListener listener : mListeners) {
                                    listener.onInitSearchFailed(deviceId,resultCode);
                                }
                            }
                            doSelfDestroy();
                        }
                        Logger.i(TAG,"notify listeners done");
                    });

                }

                @Override
                public void onNotifyEvent(@NonNull String deviceId, String event, int code, String remark) {
                    Logger.d(TAG, "server onError enter " + event + " code: " + code);
                    // Only the events "userReject" and "serverDead" end the connection; any other
                    // event is only logged.
                    if ("userReject".equals(event) || "serverDead".equals(event)) {
                        post(() -> {
                            doSelfDestroy();
                        });
                    }
                }
            };

    /**
     * Its callbacks run on mChannelExecutor, which createChannel passes to the channel manager.
     */
    ChannelListener mChannelListener =  new ChannelListener() {
                @Override
                public void onChannelConfirm(String deviceId, ServiceName serviceName, int channelId,
                                             ConfirmInfo confirmInfo) {
                    Logger.d(TAG, "onChannelConfirm enter, deviceId = " + deviceId + " channelId " + channelId);
                    // Every incoming channel confirmation is accepted without a check.
                    mChannelManager.confirmChannel(channelId, 0);
                }

                @Override
                public void onChannelCreateFailed(@Nullable String deviceId, @NonNull ServiceName serviceName, int channelId, int errorCode) {
                    // Looking up the error message may throw; the exception is caught so that the
                    // create result is still set to error below.
                    try {
                        Logger.i(TAG, "onChannelCreateFailed enter, channelId = " + channelId
                                + ", errMsg = " + ErrorCodeInfoManager.getErrMsg(mContext, errorCode)
                                + ", errorCode = " + errorCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mCreateChannelResult.error();
                }

                @Override
                public void onChannelCreateSuccess(Channel channel) {
                    Logger.d(TAG, "onChannelCreateSuccess enter, deviceId = "
                            + channel.getDeviceId() + " channelId " + channel.getChannelId());
                    // Stored before the result resolves, so the init and mount stages posted after
                    // success can see the channel.
                    mChannel = channel;
                    mCreateChannelResult.success(channel);
                }

                @Override
                public void onChannelReceive(Channel channel, Packet packet) {
                    // Packets go to the receive pool so that saving a file does not hold up the
                    // channel callback thread.
                    mChannelReceiveFileService.execute(new Runnable() {
                        @Override
                        public void run() {
                            // 2 表示文件类型的包
                            if (packet .getPacketType() == 2) {
                                Logger.i(TAG,"received a file: "+packet.getFilename());
                                //tag为json格式，file_type为Thumbnail时，存储成缩略图
                                String tagInfo = packet.getTag();
                                if (!TextUtils.isEmpty(tagInfo)) {
                                    try {
                                        JSONObject tag = new JSONObject(tagInfo);
                                        String fileTag = tag.getString("file_type");
                                        if ("thumbnail".equals(fileTag)){
                                            ThumbnailManager
                                                    .getInstance(mContext).saveThumbnail(packet,channel.getDeviceId());
                                        }else if ("android_DB".equals(fileTag)) {
                                            // After a phone media database is saved, thumbnails
                                            // for it are requested from the server.
                                            clientMediaFileManager.saveMediaFile(packet, channel.getDeviceId(), FSClient.this);
                                            pullThumbnail();
                                        }else if ("router_thumbnail".equals(fileTag)){
                                            ThumbnailManager
                                                    .getInstance(mContext).saveRouterThumbnail(packet,channel.getDeviceId());
                                        }else if ("router_DB".equals(fileTag)){
                                            clientMediaFileManager.saveRouterMediaFile(packet, channel.getDeviceId(), FSClient.this);
                                        }else if ("search_result_type".equals(fileTag)){
                                            // Each listener reopens the packet stream and reads it
                                            // whole as UTF-8 text. The read is guarded to API
                                            // level 33 (TIRAMISU) and above; below that, no
                                            // listener gets the result. The result is reported
                                            // with the local client id.
                                            synchronized (mListeners) {
                                                for (RemoteServerStatusListener listener : mListeners) {
                                                    try (InputStream inputStream = packet.asInputStream()) {
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                                            String res = new String(inputStream.readAllBytes(), StandardCharsets.UTF_8);
                                                            listener.onSearchResult(mClientDeviceId, res);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } catch (JSONException | IOException e) {
                                        Logger.e(TAG, "received a file JSONException or IOException: "+ e);
                                    }
                                }
                            }
                        }
                    });
                }

                @Override
                public void onChannelRelease(Channel channel, int code) {
                    Logger.d(TAG, "onChannelRelease enter, deviceId = "
                            + channel.getDeviceId() + " channelId " + channel.getChannelId());
                    // channelId stays 0 when no channel is stored. Example: with stored id 7, a
                    // release of 7 clears the field and posts teardown; a release of 9 is only
                    // logged, so an unrelated channel cannot end this connection.
                    int channelId = 0;
                    if (mChannel != null) {
                        channelId = mChannel.getChannelId();
                    }
                    if (channelId == channel.getChannelId()) {
                        mChannel = null;
                        post(() -> doSelfDestroy());
                    } else {
                        Logger.e(TAG, "onChannelRelease channelId = " + channel.getChannelId()
                                + " not match " + channelId);
                    }
                }
            };

    /**
     * Mount controller events, passed in by mount(); they resolve the mount stage.
     */
    MountStateListener mMountStatusListener = new MountStateListener() {
                @Override
                public void onMountFailed() {
                    Logger.d(TAG, "onMountFailed enter");
                    mMountResult.error();
                }

                @Override
                public void onMountSuccess() {
                    Logger.d(TAG, "onMountSuccess enter");
                    // Once the mount stage resolves, the volume name is read, and the media
                    // database request and change observation begin; both need mServer.
                    mMountResult.success(null);
                    volumeName = mMountController.getVolumeName();
                    Logger.i(TAG, "onMountSuccess > volume name :"+ volumeName);
                    generateDb();
                    startObserveMediaChange();
                }

                @Override
                public void onUnMount() {
                    Logger.d(TAG, "onUnMount enter");
                    // An unmount reported by the controller ends the whole connection. If teardown
                    // itself started the unmount, the posted pass finds mMountController already
                    // null.
                    post(() -> doSelfDestroy());
                }
    };


    /**
     * Picks the listener by remote device type: PAD or PHONE get the Android listener, and every
     * other type gets the router listener. Nothing is registered when there is no server.
     */
    private void startObserveMediaChange(){
        Logger.d(TAG, "startObserveMediaChange");
        int type = LyraUtil.getDeviceType(mContext, mServerDeviceId);
        if (mServer != null) {
            if (type == DeviceType.PAD.getType() || type == DeviceType.PHONE.getType()) {
                mServer.registerAndroidMediaListener(mClientDeviceId, mAndroidListener);
                Logger.i(TAG,"registerAndroidMediaListener");
            } else {
                mServer.registerRouterMediaListener(mClientDeviceId, mRouterListener);
                Logger.i(TAG,"registerRouterMediaListener");
            }
        }
    }

    /**
     * Example: "image/png" and "video/mp4" give true, "audio/mpeg" gives false, and null or empty
     * gives false.
     */
    public boolean isPictureOrVideo(String mimeType){
        if (TextUtils.isEmpty(mimeType)){
            return false;
        }
        return mimeType.startsWith("image")||mimeType.startsWith("video");
    }

    private IRouterMediaListener mRouterListener;
    /**
     * Handles per-file change events from a router server. Each event maps the remote path to a
     * local one through mMountController, so it depends on mount having created the controller.
     */
    class RouterMediaListener implements IRouterMediaListener{
        @Override
        public void onMediaDelete(@NonNull String deviceId, @NonNull String remotePath, @NonNull String mimeType, @NonNull String propertyJson) {
            Logger.d(TAG,"RouterMediaListener onMediaDelete deviceId "+deviceId+",propertyJson:"+propertyJson);
            mMediaRefresher.onRouterMediaDelete(deviceId,mMountController.getLocalFilePath(remotePath),mimeType,propertyJson);
        }

        @Override
        public void onMediaInsert(@NonNull String deviceId, @NonNull String remotePath, @NonNull String mimeType, @NonNull String propertyJson) {
            Logger.d(TAG,"RouterMediaListener onMediaInsert deviceId "+deviceId+",propertyJson:"+propertyJson);
            //相对路径-转本地绝对路径
            String localPath = mMountController.getLocalFilePath(remotePath);
            // A thumbnail is pulled only when the refresher reports that the insert was applied
            // and the type is image or video.
            boolean isInsert = mMediaRefresher.onRouterMediaInsert(deviceId, localPath, mimeType, propertyJson);
            //刷新缩略图单独触发
            if (isPictureOrVideo(mimeType)&&isInsert) {
                pullThumbnailByPath(remotePath,localPath);
            }
        }

        @Override
        public void onMediaUpdate(@NonNull String deviceId, @NonNull String remotePath, @NonNull String mimeType, @NonNull String propertyJson) {
            Logger.d(TAG,"RouterMediaListener onMediaUpdate deviceId "+deviceId+",propertyJson:"+propertyJson);
            //相对路径-转本地绝对路径
            String localPath = mMountController.getLocalFilePath(remotePath);
            boolean updateSuc = mMediaRefresher.onRouterMediaUpdate(deviceId, localPath, mimeType, propertyJson);
            //刷新缩略图单独触发
            if (isPictureOrVideo(mimeType)&&updateSuc) {
                pullThumbnailByPath(remotePath,localPath);
            }
        }
    }

    private IAndroidMediaListener mAndroidListener;
    /**
     * Handles change and delete events from a phone or tablet server; the JSON payloads go
     * unchanged to the refresher.
     */
    class AndroidMediaListener implements IAndroidMediaListener{
        @Override
        public void onMediaChange(@NonNull String deviceId, @NonNull String propertyJson) {
            Logger.d(TAG,"AndroidMediaListener onMediaChange deviceId "+deviceId+",propertyJson:"+propertyJson);
            mMediaRefresher.onAndroidMediaChange(deviceId,propertyJson);
        }

        @Override
        public void onMediaDelete(@NonNull String deviceId, @NonNull String json) {
            Logger.d(TAG,"AndroidMediaListener onMediaDelete deviceId "+deviceId+",id:"+json);
            mMediaRefresher.onAndroidMediaDelete(deviceId,json);
        }
    }


    /**
     * Returns the local mount root, or null before mount() creates a controller or after teardown.
     */
    public String getDistributedFilePath() {
        if (mMountController == null) {
            Logger.d(TAG, "can not find mount controller");
            return null;
        }
        return mMountController.getLocalRootPath();
    }

    /**
     * Synchronized on this object like the other stage methods. If binding already succeeded, the
     * same result is returned without binding again. Otherwise bindService starts, and the result
     * resolves later in a service connection callback, or at once as an error if the call throws.
     */
    private synchronized AsyncResult<IDistributedFileServer> bindServer() {
        Logger.d(TAG, "bindServer enter");
        if (mBindServerResult.isSuccess()) {
            Logger.d(TAG, "bindServer already success");
            return mBindServerResult;
        }
        try {
            RpcManager.getInstance(mContext)
                    .bindService(mServerDeviceId, IDistributedFileServer.class, mServiceConnection);
        } catch (Exception e) {
            Logger.e(TAG, "unknown exception happened in bind service");
            e.printStackTrace();
            mBindServerResult.error();
        }
        return mBindServerResult;
    }

    /**
     * Fails at once when no trusted device info exists for the server. Otherwise the channel is
     * requested asynchronously, and the result resolves in mChannelListener.
     */
    private synchronized AsyncResult<Channel> createChannel() {
        Logger.d(TAG, "createChannel enter");
        // 已经创建过了
        if (mCreateChannelResult.isSuccess()) {
            Logger.d(TAG, "createChannel already success");
            return mCreateChannelResult;
        }

        TrustedDeviceInfo trustedDeviceInfo = LyraUtil.getDeviceInfo(mContext, mServerDeviceId);
        if (trustedDeviceInfo == null) {
            mCreateChannelResult.error();
            Logger.e(TAG, "can not get trusted device info");
            return mCreateChannelResult;
        }
        ClientChannelOptions clientChannelOptions = new ClientChannelOptions();
        // 1. choose mediumType
        if (trustedDeviceInfo.hasWlan()) {
            // Uses the medium value logged as WLAN when the device reports WLAN, and otherwise the
            // one logged as P2P.
            Logger.i(TAG, "has wlan, choose channel mediumType : WLAN");
            clientChannelOptions.setConnectMediumType(128);
        } else {
            Logger.i(TAG, "choose channel mediumType : P2P");
            clientChannelOptions.setConnectMediumType(32);
        }
        // 2. set trustLevel
        clientChannelOptions.setTrustLevel(16);

        // The remote service for the channel is identified by this fixed name and package name.
        ServiceName serviceName = new ServiceName.Builder()
                .setName("DistributedFileServer")
                .setPackageName("com.drariro.service")
                .build();
        mChannelManager.createChannel(mServerDeviceId,
                serviceName,
                clientChannelOptions,
                mChannelListener,
                mChannelExecutor);
        return mCreateChannelResult;
    }

    /**
     * Calls mServer, which the bind stage sets before this stage is posted; if the call throws,
     * the stage fails. Otherwise the result resolves in onInitResult.
     */
    private synchronized AsyncResult<Void> initServer() {
        Logger.d(TAG, "initServer enter");

        if (mInitServerResult.isSuccess()) {
            Logger.d(TAG, "init server already success");
            return mInitServerResult;
        }
        try {
            mServer.init(mClientDeviceId, mServerStatusListener);
        } catch (Exception e) {
            Logger.e(TAG, "unknown exception happened int init server " + e.getMessage());
            e.printStackTrace();
            mInitServerResult.error();
        }
        return mInitServerResult;
    }

    /**
     * Needs the bound server and the samba info from init. It fetches path info from the server,
     * picks a controller by remote device type, and mounts with the samba info, its port and the
     * channel address. The result resolves through mMountStatusListener, or fails on any
     * exception.
     */
    private synchronized AsyncResult<Void> mount() {
        Logger.d(TAG, "mount enter");
        // mount 已经成功了
        if (mMountResult.isSuccess()) {
            Logger.d(TAG, "mount already success");
            return mMountResult;
        }
        if (mServer == null) {
            Logger.d(TAG, "can not get distributedFileServer");
            mMountResult.error();
            return mMountResult;
        }
        if (mInfo == null) {
            Logger.d(TAG, "can not get sambaInfo");
            mMountResult.error();
            return mMountResult;
        }
        try {
            List<PathInfo> pathInfoList = mServer.getPathInfo(mClientDeviceId);
            int deviceType = LyraUtil.getDeviceType(mContext, mServerDeviceId);
            mMountController = MountControllerFactory.createMountController(deviceType);
            mMountController.mount(mContext, mServerDeviceId, mInfo, pathInfoList, mInfo.getPort(),
                    mMountStatusListener, mChannel.getChannelInfo().getAddress());
        } catch (Exception e) {
            Logger.e(TAG, "unknown exception happened in mount");
            e.printStackTrace();
            mMountResult.error();
        }

        return mMountResult;
    }


    /**
     * The four do* methods form the connect chain. Each runs its stage and, through result
     * listeners, posts the next stage on success or teardown on failure. Example: a successful
     * bind posts doCreateChannel; a failed channel creation posts doSelfDestroy, which reports
     * code -5.
     */
    private void doBindServer() {
        bindServer()
                .setSuccessListener(server -> {
                    Logger.d(TAG, "bind server success, do create channel");
                    post(this::doCreateChannel);
                })
                .setErrorListener((errorCode, errorMsg) -> {
                    Logger.d(TAG, "bind server failed");
                    post(this::doSelfDestroy);
                });

    }

    private void doCreateChannel() {
        createChannel()
                .setSuccessListener(channel -> {
                    Logger.d(TAG, "create channel success, do init server");
                    post(this::doInitServer);
                })
                .setErrorListener((errorCode, errorMsg) -> {
                    Logger.d(TAG, "create channel failed, do self destroy");
                    post(this::doSelfDestroy);
                });
    }

    private void doInitServer() {
        initServer()
                .setSuccessListener(v -> {
                    Logger.d(TAG, "init server success, do mount");
                    post(this::doMount);
                })
                .setErrorListener((errorCode, errorMsg) -> {
                    Logger.d(TAG, "init server failed, do selfDestroy");
                    post(this::doSelfDestroy);
                });
    }

    /**
     * After mounting, each listener is told the connection succeeded, with the device taken from
     * DeviceStateManager. If that device is not found, the loop stops and no listener is notified.
     */
    private void doMount() {
        mount()
                .setSuccessListener(v -> {
                    Logger.d(TAG, "mount success, callback onConnected");
                    post(() -> {
                        synchronized (mListeners) {
                            for (RemoteServerStatusListener listener : mListeners) {
                                final DeviceStateManager manager = DeviceStateManager.getInstance(mContext);
                                Device device = manager.getDevice(mServerDeviceId);
                                if (device == null) {
                                    break;
                                }
                                listener.onConnectSuccess(device);
                            }
                        }
                    });
                })
                .setErrorListener((errorCode, errorMsg) -> {
                    Logger.e(TAG, "mount failed, do selfDestroy");
                    post(this::doSelfDestroy);
                });
    }

    public String getRemoteDeviceId() {
        return mServerDeviceId;
    }

    public String getLocalDeviceId(){
        return mClientDeviceId;
    }


    /**
     * Adds the listener, posts the first stage, and always returns 0. A second call adds another
     * listener and posts another bind, which returns early if binding already succeeded.
     */
    public int connect(@NonNull RemoteServerStatusListener listener) {
        Logger.d(TAG, "connect enter");
        synchronized (mListeners){
            mListeners.add(listener);
        }

        post(this::doBindServer);

        return 0;
    }

    /**
     * Posts the teardown so it is serialized with the connect steps.
     */
    public void disconnect() {
        Logger.d(TAG, "disconnect enter");
        post(() -> doSelfDestroy(-4));
    }

    /**
     * Stores the server before resolving the bind result, so the stages that follow can use it.
     */
    private void onServerConnected(@NonNull String deviceId,
                                   @NonNull RpcCore.ServiceComponent<IDistributedFileServer> component,
                                   @NonNull IDistributedFileServer server) {
        Logger.d(TAG, "onServerConnected enter");
        mServer = server;
        mBindServerResult.success(server);
    }

    /**
     * Posts the teardown so it is serialized with the connect steps.
     */
    private void onServerDisconnect(@NonNull String deviceId,
                                    @NonNull RpcCore.ServiceComponent<IDistributedFileServer> component) {
        // Clears the server at once, so nothing calls it while the posted teardown is waiting.
        Logger.d(TAG, "onServerDisconnect enter");
        mServer = null;
        post(this::doSelfDestroy);
    }

    /**
     * Only sets the bind stage to error; the error listener in doBindServer then posts teardown.
     */
    private void onServerConnectFailed(@NonNull String deviceId,
                                       @NonNull RpcCore.ServiceComponent<IDistributedFileServer> component,
                                       int errorCode, @Nullable String errorMsg) {
        Logger.d(TAG, "onServerConnectFailed enter");
        mBindServerResult.error();
    }

    /**
     * Unbind errors are printed and ignored; the server reference is cleared in every case.
     */
    private void unbindServer() {
        Logger.d(TAG, "unbind server enter");
        try {
            RpcManager.getInstance(mContext)
                    .unbindService(mServerDeviceId, IDistributedFileServer.class, mServiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mServer = null;
    }

    /**
     * Random UUID string used as a per-request id for thumbnail pulls and router database queries.
     */
    private String generateId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Every connect stage and teardown goes through here, which serializes them on the single
     * connect thread.
     */
    private void post(Runnable runnable) {
        mConnectExecutor.execute(runnable);
    }

    /**
     * Asks the server for thumbnails with a new request id. Errors are logged, and nothing is
     * requested without a server.
     */
    private void pullThumbnail() {
        Logger.i(TAG,"pullThumbnail");
        if (mServer != null) {
            try {
                ThumbnailManager thumbnailManager = ThumbnailManager.getInstance(mContext);
                thumbnailManager.pullThumbnailFromRemote(mServer, LyraUtil.getLocalDeviceId(mContext), generateId());
            } catch (Exception e) {
                Logger.e(TAG,"error occur "+e);
            }
        }
    }

    /**
     * Requests the thumbnail of one file, passing both its remote path and its local path.
     */
    private void pullThumbnailByPath(String remotePath,String localPath) {
        Logger.i(TAG,"pullThumbnailByPath");
        if (mServer != null) {
            ThumbnailManager thumbnailManager = ThumbnailManager.getInstance(mContext);
            thumbnailManager.pullThumbnailFromRemoteByPath(mServer, LyraUtil.getLocalDeviceId(mContext), remotePath,localPath, generateId());
        }

    }

    /**
     * Example by remote type: PHONE calls generateDb on the server; PC, PAD, SOUND and TV request
     * nothing; any other type is treated as a router, and queryDb is sent with a new id that is
     * first stored in clientMediaFileManager.
     */
    public void generateDb(){
        if (mServer != null) {
            try {
                int remoteDeviceType = LyraUtil.getDeviceType(mContext, mServerDeviceId);
                if (remoteDeviceType != DeviceType.PC.getType()
                        && remoteDeviceType != DeviceType.PAD.getType()
                        && remoteDeviceType != DeviceType.SOUND.getType()
                        && remoteDeviceType != DeviceType.TV.getType()
                        && remoteDeviceType != DeviceType.PHONE.getType()){
                    // 路由器查询，生成一个id用于区分每次请求
                    String id = generateId();
                    clientMediaFileManager.setRouterDbRandomId(id);
                    mServer.queryDb(mClientDeviceId,id);
                    Logger.i(TAG,"queryDb from 路由 id:"+id);
                } else if (remoteDeviceType == DeviceType.PHONE.getType()){
                    //拨打给手机的api - android 的查询
                    mServer.generateDb(mClientDeviceId);
                    Logger.i(TAG,"queryDb from 手机");
                }
            } catch (Exception e) {
                Logger.e(TAG,"generateDb error "+e);
            }
        }
    }

    public String getVolumeName(){
        return volumeName;
    }


    /**
     * initSearch, search and cancelSearch call the server directly, so they need a bound server.
     * The init search outcome comes back through onInitSearchResult.
     */
    public void initSearch(int type){
        Logger.d(TAG,"initSearch enter");
        mServer.initSearch(mClientDeviceId,type,mServerStatusListener);
    }

    public String search(String key){
        return mServer.search(mClientDeviceId,key);
    }

    public void cancelSearch(String randomId){
        mServer.cancelSearch(randomId);
    }

    /**
     * Routes an insert through the router listener, so it gets the same path mapping and thumbnail
     * pull as a server event.
     */
    public void insertRouterMedia(@NonNull String deviceId,@NonNull String remotePath,@NonNull String mimeType,@NonNull String propertyJson){
        mRouterListener.onMediaInsert(deviceId,remotePath,mimeType,propertyJson);
    }

}
