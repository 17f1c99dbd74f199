// Stand-in for the vendor UI library's show/hide animation: the alpha and scale a view takes when
// shown and hidden.
package miuix.animation;

import miuix.animation.base.AnimConfig;

public interface IVisibleStyle {
    enum VisibleType {
        SHOW,
        HIDE
    }

    IVisibleStyle setAlpha(float alpha, VisibleType... types);

    IVisibleStyle setScale(float scale, VisibleType... types);

    void show(AnimConfig... configs);

    void hide(AnimConfig... configs);

    void setShow();

    IVisibleStyle setHide();
}
