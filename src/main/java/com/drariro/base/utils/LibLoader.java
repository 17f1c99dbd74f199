/*
 * Loads each native library name at most once, remembering loaded names in a static set.
 */
package com.drariro.base.utils;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class LibLoader {

    private static final Set<String> sAlreadyLoadLibs = new HashSet<>();

    private LibLoader() {
    }

    /**
     * 安全加载库
     */
    public static void loadLibrary(String label) {
        // Check and load share one lock; a name is recorded only after loadLibrary returns, so a
        // failed load can be retried.
        synchronized (sAlreadyLoadLibs) {
            if (!sAlreadyLoadLibs.contains(Objects.requireNonNull(label))) {
                System.loadLibrary(label);
                sAlreadyLoadLibs.add(label);
            }
        }
    }

}
