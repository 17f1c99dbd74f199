package com.drariro.runtime.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drariro.base.utils.Logger2;
import com.drariro.runtime.messenger.MessengerProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The runtime's provider (content://provider.drariro.mi.com). A URI goes to the BaseProvider whose
 * path is its first segment; a call method "content://&lt;authority&gt;/&lt;path&gt;#&lt;name&gt;"
 * goes to that provider's CallMethod name. A request no part serves returns null (or 0).
 */
public class DataContentProvider extends ContentProvider {
    private static final String TAG = "DataContentProvider";

    private final Map<String, BaseProvider> mProviders = new HashMap<>();

    @Override
    public boolean onCreate() {
        BaseProvider[] providers = {new MessengerProvider()};
        boolean created = false;
        for (BaseProvider provider : providers) {
            provider.attach(getContext());
            if (provider.onCreate()) {
                mProviders.put(provider.getPath(), provider);
                created = true;
            }
        }
        return created;
    }

    @Nullable
    private BaseProvider find(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.isEmpty() ? null : mProviders.get(segments.get(0));
    }

    /**
     * The root uri answers with a type, so clients can tell the provider is there.
     */
    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        if (uri.getPathSegments().isEmpty()) {
            return "vnd.android.cursor.dir/vnd.drariro.provider";
        }
        BaseProvider provider = find(uri);
        return provider == null ? null : provider.getType(uri);
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        BaseProvider provider = find(uri);
        try {
            return provider == null ? null : provider.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (DataProviderException e) {
            Logger2.errorWithCause(TAG, e, "query %s", uri);
            return null;
        }
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        BaseProvider provider = find(uri);
        try {
            return provider == null ? null : provider.insert(uri, values);
        } catch (DataProviderException e) {
            Logger2.errorWithCause(TAG, e, "insert %s", uri);
            return null;
        }
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        BaseProvider provider = find(uri);
        try {
            return provider == null ? 0 : provider.delete(uri, selection, selectionArgs);
        } catch (DataProviderException e) {
            Logger2.errorWithCause(TAG, e, "delete %s", uri);
            return 0;
        }
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        BaseProvider provider = find(uri);
        try {
            return provider == null ? 0 : provider.update(uri, values, selection, selectionArgs);
        } catch (DataProviderException e) {
            Logger2.errorWithCause(TAG, e, "update %s", uri);
            return 0;
        }
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        int hash = method.lastIndexOf('#');
        if (hash < 0) {
            return null;
        }
        BaseProvider provider = find(Uri.parse(method.substring(0, hash)));
        return provider == null ? null : provider.call(method.substring(hash + 1), arg, extras);
    }
}
