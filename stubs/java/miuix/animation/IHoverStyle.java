// Stand-in for the vendor UI library's pointer-hover feedback.
package miuix.animation;

import android.view.View;

import miuix.animation.base.AnimConfig;

public interface IHoverStyle {
    enum HoverEffect {
        NORMAL,
        FLOATED,
        FLOATED_WRAPPED
    }

    IHoverStyle setEffect(HoverEffect effect);

    void handleHoverOf(View view, AnimConfig... configs);
}
