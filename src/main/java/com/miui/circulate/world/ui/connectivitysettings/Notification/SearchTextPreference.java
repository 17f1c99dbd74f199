/*
 * Fixed text row keyed "device_search", with a searching title and a search summary set from
 * string resources in every constructor, and no touch animation.
 */
package com.miui.circulate.world.ui.connectivitysettings.Notification;

import android.content.Context;
import android.util.AttributeSet;

import com.miui.circulate.world.R;

import miuix.preference.TextPreference;
import miuix.preference.k_2;

public class SearchTextPreference extends TextPreference implements k_2 {
    public SearchTextPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SearchTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchTextPreference(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Because this runs after the superclass constructor has applied any XML attributes, the
        // fixed key replaces any key given in XML.
        setKey("device_search");
        setTitle(R.string.connect_settings_share_notification_receive_tab_searching_title);
        setSummary(R.string.connect_settings_share_notification_receive_tab_search_summary_v2_china);
    }

    @Override
    public boolean isTouchAnimationEnable() {
        return false;
    }
}
