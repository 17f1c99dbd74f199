package com.xiaomi.resource.lock;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.xiaomi.resource.lock.common.Call;
import com.xiaomi.resource.lock.common.ResourceConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the system resource lock host's provider (authority com.xiaomi.resource.lock),
 * which the program's resource lock client calls to take and give back a channel resource
 * ({@code require_resources}, {@code release_resources}, a {@link Call} under "resource_call").
 * A resource type is held by one business at a time (several remote devices of that business may
 * share it): a request of another business while it is held is answered with code 203 and the
 * holder's business; a granted request is held until released. The outcome of a request goes to
 * the requester's observers on {@code notify/<package>_<bizId>/require_result}, as the host does.
 */
public class ResourceLockProvider extends ContentProvider {

    private static final int CODE_RESOURCE_CONFLICT = 203;

    private final List<Call> mHeld = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        extras.setClassLoader(Call.class.getClassLoader());
        Call call = extras.getParcelable("resource_call");
        String type = call.getRequiredResource().getType();
        Bundle result = new Bundle();
        if ("release_resources".equals(method)) {
            mHeld.removeIf(held -> same(held, call));
            result.putInt("call_result", 0);
            return result;
        }
        if (!"require_resources".equals(method)) {
            return null;
        }
        String holder = null;
        for (Call held : mHeld) {
            if (held.getRequiredResource().getType().equals(type) && !held.getBizId().equals(call.getBizId())) {
                holder = held.getBizId();
            }
        }
        if (holder == null) {
            mHeld.removeIf(held -> same(held, call));
            mHeld.add(call);
        }
        result.putInt("call_result", 0);
        Uri.Builder notify = ResourceConstants.CONTENT_URI.buildUpon().appendPath("notify")
                .appendPath(call.getPackageName() + "_" + call.getBizId()).appendPath("require_result")
                .appendQueryParameter("biz_id", call.getBizId())
                .appendQueryParameter("remote_device_id", call.getRemoteDeviceId())
                .appendQueryParameter("require_available_resource", type)
                .appendQueryParameter("require_resource_code",
                        String.valueOf(holder == null ? 0 : CODE_RESOURCE_CONFLICT));
        if (holder != null) {
            notify.appendQueryParameter("cur_biz_id", holder);
        }
        getContext().getContentResolver().notifyChange(notify.build(), null);
        return result;
    }

    private static boolean same(Call a, Call b) {
        return a.getBizId().equals(b.getBizId()) && a.getRequiredResource().getType()
                .equals(b.getRequiredResource().getType())
                && String.valueOf(a.getRemoteDeviceId()).equals(String.valueOf(b.getRemoteDeviceId()));
    }

    // the program only calls this provider
    @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
    @Override public String getType(Uri u) { return null; }
    @Override public Uri insert(Uri u, ContentValues v) { return null; }
    @Override public int delete(Uri u, String s, String[] a) { return 0; }
    @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
}
