/*
 * FileProvider whose onCreate returns true without calling the superclass.
 */
package com.miui.circulate.world;

import androidx.core.content.FileProvider;

public class CtaProvider extends FileProvider {
    @Override
    public boolean onCreate() {
        return true;
    }
}
