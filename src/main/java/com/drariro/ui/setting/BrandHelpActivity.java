/*
 * Shows a static brand help layout with cutout mode and action bar applied; HelpUnitPreference
 * opens it from the link in its second text block.
 */
package com.drariro.ui.setting;

import android.os.Bundle;

import com.drariro.service.R;
import com.drariro.ui.activity.BaseActivity;

public class BrandHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_brand_help);
        setCutoutMode();
        configureActionBar();
    }
}
