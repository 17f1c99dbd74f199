/*
 * Answers requests from other apps through ContentProvider.call, dispatching on the method string.
 * It can report casting state, the small-window and private-protect settings or the DFS privacy
 * permission, revoke privacy consent, or set the DFS permission. Each branch logs the calling
 * package. Any exception is logged and yields null, as does an unrecognised method. query, insert,
 * update, delete and getType only return null or 0, and onCreate returns false.
 */
package com.drariro.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.drariro.server.MirrorCastManager;
import com.drariro.util.DrariRoLog;
import com.drariro.util.PrivacyUtils2;

import com.drariro.data.sp.PrefWrapper;

import tracking2.TrackerManager;

/**
 * 第三方主动访问milink
 */
public class PublicDrariRoProvider extends ContentProvider {
	private static final String TAG = "ML::PublicDrariRoProvider";

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		try {
			// Package of the app making this call; it is used in every log line and, in
			// privacydfs_set, for the permission check.
			final String packageName = getCallingPackage();
			if ("drariro_casting".equals(method)) {
				boolean isCasting = MirrorCastManager.getInstance().isCasting();
				DrariRoLog.logRemote(TAG, "call PublicDrariRoProvider from: " + packageName + ", drariro_casting: " + isCasting);
				Bundle bundle = new Bundle();
				// The result key is the method name itself, so callers read the boolean under
				// "drariro_casting".
				bundle.putBoolean(method, isCasting);
				return bundle;
			} else if ("privacy_revoke".equals(method)) {
				DrariRoLog.logRemote(TAG, "call PublicDrariRoProvider privacy_revoke from: " + packageName);
				// Order: record the revoke time, clear the local and remote privacy flags, release
				// the tracker, then report the revocation. An exception midway skips the remaining
				// steps and the method returns null instead of an empty Bundle.
				PrefWrapper.setPrivacyRevokeTime(getContext(), System.currentTimeMillis());
				PrefWrapper.setLocalPrivacyState(getContext(), false);
				PrefWrapper.setRemotePrivacyState(getContext(), false);
				TrackerManager.getInstance().release();
				PrivacyUtils2.reportPrivacyRevoke(getContext());
				return new Bundle();
			} else if ("privacydfs_get".equals(method)) {
				DrariRoLog.logRemote(TAG, "call PublicDrariRoProvider privacy_get from: " + packageName + "getDFSprivacy");
				// True when either the DFS permission flag or the CTA agreement is set, so a user
				// who agreed to CTA reports enabled even while the DFS flag is false.
				boolean isDFSPrivacy = PrefWrapper.getPermissionDFS(getContext())
						|| PrefWrapper.isCTAAgreed(getContext());
				Bundle bundle = new Bundle();
				bundle.putBoolean("enable", isDFSPrivacy);
				return bundle;
			} else if ("privacydfs_set".equals(method)) {
				DrariRoLog.logRemote(TAG, "call PublicDrariRoProvider privacy_set from: " + packageName + "setDFSprivacy");
				PackageManager pm = getContext().getPackageManager();
				// The flag is written only when the caller is a system app or shares this
				// package's signature; otherwise nothing changes, and this branch returns null in
				// both cases. An unknown package makes getApplicationInfo throw
				// NameNotFoundException, and null extras throw NullPointerException; both are
				// caught below.
				if ((pm.getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0
						|| pm.checkSignatures(getContext().getPackageName(), packageName) == PackageManager.SIGNATURE_MATCH) {
					PrefWrapper.setPermissionDFS(getContext(), extras.getBoolean("enable"));
				}
			} else if ("is_small_window".equals(method)) {
				DrariRoLog.logRemote(TAG, "call PublicDrariRoProvider isSmallWindow from: " + packageName);
				boolean privacyProtect = PrefWrapper.isSmallWindow(getContext());
				Bundle bundle = new Bundle();
				bundle.putBoolean("enable", privacyProtect);
				return bundle;
			} else if ("is_private_protect".equals(method)) {
				DrariRoLog.logRemote(TAG, "call PublicDrariRoProvider isPrivateProtect from: " + packageName);
				boolean privateProtect = PrefWrapper.isCastPrivate(getContext());
				Bundle bundle = new Bundle();
				bundle.putBoolean("enable", privateProtect);
				return bundle;
			}
		} catch (Exception e) {
			DrariRoLog.logError("catch " + "DrariRoProvider" + " call error: " + e.getMessage());
		}
		return null;
	}
}
