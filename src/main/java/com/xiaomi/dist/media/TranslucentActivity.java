/*
 * Shows one of three alert dialogs over a translucent activity: install, update, or connection
 * interrupted, chosen by the showType extra. start() launches it in a new task on display 0.
 * onCreate reads the extra and posts showDialog to the main handler after 500 ms. Each dialog
 * subclass only supplies resource IDs through buildArguments. BaseDialog builds the dialog, sends
 * button clicks to its listener, and finishes the host activity on a click or a dismissal. The
 * activity also finishes whenever it stops.
 */
package com.xiaomi.dist.media;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.KeyEvent;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.AppCompatActivity;

public class TranslucentActivity extends AppCompatActivity {
    public int showType;
    public ResultReceiver resultReceiver;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The int becomes showType. Only 1, 2 and 3 show a dialog; any other value makes the activity
     * finish at once.
     */
    public static void start(@NonNull Context context, int i) {
        Bundle extras = new Bundle();
        extras.putInt("showType", i);
        Intent intent = new Intent(context, TranslucentActivity.class);
        intent.putExtras(extras);
        // NEW_TASK is needed to start an activity from a context that may not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent, ActivityOptions.makeBasic().setLaunchDisplayId(0).toBundle());
    }
    public static class InstallDialog extends BaseDialog {
        @Override
        public final Bundle buildArguments() {
            Bundle bundle = new Bundle();
            bundle.putInt("titleRes", R.string.title_install);
            bundle.putInt("messageRes", R.string.message_install);
            bundle.putInt("positiveBtnRes", R.string.install);
            bundle.putInt("negativeBtnRes", R.string.cancel);

            return bundle;
        }
    }


    /**
     * Subclasses return titleRes, messageRes and positiveBtnRes, and may add negativeBtnRes. The
     * cancelable and cancelableTouchOutside keys default to true when absent. showDialog sets
     * listener before showing, and activity is filled in onCreateDialog.
     */
    public abstract static class BaseDialog extends DialogFragment implements DialogInterface.OnKeyListener {
        public DialogActionListener listener = null;
        public TranslucentActivity activity;
        public abstract Bundle buildArguments();

        private void onPositiveClick(DialogInterface dialogInterface, int which) {
            // The listener may be null; the activity finishes either way.
            if (listener != null) {
                listener.onConfirm();
            }

            activity.finish();
        }

        private void onNegativeClick(DialogInterface dialogInterface, int which) {
            if (listener != null) {
                listener.onCancel();
            }

            activity.finish();
        }

        public interface DialogActionListener {
            void onCancel();
            void onConfirm();
        }

        @Override
        @NonNull
        public final android.app.Dialog onCreateDialog(Bundle bundle) {
            MediaLogger.logInfo("mrs_TranslucentActivity", "onCreateDialog", (Object[]) null);
            // Kept so the click handlers and onDismiss can finish the host later. The cast
            // requires the dialog to be hosted by a TranslucentActivity.
            activity = (TranslucentActivity) getActivity();
            Bundle arguments = buildArguments();
            AlertDialog.Builder miuiAlertBuilder = new AlertDialog.Builder(activity, miuix.appcompat.R.style.AlertDialog_Theme_DayNight);
            setCancelable(arguments.getBoolean("cancelable", true));

            miuiAlertBuilder.setTitle(arguments.getInt("titleRes")).setMessage(arguments.getInt("messageRes"));
            // A missing key reads as 0, so the negative button is added only when a subclass
            // supplies it; DisconnectDialog supplies none.
            if (arguments.getInt("negativeBtnRes") != 0) {
                miuiAlertBuilder.setNegativeButton(arguments.getInt("negativeBtnRes"), (dialogInterface, i) -> this.onNegativeClick(dialogInterface, i));
            }
            miuiAlertBuilder.setPositiveButton(arguments.getInt("positiveBtnRes"), (dialogInterface, i) -> this.onPositiveClick(dialogInterface, i));
            android.app.Dialog create = miuiAlertBuilder.create();
            create.setOnKeyListener(this);
            create.setCanceledOnTouchOutside(arguments.getBoolean("cancelableTouchOutside", true));
            return create;
        }

        @Override
        public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
            // Returning false leaves every key, including back, to the dialog's default handling.
            return false;
        }

        @Override
        public final void onDismiss(@NonNull DialogInterface dialogInterface) {
            super.onDismiss(dialogInterface);
            // Finishing on dismiss means the activity does not outlive its dialog.
            activity.finish();
        }
    }

    public static class DisconnectDialog extends BaseDialog {
        @Override
        public final Bundle buildArguments() {
            // Has a single acknowledgement button, so only onConfirm can fire.
            Bundle bundle = new Bundle();
            bundle.putInt("titleRes", R.string.title_connection_interrupted);
            bundle.putInt("messageRes", R.string.message_connection_interrupted);
            bundle.putInt("positiveBtnRes", R.string.i_see);

            return bundle;
        }
    }

    public static class UpdateDialog  extends BaseDialog {
        @Override
        public final Bundle buildArguments() {
            Bundle bundle = new Bundle();
            bundle.putInt("titleRes", R.string.title_update);
            bundle.putInt("messageRes", R.string.message_update);
            bundle.putInt("positiveBtnRes", R.string.update);
            bundle.putInt("negativeBtnRes", R.string.cancel);

            return bundle;
        }
    }

    public final void showDialog() {
        String text;
        BaseDialog baseDialog;
        MediaLogger.logInfo("mrs_TranslucentActivity", "show dialog tag %d", showType);

        // Example: showType 2 shows UpdateDialog under the fragment tag "update creative".
        // showType 0, the value when the extra is absent, finishes without a dialog.
        switch (showType) {
            case 1:
                text = "install creative";
                baseDialog = new InstallDialog();
                baseDialog.listener = new InstallDialogListener(this);
                break;

            case 2:
                text = "update creative";
                baseDialog = new UpdateDialog();
                baseDialog.listener = new UpdateDialogListener(this);
                break;

            case 3:
                text = "device offline";
                baseDialog = new DisconnectDialog();
                baseDialog.listener = new OfflineDialogListener();
                break;

            default:
                finish();
                return;
        }
        baseDialog.show(getSupportFragmentManager(), text);
    }
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        MediaLogger.logInfo("mrs_TranslucentActivity", "onCreate", (Object[]) null);
        Window window = getWindow();
        if (window != null) {
            // onNewIntent sets the same window flag, so a reused instance keeps the same window
            // setup.
            window.setFlags(0x8000000, 0x8000000);
        }

        StatusBarUtil2.clearLightStatusBar(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            resultReceiver = (ResultReceiver) extras.getParcelable("result_receiver");
            // An absent key reads as 0, which showDialog treats as finish.
            showType = extras.getInt("showType");
        }
        // The dialog appears 500 ms after creation. onDestroy removes this pending post if the
        // activity ends sooner.
        handler.postDelayed(this::showDialog,500L);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        MediaLogger.logInfo("mrs_TranslucentActivity", "onDestroy", (Object[]) null);
        // Drops the delayed showDialog so it cannot run on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        if (resultReceiver != null) {
            resultReceiver = null;
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MediaLogger.logInfo("mrs_TranslucentActivity", "onNewIntent", (Object[]) null);
        Window window = getWindow();
        if (window != null) {
            window.setFlags(0x8000000, 0x8000000);
        }
        StatusBarUtil2.clearLightStatusBar(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Finishing in onStop means the activity and its dialog are not left behind once the
        // screen is hidden.
        finish();
    }
}
