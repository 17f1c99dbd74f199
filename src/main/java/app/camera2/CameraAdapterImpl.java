/*
 * Loads the camera list from the JSON metadata that DistCameraProvider returns, picks a worker
 * camera manager from it, and forwards every camera call to that worker. The constructor needs the
 * application context. It fills cameraInfos first and then calls initWorker, which reads those
 * entries to choose between the IP camera manager and the local one. Each override passes its
 * arguments unchanged to worker and adds no checks of its own. findCameraInfo reads the same map
 * to resolve a requested id to a configured camera.
 */
package app.camera2;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xiaomi.vtcamera.MiVirtualCameraServiceApp;
import com.xiaomi.vtcamera.dist.DistCameraProvider;
import com.xiaomi.vtcamera.rpc.jsonrpc.CameraDisconnectedArgs;
import com.xiaomi.vtcamera.rpc.jsonrpc.CloseExtra;
import com.xiaomi.vtcamera.rpc.jsonrpc.ConfigureExtras;
import com.xiaomi.vtcamera.rpc.jsonrpc.IRpcCamera;
import com.xiaomi.vtcamera.rpc.jsonrpc.OpenExtra;
import com.xiaomi.vtcamera.rpc.jsonrpc.VersionResult;
import com.xiaomi.vtcamera.rpc.rmicontract.MetaParser;
import com.xiaomi.vtcamera.rpc.rmicontract.StreamParam;
import com.xiaomi.vtcamera.rpc.rmicontract.meta.MetaAttribute;
import com.xiaomi.vtcamera.rpc.rmicontract.meta.MetaData;
import com.xiaomi.vtcamera.rpc.rmicontract.meta.MetaSize;
import com.xiaomi.vtcamera.utils.Lazy;
import com.xiaomi.vtcamera.utils.VcsLog;

