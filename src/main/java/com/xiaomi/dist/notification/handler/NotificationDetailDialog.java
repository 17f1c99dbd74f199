/*
 * Shows a notification's details, taken from the launch Intent, in a dialog hosted by this
 * activity, and finishes the activity when the dialog is acknowledged or cancelled. showDialog
 * checks the app id, then createDialog inflates the layout, fills it through initDialogView and
 * builds mAlertDialog. When the Intent carries a message type, initAuthDialogView swaps in an
 * auth-code section with a copy button. A posted task caps the scroll area at the visible height.
 * On a new Intent or an orientation change, the dialog is dismissed and rebuilt, and mIsFinish
 * tells the dismiss callback whether to finish the activity as well.
 */
package com.xiaomi.dist.notification.handler;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.handler.utils.NotificationDateUtils;
import com.xiaomi.dist.notification.handler.utils.OneTrackHelper;

import miuix.appcompat.app.AppCompatActivity;
import miuix.appcompat.app.t_2;

public class NotificationDetailDialog extends AppCompatActivity {
    private static final String TAG = "NotificationDetailDialog";

    /**
     * The last height task posted to the content container, kept so dismissDialog can cancel it
     * before it runs.
     */
    private Runnable mAdjustHeightTask;
    private t_2 mAlertDialog;
    /**
     * Set by finishDialog. The dismiss callback finishes the activity only when this is true, so a
     * dismiss made only to rebuild the dialog keeps the activity alive.
     */
    private boolean mIsFinish = false;

