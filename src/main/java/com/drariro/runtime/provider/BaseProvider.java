package com.drariro.runtime.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * One part of DataContentProvider, served under the path of its ProviderConfiguration. Calls are
 * dispatched to its public methods annotated with CallMethod, which take (method, arg, extras)
 * and return a Bundle; URIs are matched against the paths registered in onRegisterPath.
 */
public abstract class BaseProvider {

    /**
     * Sub-paths of one BaseProvider: "/register" matches "&lt;path&gt;/register", "*" one segment.
     */
    public static final class PathRegistry {
        private final UriMatcher mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        private final String mBasePath;

        PathRegistry(String basePath) {
            mBasePath = basePath;
        }

        public void addPath(@NonNull String path, int code) {
            String sub = path.startsWith("/") ? path.substring(1) : path;
            mMatcher.addURI("*", TextUtils.isEmpty(sub) ? mBasePath : mBasePath + "/" + sub, code);
        }

        int match(Uri uri) {
            return mMatcher.match(uri);
        }
    }

    private Context mContext;
    private PathRegistry mPathRegistry;

    /**
     * Called by DataContentProvider before onCreate.
     */
    final void attach(Context context) {
        mContext = context;
        mPathRegistry = new PathRegistry(getPath());
        onRegisterPath(mPathRegistry);
    }

    public final String getPath() {
        return getClass().getAnnotation(ProviderConfiguration.class).path();
    }

    public Context getContext() {
        return mContext;
    }

    public boolean onCreate() {
        return true;
    }

    protected void onRegisterPath(@NonNull PathRegistry resolver) {
    }

    /**
     * The code the uri was registered with, or UriMatcher.NO_MATCH.
     */
    protected int matchPath(Uri uri) {
        return mPathRegistry.match(uri);
    }

    @Nullable
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) throws DataProviderException {
        return null;
    }

    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) throws DataProviderException {
        return null;
    }

    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs)
            throws DataProviderException {
        return 0;
    }

    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) throws DataProviderException {
        return 0;
    }

    /**
     * Runs the CallMethod whose value lists method (or whose regex matches it); null when none
     * does. An exception thrown by the method is rethrown as is.
     */
    @Nullable
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        for (Method m : getClass().getMethods()) {
            CallMethod callMethod = m.getAnnotation(CallMethod.class);
            if (callMethod == null || !accepts(callMethod, method)) {
                continue;
            }
            try {
                return (Bundle) m.invoke(this, method, arg, extras);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
            }
        }
        return null;
    }

    private static boolean accepts(CallMethod callMethod, String method) {
        for (String name : callMethod.value()) {
            if (name.equals(method)) {
                return true;
            }
        }
        String regex = callMethod.regex();
        return !TextUtils.isEmpty(regex) && method.matches(regex);
    }
}
