package com.drariro.base.itf;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * An installed app as the runtime reports it: package name and version. It travels as entries
 * keyed by its field names.
 */
@Keep
public class AppInfo {

    private final String packageName;
    private final int versionCode;
    private final String versionName;

    private AppInfo(Builder builder) {
        this.packageName = builder.packageName;
        this.versionCode = builder.versionCode;
        this.versionName = builder.versionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * A record without a package name names no app.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(packageName);
    }

    public static class Builder {
        private String packageName;
        private int versionCode;
        private String versionName;

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setVersionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public AppInfo build() {
            return new AppInfo(this);
        }

        /**
         * A null package or version name is left out, since an entry holds no null.
         */
        public Entry[] toEntries() {
            List<Entry> entries = new ArrayList<>();
            if (packageName != null) {
                entries.add(new Entry("packageName", packageName));
            }
            entries.add(new Entry("versionCode", String.valueOf(versionCode)));
            if (versionName != null) {
                entries.add(new Entry("versionName", versionName));
            }
            return entries.toArray(new Entry[0]);
        }
    }
}
