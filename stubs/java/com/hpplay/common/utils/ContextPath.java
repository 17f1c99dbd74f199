// Stand-in for the third-party cast SDK (com.hpplay): named folders under the app's files folder.
package com.hpplay.common.utils;

import android.content.Context;

import java.io.File;

public class ContextPath {
    private final Context context;

    public ContextPath(Context context) {
        this.context = context;
    }

    public String getPath(String name) {
        return new File(context.getFilesDir(), name).getPath();
    }

    public static String jointPath(String parent, String child) {
        return new File(parent, child).getPath();
    }
}
