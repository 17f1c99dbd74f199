/*
 * A URLSpan that keeps the inherited link behaviour but draws its text in the cta_link_color
 * resource colour with no underline; the colour is read from the stored context on each draw-state
 * update.
 */
package com.miui.circulate.world.ui.appcirculate;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.URLSpan;

import androidx.annotation.NonNull;

import com.miui.circulate.world.R;

public class CtaUrlSpan extends URLSpan {
    Context mContext;

    public CtaUrlSpan(Context context,String url) {
        super(url);
        mContext = context;
    }
    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(mContext.getResources().getColor(R.color.cta_link_color));
        ds.setUnderlineText(false);
    }
}
