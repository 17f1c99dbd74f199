/*
 * Pairs a View with a name, both held in final public fields.
 */
package com.miui.circulate.world.view.ball;

import android.view.View;

public class NamedView {
    public final View view;
    public final String name;

    public NamedView(View view, String name) {
        this.view = view;
        this.name = name;
    }
}