    /**
     * Re-anchors the view below the divider. topToTop is set to -1, which ConstraintLayout treats
     * as unset, so the old top constraint no longer competes with the new one.
     */
    private void adjustDescriptionLayout(@NonNull TextView descriptionView) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) descriptionView.getLayoutParams();
        layoutParams.topToBottom = R.id.dividing_line;
        layoutParams.topToTop = -1;
        layoutParams.topMargin = getResources()
                .getDimensionPixelSize(R.dimen.dialog_content_auth_number_margin_top);
        descriptionView.setLayoutParams(layoutParams);
    }

    private void adjustScrollViewHeight(View rootView) {
        NestedScrollView scrollView = rootView.findViewById(R.id.nestedScrollView);
        View mainLayout = rootView.findViewById(R.id.content_container);
        // Posted so it runs after layout, when getLocalVisibleRect reports the on-screen part of
        // the container. For example, a 1200 px container with 800 px visible caps the scroll view
        // at 800 px, and the rest scrolls.
        mainLayout.post(mAdjustHeightTask = () -> {
            Rect visibleRect = new Rect();
            mainLayout.getLocalVisibleRect(visibleRect);
            int dialogHeight = visibleRect.height();
            Log.d(TAG, "content height: " + mainLayout.getHeight() + ", visible height: "
                    + dialogHeight);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) scrollView.getLayoutParams();
            layoutParams.matchConstraintMaxHeight = dialogHeight;
            scrollView.setLayoutParams(layoutParams);
        });
    }

    /**
     * Only landscape changes anything. Portrait needs no restore, because createDialog inflates a
     * fresh view tree on every rebuild.
     */
    private void configureForOrientation(@NonNull FrameLayout deviceImageLayout, @NonNull TextView subtitle) {
        if (isLandscape()) {
            deviceImageLayout.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) subtitle.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, 0, layoutParams.rightMargin,
                    layoutParams.bottomMargin);
            subtitle.setLayoutParams(layoutParams);
        }
    }

    @SuppressLint("InflateParams")
    private void createDialog() {
        // A new view tree on each call means changes made for a previous orientation or Intent do
        // not carry over. The null parent is why InflateParams is suppressed.
        View customView = getLayoutInflater().inflate(R.layout.notification_detail_dialog, null);
        initDialogView(customView);
        adjustScrollViewHeight(customView);

        t_2.a_2 views = new t_2.a_2(NotificationDetailDialog.this
                , miuix.appcompat.R.style.AlertDialog_Theme_DayNight);
        views.A(customView);
        views.e(true);
        // Acknowledging goes through finishDialog, which sets mIsFinish before dismissing, so the
        // dismiss callback below then ends the activity.
        views.o(R.string.dialog_know_it, (dialog, which) -> {
            Log.d(TAG, "Dismiss button clicked");
            OneTrackHelper.getInstance(this).trackClickEvent("知道了");
            finishDialog();
        });
        views.r(dialog -> {
            Log.d(TAG, "Dialog cancelled");
            finishDialog();
        });
        // Runs on every dismissal, including the rebuilds from onConfigurationChanged and
        // onNewIntent, where mIsFinish is normally false and the activity survives.
        views.s(dialog -> {
            Log.d(TAG, "Dialog dismissed");
            if (mIsFinish) {
                finish();
            }
        });

        mAlertDialog = views.a();
    }

    private void dismissDialog() {
        Log.d(TAG, "dismissDialog()");
        // The pending height task is cancelled only if the container is found through mAlertDialog
        // and the task has not already been cleared; otherwise it stays queued.
        View mainView = mAlertDialog.findViewById(R.id.content_container);
        if(mainView != null && mAdjustHeightTask != null) {
            mainView.removeCallbacks(mAdjustHeightTask);
            mAdjustHeightTask = null;
        }
        mAlertDialog.dismiss();
    }

    /**
     * When the dialog is showing, finishing is deferred to its dismiss callback; otherwise the
     * activity finishes at once. mIsFinish is set on both paths.
     */
    private void finishDialog() {
        Log.d(TAG, "finishDialog()");
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mIsFinish = true;
            dismissDialog();
        } else {
            mIsFinish = true;
            finish();
        }
    }

    /**
     * Hides the plain description and shows the auth section instead. The messageType string is
     * displayed as the code and is also what the copy button copies.
     */
    private void initAuthDialogView(@NonNull View rootView, @NonNull String messageType,
                                        @NonNull String descriptionString,
                                        @NonNull TextView contentDescriptionView) {
        TextView instruction = rootView.findViewById(R.id.instruction_text);
        ConstraintLayout authContainer = rootView.findViewById(R.id.auth_container);
        TextView authContentDescriptionTextView = rootView.findViewById(R.id.auth_content_description);
        View divider = rootView.findViewById(R.id.dividing_line);

        contentDescriptionView.setVisibility(View.GONE);
        authContentDescriptionTextView.setVisibility(View.VISIBLE);
        authContentDescriptionTextView.setText(descriptionString);

        authContainer.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        instruction.setVisibility(View.GONE);
        if (isLandscape()) {
            instruction.setVisibility(View.GONE);
        }

        adjustDescriptionLayout(authContentDescriptionTextView);
        TextView authCodeTextView = rootView.findViewById(R.id.auth_code);
        authCodeTextView.setText(messageType);

        setupCopyButton(rootView, messageType);
    }

    /**
     * All content is read from the current Intent extras, so onNewIntent must call setIntent
     * before rebuilding. Auth mode is chosen only when content_message_type is non-null, and an
     * empty string still selects it.
     */
    private void initDialogView(@NonNull View rootView) {
        ImageView contentImage = rootView.findViewById(R.id.imageView);
        TextView contentTitle = rootView.findViewById(R.id.content_title);
        TextView contentTime = rootView.findViewById(R.id.content_time);
        TextView contentDescription = rootView.findViewById(R.id.content_description);

        TextView instructionText = rootView.findViewById(R.id.instruction_text);
        TextView instructionSubtitle = rootView.findViewById(R.id.instruction_subtitle);

        FrameLayout deviceImageLayout = rootView.findViewById(R.id.icon_container);

        Intent intent = getIntent();
        // showDialog has already rejected a missing or empty app id by the time this runs.
        String appID = intent.getStringExtra("content_appId");
        int appIcon = NotificationPresenter.getIconRes(appID, getApplicationContext());
        contentImage.setImageResource(appIcon);
        contentTitle.setText(intent.getStringExtra("content_title"));
        String timeString = NotificationDateUtils.formatTimeString(this,
                intent.getStringExtra("content_time"));
        contentTime.setText(timeString);
        String descriptionString = intent.getStringExtra("content_description");
        contentDescription.setText(descriptionString);

        String deviceName = intent.getStringExtra("content_device_name");
        instructionText.setText(NotificationPresenter.getSubtitle(this, appID));
        instructionSubtitle.setText(NotificationPresenter.getTitle(this, appID, deviceName));

        configureForOrientation(deviceImageLayout, instructionSubtitle);

        String messageType = intent.getStringExtra("content_message_type");
        Log.d(TAG, "messageType: " + messageType);
        if (messageType != null) {
            initAuthDialogView(rootView, messageType, descriptionString, contentDescription);
        }
    }

    private boolean isLandscape() {
        Configuration config = getResources().getConfiguration();
        return config.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void setupCopyButton(@NonNull View rootView, @NonNull String messageType) {
        TextView copyButton = rootView.findViewById(R.id.btn_copy);
        ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        // 设置copyButton文本过长时跑马灯展示
        copyButton.post(() -> {
            // Run through post so selection and focus are applied once the button is attached.
            copyButton.setSelected(true);
            copyButton.requestFocus();
        });
        copyButton.setOnClickListener(v -> {
            // The clip holds messageType, not the description text.
            ClipData clipData = ClipData.newPlainText("验证码", messageType);
            clipboard.setPrimaryClip(clipData);
            Log.d(TAG, "copy finish");
            Toast.makeText(NotificationDetailDialog.this, R.string.toast_copy_auth_message_finish,
                    Toast.LENGTH_SHORT).show();
            OneTrackHelper.getInstance(this).trackClickEvent("复制");
        });
    }

    private void showDialog() {
        String appId = getIntent().getStringExtra("content_appId");
        // A missing or empty app id finishes the activity without building any dialog.
        if (TextUtils.isEmpty(appId)) {
            Log.e(TAG, "appId is null");
            finish();
            return;
        }
        createDialog();
        // The dialog is built even while the activity is finishing, but show is skipped in that
        // case.
        if (mAlertDialog != null && !isFinishing()) {
            mAlertDialog.show();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 横竖屏切换时重新显示对话框
        Log.d(TAG, "onConfigurationChanged()");
        // Only a visible dialog is rebuilt, and the fresh inflation picks up the new orientation
        // for the landscape layout choices.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            dismissDialog();
            showDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");
        OneTrackHelper.getInstance(this).trackExposureEvent();
        showDialog();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent()");
        // 如果接收到新的Intent，更新对话框内容
        setIntent(intent);
        // 如果对话框已经显示，则先关闭
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            dismissDialog();
        }
        showDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop()");
    }
}
