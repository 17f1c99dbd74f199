/*
 * Lets a shadow helper query attachment and set a background drawable and padding.
 */
package app.shadow;

import android.graphics.drawable.Drawable;

public interface ShadowDelegate {
    boolean isAttached();
    void setBackgroundDrawable(Drawable drawable);
    void setPadding(int left, int top, int right, int bottom);
}
