/*
 * Resolves image names in HTML text to drawable resources of the activity's own package and sizes
 * each one as a square whose side is the given line height, so inline icons match the surrounding
 * text.
 */
package com.drariro.ui.activity;

import android.graphics.drawable.Drawable;
import android.text.Html;

import androidx.core.content.ContextCompat;

import com.drariro.util.DrariRoLog;

class DrawableGetter implements Html.ImageGetter {
    final SubScreenCoverActivity activity;
    final int lineHeight;

    DrawableGetter(SubScreenCoverActivity activity, int lineHeight) {
        this.activity = activity;
        this.lineHeight = lineHeight;
    }

    @Override
    public Drawable getDrawable(String source) {
        // getIdentifier yields 0 when no drawable of that name exists in the package; that case
        // returns null below without loading anything.
        int resourceId =
                activity.getResources().getIdentifier(
                        source, "drawable", activity.getPackageName()
                );
        DrariRoLog.logDebug("ML::SubScreenCoverActivity",
                "source=" + source + ", id=" + resourceId);
        if (resourceId == 0) {
            return null;
        }

        Drawable drawable = ContextCompat.getDrawable(activity, resourceId);
        if (drawable == null) {
            DrariRoLog.logErrorWithTag("ML::SubScreenCoverActivity",
                    "drawable is null for id=" + resourceId);
            return null;
        }

        // Bounds must be set explicitly because a loaded drawable starts with empty bounds; with
        // lineHeight 40 the image is drawn 40 by 40 pixels.
        drawable.setBounds(0, 0, lineHeight, lineHeight);
        return drawable;
    }
}