import camera.BaseCameraManager;
import camera.IpCameraManager;
import camera.LocalCameraManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public final class CameraAdapterImpl extends BaseCameraManager
{
    /**
     * getInstance casts FACTORY.get() to this class. A new adapter is built only through create().
     */
    public static final Lazy FACTORY = new Lazy()
    {
        @Override
        public final Object create()
        {
            return new CameraAdapterImpl();
        }
    };

    /**
     * Set only by initWorker. The constructor does not reach initWorker when the application
     * context is null, so worker then stays unassigned.
     */
    public BaseCameraManager worker;
    /**
     * Keyed by CameraMetaInfo.name, the camera id as a string; a later entry with the same id
     * replaces the earlier one.
     */
    public final HashMap cameraInfos;
    public static CameraAdapterImpl getInstance() {
        return (CameraAdapterImpl)FACTORY.get();
    }
    /**
     * Parsing must come before initWorker, because the worker is chosen from the paths of the
     * parsed entries.
     */
    public CameraAdapterImpl(){
        cameraInfos = new HashMap<>(2);
        final Context appContext = MiVirtualCameraServiceApp.getAppContext();
        if (appContext != null) {
            parseCameraConfig(appContext);
            initWorker();
        }
        else {
            VcsLog.error("AdapterImpl", "error!!! null context");
        }
    }
    /**
     * This override and the ones after it hand each argument to worker in the same order,
     * including the future that receives the result.
     */
    @Override
    public final void startPreview(final String s, final int n, final int n2, final StreamParam[] array, final CompletableFuture completableFuture)
    {
        worker.startPreview(s, n, n2, array, completableFuture);
    }

    @Override
    public final void startCapture(final String s, final int n, final int n2, final StreamParam[] array, final CompletableFuture completableFuture)
    {
        worker.startCapture(s, n, n2, array, completableFuture);
    }

    @Override
    public final void setParameter(final String s, final int n, final int n2, final String s2, final CompletableFuture completableFuture)
    {
        worker.setParameter(s, n, n2, s2, completableFuture);
    }

    @Override
    public final void getParameter(final String s, final int n, final int n2, final String s2, final CompletableFuture completableFuture)
    {
        worker.getParameter(s, n, n2, s2, completableFuture);
    }

    @Override
    public final void setRenderConfig(final String s, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final CompletableFuture completableFuture)
    {
        worker.setRenderConfig(s, n, n2, n3, n4, n5, n6, completableFuture);
    }

    @Override
    public final void stopPreview(final String s, final int n, final int n2, final StreamParam[] array, final CompletableFuture completableFuture)
    {
        worker.stopPreview(s, n, n2, array, completableFuture);
    }

    @Override
    public final void openCamera(final String s, final String s2, final int n, final int n2, final int n3, final OpenExtra openExtra, final CompletableFuture completableFuture)
    {
        worker.openCamera(s, s2, n, n2, n3, openExtra, completableFuture);
    }

    @Override
    public final void configureStreams(final String s, final int n, final int n2, final StreamParam[] array, final ConfigureExtras configureExtras, final CompletableFuture completableFuture)
    {
        worker.configureStreams(s, n, n2, array, configureExtras, completableFuture);
    }

    @Override
    public final void reportDisconnected(final String s, final CameraDisconnectedArgs cameraDisconnectedArgs, final CompletableFuture completableFuture)
    {
        worker.reportDisconnected(s, cameraDisconnectedArgs, completableFuture);
    }

    @Override
    public final void closeCamera3(final String s, final int n, final int n2, final CompletableFuture completableFuture, final CloseExtra openExtra)
    {
        worker.closeCamera3(s, n, n2, completableFuture, openExtra);
    }

    @Override
    public final void onCameraClosed(String s){
        worker.onCameraClosed(s);
    }

    @Override
    public final void openCamera(final String s, final IRpcCamera.Callback callback)
    {
        worker.openCamera(s, callback);
    }

    @Override
    public final VersionResult querySupportedVersions()
    {
        return worker.querySupportedVersions();
    }

    /**
     * Accepts only a JSON array whose first element is an object with "dhType" equal to "2". Only
     * that object's "attr" member is parsed, and any other array elements are ignored. A
     * non-array, an empty array, a non-object first element or any other dhType throws
     * IllegalArgumentException, which propagates out of the constructor.
     */
    public final void parseCameraConfig(final Context context) {
        final JsonElement parseString = JsonParser.parseString(DistCameraProvider.getMetaData(context));
        if (parseString.isJsonArray()) {
            final JsonArray asJsonArray = parseString.getAsJsonArray();
            if (asJsonArray.size() >= 1 && asJsonArray.get(0).isJsonObject()) {
                final JsonObject asJsonObject = asJsonArray.get(0).getAsJsonObject();
                if ("2".equals(asJsonObject.get("dhType").getAsString())) {
                    parseMetaDataInfo(asJsonObject.getAsJsonObject("attr").toString());
                }
                else {
                    throw new IllegalArgumentException("Invalid camera configuration file");
                }
            }
            else {
                throw new IllegalArgumentException("Invalid camera configuration file");
            }
        }
        else {
            throw new IllegalArgumentException("Invalid camera configuration file");
        }
    }
    /**
     * Does nothing when the parser returns null or no attribute list. Otherwise it builds one
     * CameraMetaInfo per attribute.
     */
    private void parseMetaDataInfo(final String s) {
        final MetaData fromJson = MetaParser.fromJson(s);
        if (fromJson != null && fromJson.attributes != null) {
            for (final MetaAttribute metaAttribute : fromJson.attributes) {
                // The numeric camera id becomes the map key as a string. For example, cameraId 0
                // is stored under "0".
                final CameraMetaInfo cameraInfo = new CameraMetaInfo(String.valueOf(metaAttribute.cameraId));
                cameraInfo.ids = metaAttribute.mMappedIds;
                cameraInfo.tag = metaAttribute.facing;
                cameraInfo.cropArea = metaAttribute.mCropArea;
                // The camera type is stored in path, which initWorker compares against "ipcamera".
                cameraInfo.path = metaAttribute.mCameraType;
                final List<MetaSize> mSizes = metaAttribute.mCharacter.previewCharacter.mSizes;
                // items is assigned only for a non-empty size list; otherwise it keeps
                // CameraMetaInfo's own value.
                if (mSizes != null && mSizes.size() > 0) {
                    final ArrayList items = new ArrayList<>(mSizes.size());
                    final Iterator<MetaSize> iterator2 = mSizes.iterator();
                    while (iterator2.hasNext()) {
                        items.add(iterator2.next().getSize());
                    }
                    cameraInfo.items = items;
                }
                // The orientation is kept in count.
                cameraInfo.count = metaAttribute.orientation;
                this.cameraInfos.put(cameraInfo.name, cameraInfo);
            }
        }
    }
    // Matches by id, then by mapped ids, then "0" to the back and "1" to the front camera.
    public final CameraMetaInfo findCameraInfo(final String s) {
        // Locks on this adapter for the whole search. initWorker's scan takes the same lock.
        synchronized (this) {
            // The three tests run per entry, in HashMap order. An entry that matches by tag can
            // therefore be returned before a later entry whose name equals s.
            for (final CameraMetaInfo cameraInfo : (Collection<CameraMetaInfo>) this.cameraInfos.values()) {
                if (cameraInfo.name.equals(s)) {
                    return cameraInfo;
                }
                if (cameraInfo.ids != null) {
                    // Runs only for entries that have mapped ids, so s must then be a decimal
                    // integer, or parseInt throws NumberFormatException.
                    final int id = Integer.parseInt(s);
                    for (final int mappedId : cameraInfo.ids) {
                        if (mappedId == id) {
                            return cameraInfo;
                        }
                    }
                }
                final String tag = cameraInfo.tag;
                // Maps s to a case number: "0" gives 0, "1" gives 1, and anything else gives -1.
                // The hash check narrows the choice before equals confirms the string. For
                // example, "1" has hash 49 and equals "1", so n2 becomes 1.
                final int hashCode = s.hashCode();
                int n2 = -1;
                Label_0140: {
                    if (hashCode == 48) {
                        if (s.equals("0")) {
                            n2 = 0;
                            break Label_0140;
                        }
                    }
                    else if (hashCode == 49 && s.equals("1")) {
                        n2 = 1;
                        break Label_0140;
                    }
                    n2 = -1;
                }
                // Case 1 returns the entry only when its tag is "front", and case 0 only when its
                // tag is "back". Otherwise, and for -1, the loop moves on to the next entry.
                switch (n2) {
                    default: {
                        continue;
                    }
                    case 1: {
                        if (!tag.equals("front")) {
                            continue;
                        }
                        return cameraInfo;
                    }
                    case 0: {
                        if (tag.equals("back")) {
                            return cameraInfo;
                        }
                        continue;
                    }
                }
            }
            // Reached when no entry matches by name, mapped id or front/back tag.
            return null;
        }
    }

    // An "ipcamera" entry selects the IP camera worker, otherwise the local one.
    public final void initWorker() {
        boolean equals = false;
        // Only the scan of the map is locked. The worker field is assigned after the lock is
        // released.
        synchronized (this) {
            final Iterator<CameraMetaInfo> iterator = this.cameraInfos.values().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().path.equals("ipcamera")) {
                    equals = true;
                    break;
                }
            }
        }
        // A single "ipcamera" entry is enough to choose the IP manager. An empty map selects the
        // local manager.
        if (equals) {
            this.worker = IpCameraManager.getInstance();
            VcsLog.debug("AdapterImpl", "initWorker virtual camera version = 3.01.260321.2");
        }
        else {
            this.worker = LocalCameraManager.getInstance();
            VcsLog.debug("AdapterImpl", "initWorker virtual camera version = 3.01.260321.2");
        }
    }
}
