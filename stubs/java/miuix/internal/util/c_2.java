// Stand-in for the vendor UI library's list-item press effect (short name): the item scales
// down while pressed, through Folme's touch style.
package miuix.internal.util;

import android.view.View;

import miuix.animation.Folme;
import miuix.animation.ITouchStyle;

public class c_2 {
    public static void b(View view) {
        Folme.useAt(view).touch().setScale(0.95f, ITouchStyle.TouchType.DOWN)
                .setScale(1f, ITouchStyle.TouchType.UP).handleTouchOf(view);
    }
}
