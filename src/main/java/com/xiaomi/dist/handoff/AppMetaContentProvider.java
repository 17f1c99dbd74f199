/*
 * Exposes app metadata to other processes only through call; the insert, update, delete, query and
 * type methods do nothing and return zero or null. Each call looks up the RemoteBundleSource
 * component and answers from it. getAppInfo returns the bundle stored under a package name, or
 * under an integer id when no name is given. getAppId returns a new bundle holding the id mapped
 * to a package name. openAssetFile serves a packaged asset named by the URI's last path segment.
 */
package com.xiaomi.dist.handoff;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import app.handoff.Logger2;
import app.handoff.RemoteBundleSource;
import app.handoff.ServiceLocator;

public class AppMetaContentProvider extends ContentProvider {
    private static final String TAG = CommonConstants.TAG_PREF + "AppMetaProvider";

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        Logger2.info(TAG, "call method %s", method);
        // Both methods read their arguments from extras, so a null bundle ends the call before any
        // lookup.
        if (extras == null) {
            Log.e(TAG, "extra is null", null);
            return null;
        }

        Bundle outState = null;
        RemoteBundleSource source =
                ServiceLocator.getComponent(getContext(), RemoteBundleSource.class);

        switch (method) {
            case CommonConstants.AppMetaMethod.GET_APP_INFO:
                String androidPackageName = extras.getString(CommonConstants.AppMetaParams.KEY_ANDROID_PACKAGE_NAME);
                // A non-empty package name takes precedence; the id is used only when the name is
                // missing or empty.
                if (!TextUtils.isEmpty(androidPackageName)) {
                    Logger2.info(TAG, "call package is %s", androidPackageName);
                    outState = source.getBundleByKey(androidPackageName);
                } else {
                    // containsKey is checked because getInt returns 0 for an absent key, which
                    // would look the same as a real id of 0.
                    if (extras.containsKey(CommonConstants.AppMetaParams.KEY_APP_ID)) {
                        int appId = extras.getInt(CommonConstants.AppMetaParams.KEY_APP_ID);
                        Logger2.info(TAG, "call package id is %d", appId);
                        outState = source.getBundleById(appId);
                    } else {
                        // outState stays null here, so the caller receives null.
                        Log.e(TAG, "getAppInfo require appId or androidPackageName in extras bundle", null);
                    }
                }
                break;
            case CommonConstants.AppMetaMethod.GET_APP_ID:
                androidPackageName = extras.getString(CommonConstants.AppMetaParams.KEY_ANDROID_PACKAGE_NAME);
                if (!TextUtils.isEmpty(androidPackageName)) {
                    Logger2.info(TAG, "call package is %s", androidPackageName);
                    outState = new Bundle();
                    // The id is stored under the same appId key that getAppInfo reads, so this
                    // result can feed a later getAppInfo call.
                    outState.putInt(CommonConstants.AppMetaParams.KEY_APP_ID, source.getIntValue(androidPackageName));
                } else {
                    Log.e(TAG, "getAppId require androidPackageName in extras bundle", null);
                    return null;
                }
                break;
            // Unknown method names fall through and return null.
            default:
                break;
        }

        return outState;
    }

    @Nullable
    @Override
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode) {
        try {
            Logger2.info(TAG, "openAssetFile %s", uri.toString());
            // For a URI whose last segment is logo.png, this opens the asset logo.png. Any
            // IOException, such as a missing asset, is logged and null is returned.
            return getContext().getAssets().openFd(uri.getLastPathSegment());
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable
    String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable
    String[] selectionArgs) {
        return 0;
    }
}
