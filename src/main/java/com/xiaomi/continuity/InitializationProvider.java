/*
 * Content provider with no data. It reports successful creation and rejects every query, type
 * lookup, insert, delete and update with IllegalStateException. Its only output is the SDK version
 * code and name written by dump.
 */
package com.xiaomi.continuity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Empty ContentProvider
 */
public class InitializationProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // Returning true marks the provider as loaded; nothing is set up.
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] argStrings, @Nullable String argString, @Nullable String[] argStrings1, @Nullable String argString1) {
        // Every data operation fails the same way, so callers see an exception rather than an
        // empty result.
        throw new IllegalStateException("Not allowed.");
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        throw new IllegalStateException("Not allowed.");
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        throw new IllegalStateException("Not allowed.");
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String s, @Nullable String[] strings) {
        throw new IllegalStateException("Not allowed.");
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String s, @Nullable String[] strings) {
        throw new IllegalStateException("Not allowed.");
    }


    /**
     * Called for diagnostic dumps such as dumpsys; prints a header followed by the version code
     * and the version name, each on an indented line.
     */
    @Override
    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        // 版本输出
        writer.append("MiContinuitySdk:").println();
        writer.append("  ").append("VERSION_CODE: ")
            .append(String.valueOf(5001170)).println();
        writer.append("  ").append("VERSION_NAME: ")
            .append("5.1.170.10.0212126").println();
    }

}
