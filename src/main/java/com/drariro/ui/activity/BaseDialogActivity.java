/*
 * Reports each resume-to-pause span of an activity to CastStat as a page start and end.
 */
package com.drariro.ui.activity;

import com.drariro.util.stat.CastStat;

import miuix.appcompat.app.AppCompatActivity;

public class BaseDialogActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the runtime subclass name, so each subclass is tracked as a separate page.
        CastStat.getInstance().trackPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        CastStat.getInstance().trackPageEnd(getClass().getSimpleName());
    }
}
