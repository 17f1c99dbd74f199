// Stand-in for the vendor Bonjour library's factory: each call gives a new Bonjour instance.
package com.miui.bonjour;

import android.content.Context;

public class BonjourFactory {
    private BonjourFactory() {
    }

    public static Bonjour create(Context context) {
        return new Bonjour(context);
    }
}
