/*
 * Shows the casting help page. Depending on the build, it hides some sections and picks
 * international or default texts, and it hides one picture on tablets. Five taps on the cast image
 * within two seconds open DebugModeActivity. On destroy it reports to TrackerManager how long the
 * page was open and how far it was scrolled. The nested Float variant adds side padding taken from
 * portrait resources.
 */
package com.drariro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.drariro.service.R;
import com.drariro.ui.setting.DebugModeActivity;
import com.drariro.util.DrariRoLog;
import com.drariro.util.MiuiSdkHelper;

import tracking2.TrackerManager;

import java.util.HashMap;
import java.util.Map;

public class SpecificationActivity extends BaseActivity {
    private ImageView castImage;
    /**
     * Taps in the current run and the time of that run's first tap; the run restarts when a tap
     * comes 2000 ms or more after lastTapTime.
     */
    private int tapCount = 0;
    private long lastTapTime;
    /**
     * Set at the end of onCreate; trackScrollPercent subtracts it to get how long the page was
     * open, in milliseconds.
     */
    private long startTime = 0;

    private NestedScrollView scrollView;

    private void initViews() {
        scrollView = findViewById(R.id.help_scroll_view);
        castImage = findViewById(R.id.cast_image);
        // 2秒内连续点击5次进入调试模式
        castImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // lastTapTime marks the first tap of a run and is not moved by later taps, so all
                // five taps must fall within 2 s of the first. Taps at 0, 400, 900, 1500 and 1900
                // ms open debug mode, while a tap at 2100 ms starts a new run at count 1.
                if (tapCount == 0) {
                    lastTapTime = System.currentTimeMillis();
                    tapCount++;
                } else if (System.currentTimeMillis() - lastTapTime < 2000) {
                    tapCount++;
                } else {
                    lastTapTime = System.currentTimeMillis();
                    tapCount = 1;
                }

                if (tapCount == 5) {
                    startActivity(new Intent(SpecificationActivity.this, DebugModeActivity.class));
                    // Resetting to 0 makes the next tap begin a new run; without it the count
                    // would pass 5 and never match again until a slow tap reset it.
                    tapCount = 0;
                }
            }
        });

        boolean isGlobal = MiuiSdkHelper.isInternationalBuild();
        if (isGlobal) {
            //隐藏多余的layout
            findViewById(R.id.help_page_picture_02_view).setVisibility(View.GONE);
            findViewById(R.id.help_page_picture_03_view).setVisibility(View.GONE);
            findViewById(R.id.help_page_picture_05_view).setVisibility(View.GONE);
            findViewById(R.id.logo_letv_view).setVisibility(View.GONE);
            findViewById(R.id.lebo_help_container).setVisibility(View.GONE);
        }
        TextView question2Step1 = (TextView) findViewById(R.id.question_2_step_1);
        // Step numbers are passed as format arguments to strings that hold the placeholders. The
        // Wi-Fi and connect-step texts take two and three numbers, and their global variants are
        // used on international builds.
        question2Step1.setText(String.format(getString(R.string.help_page_text_05), 1));
        TextView question2Step2 = (TextView) findViewById(R.id.question_2_step_2);
        question2Step2.setText(String.format(getString(R.string.help_page_text_08), 2));
        TextView question2Step3 = (TextView) findViewById(R.id.question_2_step_3);
        question2Step3.setText(String.format(getString(R.string.help_page_text_11), 3));
        TextView questionWifi = (TextView) findViewById(R.id.help_page_text_06_view);
        questionWifi.setText(String.format(getString(isGlobal ? R.string.help_page_text_06_global : R.string.help_page_text_06), 1, 2));
        TextView questionConnectSteps = (TextView) findViewById(R.id.help_page_text_14_view);
        questionConnectSteps.setText(String.format(getString(isGlobal ? R.string.help_page_text_14_global : R.string.help_page_text_14), 1, 2, 3));

        TextView questionVideo = (TextView) findViewById(R.id.help_page_text_55_view);
        questionVideo.setText(String.format(getString(isGlobal ? R.string.help_page_text_55_global : R.string.help_page_text_55), 4));
        TextView questionConnectPeople = (TextView) findViewById(R.id.help_page_text_09_view);
        questionConnectPeople.setText(isGlobal ? R.string.help_page_text_09_global : R.string.help_page_text_09);

        //平板隐藏三方电视文字
        if (MiuiSdkHelper.isTablet()) {
            findViewById(R.id.help_page_picture_03_view).setVisibility(View.GONE);
        }
    }

    /**
     * The percent is scrollY over the scrollable range, which is content height minus viewport
     * height. A 3000 px child in a 1000 px view scrolled to 1500 gives 0.75, reported as "75".
     * duration_range carries the raw elapsed milliseconds. Any exception is only logged, so
     * tracking cannot interrupt onDestroy.
     */
    private void trackScrollPercent() {
        try {
            float scrollY = (float) scrollView.getScrollY();
            View relChild = scrollView.getChildAt(0);
            float h = (float) relChild.getMeasuredHeight();
            float childH = (float) scrollView.getMeasuredHeight();
            float scrollPercent = scrollY / (h - childH);
            Map h2 = new HashMap<String, String>();
            h2.put("duration_range", String.valueOf(System.currentTimeMillis() - startTime));
            h2.put("percent", String.valueOf((int) (scrollPercent * 100)));
            TrackerManager.getInstance().track("cast_help", h2);
        } catch (Exception e) {
            DrariRoLog.logErrorWithTag("ML::SpecificationActivity", "catch trackScrollPercent error: " + e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced except on tablets, on Cetus devices when running the Float variant,
        // and on Zizhan or Babylon devices, which keep the default orientation.
        if (!MiuiSdkHelper.isTablet()
                && !(MiuiSdkHelper.isCetusDevice() && this instanceof Float)
                && !MiuiSdkHelper.isZizhanDevice()
                && !MiuiSdkHelper.isBabylonDevice()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        configureActionBar();

        setContentView(R.layout.activity_specification);
        initViews();

        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, while the view fields still hold the laid-out views whose
        // scroll position and sizes it reads.
        trackScrollPercent();
    }

    public static class Float extends SpecificationActivity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A copy of the configuration set to portrait is used only to read the left margin as
            // portrait resources define it, so the side padding is the same in either orientation.
            // The bottom padding comes from the current resources.
            Configuration newConfig = new Configuration(getResources().getConfiguration());
            newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
            Context context = createConfigurationContext(newConfig);
            int width = (int) context.getResources().getDimension(R.dimen.drariro_page_marginLeft_L);
            int bottom = (int) getResources().getDimension(R.dimen.drariro_page_paddingBottom);
            findViewById(R.id.help_content_layout).setPadding(width, 0, width, bottom);
        }
    }
}
