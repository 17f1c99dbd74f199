/*
 * Process-wide watcher for the invisible-mode secure setting that passes each change on to
 * registered callbacks. getInstance builds the single instance on the application context, and its
 * constructor registers a ContentObserver whose onChange rereads the setting through ZendaVanUtil
 * and hands the current state to every callback. finish unregisters that observer, but the
 * instance stays cached, so later getInstance calls return it without registering again.
 */
package com.drariro.util.ZendaVan;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.drariro.ui.DrariRoApplication;
import com.drariro.ui.activity.ZendaVanActivity;
import com.drariro.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ZendaVanAdmin {
    public static final String INVISIBLE_MODE = "settings.secure.invisible_mode";
    private final String TAG = "ML::ZendaVanAdmin";
    private static volatile ZendaVanAdmin mZendaVanAdmin;
    Context mContext;
    List<ZendaVanCallback> zendaVanCallbacks = new ArrayList<>();
    private Uri INVISIBLE_MODE_URI;
    private ContentObserver mContentObserver;

    private ZendaVanAdmin(Context context) {
        mContext = context;
        INVISIBLE_MODE_URI = Settings.Secure.getUriFor(ZendaVanUtil.KEY_INVISIBLE_MODE_STATE);
        // new Handler() binds to the calling thread's Looper, so the first getInstance call must
        // come from a thread that has one; change callbacks run on that thread.
        mContentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                // A null or different URI is ignored; the state sent is read fresh rather than
                // taken from the change event.
                if (INVISIBLE_MODE_URI.equals(uri)) {
                    Log.i(TAG, "invisible mode status changed");
                    for (ZendaVanCallback callBack : zendaVanCallbacks) {
                        callBack.onZendaVanStatusChanged(
                                ZendaVanUtil.isZendaVanON(mContext));
                    }
                }
            }
        };
        mContext.getContentResolver().registerContentObserver(INVISIBLE_MODE_URI,
                true, mContentObserver);
    }

    public void finish(){
        mContext.getContentResolver().unregisterContentObserver(mContentObserver);
    }

    public static ZendaVanAdmin getInstance() {
        if (mZendaVanAdmin == null) {
            synchronized (ZendaVanAdmin.class) {
                if (mZendaVanAdmin == null) {
                    mZendaVanAdmin = new ZendaVanAdmin(DrariRoApplication.getAppContext());
                }
            }
        }
        return mZendaVanAdmin;
    }

    public boolean zendaVanStatus() {
        return ZendaVanUtil.isZendaVanON(mContext);
    }

    public void addCallback(ZendaVanCallback callBack) {
        // Duplicates are skipped, so a callback registered twice is still notified once per change
        // and one removeCallback detaches it.
        if (!zendaVanCallbacks.contains(callBack)) {
            this.zendaVanCallbacks.add(callBack);
        }
    }

    public void removeCallback(ZendaVanCallback callBack) {
        if (zendaVanCallbacks.contains(callBack)) {
            this.zendaVanCallbacks.remove(callBack);
        }
    }
    public void showZendaVanDialog(Context context, String title, String content) {
        // The customize flag plus title and content go to ZendaVanActivity, started from the
        // passed context rather than the stored one.
        Bundle bundle = new Bundle();
        bundle.putBoolean("customize", true);
        bundle.putString("title",title);
        bundle.putString("content",content);
        ZendaVanActivity.startWithExtras(context, bundle);
    }

}
