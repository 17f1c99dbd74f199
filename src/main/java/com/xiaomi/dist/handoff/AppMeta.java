/*
 * Immutable value describing an app known to handoff: an integer id, a display name, two package
 * names, an icon as both a URI and a drawable, and a support flag. equals and hashCode use the
 * same six fields and leave out supportHandoff, so the two stay consistent with each other.
 * Instances are built once through the constructor and read only through getters.
 */
package com.xiaomi.dist.handoff;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import java.util.Objects;

public final class AppMeta {
    private final int appId;

    private final String androidPackageName;

    private final Drawable iconDrawable;

    private final String iconUri;

    private final String name;

    private final String winPackageName;

    private final boolean supportHandoff;

    /**
     * The parameter order differs from the field order: name comes before the two package names,
     * and iconUri comes before iconDrawable.
     */
    public AppMeta(int appId, String name, String androidPackageName, String winPackageName, String iconUri, Drawable
            iconDrawable, boolean supportHandoff) {
        this.appId = appId;
        this.name = name;
        this.androidPackageName = androidPackageName;
        this.winPackageName = winPackageName;
        this.iconUri = iconUri;
        this.iconDrawable = iconDrawable;
        this.supportHandoff = supportHandoff;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null || getClass() != object.getClass())
            return false;
        AppMeta that = (AppMeta) object;
        // Objects.equals treats two null fields as equal, so a missing name, package name or icon
        // does not break equality.
        return appId == that.appId && Objects.equals(name, that.name)
                && Objects.equals(androidPackageName, that.androidPackageName)
                && Objects.equals(winPackageName, that.winPackageName) && Objects.equals(iconUri, that.iconUri)
                && Objects.equals(iconDrawable, that.iconDrawable);
    }

    public String getAndroidPackageName() {
        return androidPackageName;
    }

    public int getAppId() {
        return appId;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public String getIconUri() {
        return iconUri;
    }

    public String getName() {
        return name;
    }

    public String getWinPackageName() {
        return winPackageName;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal objects always have equal
        // hashes.
        return Objects.hash(appId, name, androidPackageName, winPackageName, iconUri, iconDrawable);
    }

    public boolean isSupportHandoff() {
        return supportHandoff;
    }

    @NonNull
    @Override
    public String toString() {
        // The drawable is labelled iconBitmap in this text.
        return "AppMeta{" + "appId=" + appId + ", name=" + name + ", androidPackageName=" + androidPackageName + ", " +
                "winPackageName=" + winPackageName + ", iconUri=" + iconUri + ", iconBitmap=" + iconDrawable + ", " +
                "supportHandoff=" + supportHandoff + '}';
    }

}
