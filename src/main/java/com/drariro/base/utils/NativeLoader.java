/*
 * Loads each native library at most once per process by recording its name in a shared set under
 * the set's lock. A failing System.loadLibrary throws before the name is recorded, so a later call
 * tries the load again.
 */
package com.drariro.base.utils;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public abstract class NativeLoader {

    private static final Set loadedLibs = new HashSet();

    /**
     * load lib only once, support repeat call
     */
    public static void loadLibraryOnce(String libName) {
        synchronized (loadedLibs) {
            if (loadedLibs.contains(Objects.requireNonNull(libName))) {
                return;
            }

            System.loadLibrary(libName);
            loadedLibs.add(libName);
        }
    }
}
