/*
 * A panel where the user edits a short note for a TV device and sends it to the TV through the TV
 * remote controller. onFinishInflate wires the views. bindDeviceInfo then waits for a session,
 * fetches the controller, pre-fills any saved note and listens for property updates that refresh
 * the text. Confirm sends the note with a three-second timeout, and success, failure or timeout
 * each write the outcome into the device's property bundle. Failure or timeout shows an error that
 * gives way to the buttons again after two seconds. Cancel resets those properties and closes, and
 * release detaches the update listener.
 */
package com.miui.circulate.world.sticker;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.circulate.model.DeviceServicePair;
import app.service.CirculateSession;
import tvremote.control.TvController;

import com.drariro.cardframelibrary.common.CardToast;
import com.drariro.tvremote.api.TvRemoteManager;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.world.R;
import com.miui.circulate.world.base.CirculateStateHolder;

import circulate.logutil.CirculateLog;

import java.util.Objects;

import miuix.androidbasewidget.widget.ProgressBar;
import miuix.animation.Folme;
import miuix.animation.ITouchStyle;

public class TvNotesView extends LinearLayout implements View.OnClickListener, LifecycleOwner {
    private static final String TAG = "TvNotesView";
    /**
     * Upper limit on note length, used for truncation and filled into both the hint text and the
     * warning toast.
     */
    private static final int MAX_INPUT_CHAR_SIZE = 20;
    private TextView notesTitleView;
    private TextView notesSubtitleView;
    private TextView inputErrorView;
    private EditText inputNotesView;
    private LinearLayout notesButtonsLayout;
    private Button cancelButton;
    private Button confirmButton;
    private ProgressBar sendProgress;
    private LinearLayout sendErrorLayout;
    private CirculateSession cardHost;
    private CirculateDeviceInfo deviceInfo;
    private TvController remoteService;
    private boolean landscape;
    /**
     * Runs posted UI work, the send timeout and the delayed button restore on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Never reset, so the over-length toast appears at most once for the lifetime of this view.
     */
    private boolean lengthWarningShown = false;
    private final ServiceUpdateCallback serviceUpdateCallback = new ServiceUpdateCallback();
    /**
     * True while the device holds a non-empty saved note; it lets an empty field still be
     * confirmed, so the saved note can be cleared.
     */
    private boolean hasSavedNote = false;
    private String title;
    private String subTitle;
    private CloseListener closeListener;

    /**
     * Enforces the length limit and keeps the confirm button's enabled state and text colour in
     * line with the current text.
     */
    private final TextWatcher textWatcher =
            new TextWatcher() {
                private void showToast(String toastText) {
                    CardToast.INSTANCE.showToast(getContext(), toastText, Toast.LENGTH_LONG);
                }

                @Override
                public void beforeTextChanged(
                        CharSequence sequence, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable editable) {
                    if (getContext() == null) {
                        return;
                    }

                    // Text longer than the limit is cut back to the first MAX_INPUT_CHAR_SIZE
                    // characters. For example, pasting 25 characters deletes positions 20 to 25;
                    // the deletion fires this watcher again, but then the length is 20 and nothing
                    // more is cut.
                    if (editable.length() > MAX_INPUT_CHAR_SIZE) {
                        String toast =
                                String.format(
                                        getResources()
                                                .getString(
                                                        R.string.circulate_card_tv_notes_edittext_toast),
                                        MAX_INPUT_CHAR_SIZE);

                        if (!lengthWarningShown) {
                            mainHandler.post(() -> showToast(toast));
                            lengthWarningShown = true;
                        }

                        editable.delete(MAX_INPUT_CHAR_SIZE, editable.length());
                    }

                    String currentText = editable.toString();

                    // Confirm rules: an empty field is allowed only when a saved note exists,
                    // which means clearing it; otherwise the text must have a non-blank character.
                    // For example, "   " disables confirm, while "" with a saved note enables it.
                    if (hasSavedNote && currentText.isEmpty()) {
                        confirmButton.setEnabled(true);
                    } else {
                        String trimmedText = currentText.trim();
                        boolean enable = !trimmedText.isEmpty();
                        confirmButton.setEnabled(enable);
                    }

                    // White90 marks an enabled confirm button and white30 a disabled one, matching
                    // the enabled state just set.
                    confirmButton.setTextColor(
                            ContextCompat.getColor(
                                    getContext(),
                                    confirmButton.isEnabled()
                                            ? R.color.white90
                                            : R.color.white30));
                }
            };

    /**
     * Fires if neither send callback has removed it within 3000 ms. It resets the stored note
     * properties the same way a failure does, then shows the error and a retry toast.
     */
    private final Runnable timeoutTask =
            new Runnable() {
                @Override
                public void run() {
                    CirculateLog.logDebug(TAG, "setTvNoteMessage time out");
                    BaseBundle kvp = deviceInfo.deviceProperties.getAll();
                    if (kvp != null) {
                        kvp.putString("KEY_TV_NOTES", "");
                        kvp.putBoolean("KEY_TV_NOTES_CLEAR", false);
                    }
                    showErrorThenButtons();
                    CardToast.INSTANCE.showToastByResId(
                            getContext(), R.string.circulate_common_retry_later, Toast.LENGTH_SHORT);
                }
            };

    public TvNotesView(Context context) {
        super(context);
    }

    public TvNotesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TvNotesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Ends the error phase: the error is hidden and the buttons come back.
     */
    private void showButtons() {
        sendErrorLayout.setVisibility(GONE);
        notesButtonsLayout.setVisibility(VISIBLE);
    }

    /**
     * Focuses the view and asks the input method service, looked up from the application context,
     * to show the keyboard for it.
     */
    private static void showKeyboard(View view) {
        view.requestFocus();
        final InputMethodManager imm =
                ContextCompat.getSystemService(
                        view.getContext().getApplicationContext(), InputMethodManager.class);
        imm.showSoftInput(view, 0);
    }

    /**
     * Needs a controller and a bound device; without either, it goes straight to the
     * error-then-buttons sequence.
     */
    private void sendNotes() {
        if ((remoteService == null) || (deviceInfo == null)) {
            showErrorThenButtons();
            return;
        }

        // The buttons are replaced by the progress bar until a callback, the timeout or the error
        // sequence brings them back.
        sendProgress.setVisibility(VISIBLE);
        notesButtonsLayout.setVisibility(GONE);
        // Captured once so that the callbacks store exactly the text that was sent, even if the
        // field changes afterwards.
        final String notes = String.valueOf(inputNotesView.getText());

        // Arms the timeout before the request, so even a callback that arrives immediately finds
        // it there to remove.
        mainHandler.postDelayed(timeoutTask, 3000);

        remoteService.setNoteMessage(
                deviceInfo,
                notes,
                new TvRemoteManager.SetTvRemoteCallback() {
                    // Shows the success toast and, if a close listener is set, closes the panel.
                    private void showSuccessToast() {
                        CardToast.INSTANCE.showToastByResId(
                                getContext(),
                                R.string.circulate_card_tv_notes_edittext_success_toast,
                                Toast.LENGTH_LONG);
                        if (closeListener != null) {
                            closeListener.onClose();
                        }
                    }

                    @Override
                    public void onSuccess(int code, String message) {
                        CirculateLog.logDebug(TAG, "setTvNoteMessage success");
                        mainHandler.removeCallbacks(timeoutTask);

                        // On success the sent text is stored, and KEY_TV_NOTES_CLEAR is true only
                        // when an empty note was sent, as happens when a saved note is cleared.
                        BaseBundle kvp = deviceInfo.deviceProperties.getAll();
                        if (kvp != null) {
                            kvp.putString("KEY_TV_NOTES", notes);
                            kvp.putBoolean(
                                    "KEY_TV_NOTES_CLEAR",
                                    notes.isEmpty());
                        }
                        // The toast and the close are posted to the main looper rather than run in
                        // place.
                        mainHandler.post(() -> showSuccessToast());
                    }

                    // Cancels the timeout, resets the stored note properties and shows the error
                    // sequence; failure code 3 also shows a dedicated toast.
                    @Override
                    public void onFail(int code, String message) {
                        CirculateLog.logDebug(TAG, "setTvNoteMessage fail");
                        mainHandler.removeCallbacks(timeoutTask);
                        BaseBundle kvp = deviceInfo.deviceProperties.getAll();
                        if (kvp != null) {
                            kvp.putString("KEY_TV_NOTES", "");
                            kvp.putBoolean("KEY_TV_NOTES_CLEAR", false);
                        }
                        showErrorThenButtons();
                        if (code == 3) {
                            CardToast.INSTANCE.showToastByResId(
                                    getContext(),
                                    R.string.circulate_headset_error_acquired_by_other_host,
                                    Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Timeline: the error appears and the progress hides as soon as the main thread runs the first
     * post, and 2000 ms later the error is hidden and the buttons return.
     */
    private void showErrorThenButtons() {
        mainHandler.post(this::showSendError);
        mainHandler.postDelayed(this::showButtons, 2000);
    }

    /**
     * Shows the keyboard 100 ms later, posted on the view's own queue, rather than at once.
     */
    private void showKeyboardDelayed(View view) {
        view.postDelayed(() -> showKeyboard(view), 100);
    }

    /**
     * Posted so that the selection is placed after the focus change has been processed; with empty
     * text there is no position to move to.
     */
    private void moveCursorToEnd() {
        inputNotesView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(inputNotesView.getText())) {
                            inputNotesView.setSelection(inputNotesView.getText().length());
                        }
                    }
                });
    }

    /**
     * Runs from onFinishInflate, so every child view exists before bindDeviceInfo or any text
     * change uses them.
     */
    private void bindViews() {
        notesTitleView = findViewById(R.id.notes_title);
        notesSubtitleView = findViewById(R.id.notes_subtitle);
        inputErrorView = findViewById(R.id.notes_input_error);
        inputNotesView = findViewById(R.id.input_notes);
        notesButtonsLayout = findViewById(R.id.notes_button);
        cancelButton = findViewById(R.id.notes_cancel);
        confirmButton = findViewById(R.id.notes_confirm);
        sendProgress = findViewById(R.id.notes_send_progress);
        sendErrorLayout = findViewById(R.id.notes_send_error);

        Folme.useAt(cancelButton)
                .touch()
                .setTintMode(3)
                .setTouchRadius(getResources().getDimension(R.dimen.circulate_option_bg_radius))
                .setScale(1, ITouchStyle.TouchType.DOWN, ITouchStyle.TouchType.UP)
                .setTint(0.08f, 1, 1, 1)
                .handleTouchOf(cancelButton);
        Folme.useAt(confirmButton)
                .touch()
                .setTintMode(3)
                .setTouchRadius(getResources().getDimension(R.dimen.circulate_option_bg_radius))
                .setScale(
                        1f, ITouchStyle.TouchType.DOWN, ITouchStyle.TouchType.UP)
                .setTint(0.08f, 1f, 1f, 1f)
                .handleTouchOf(confirmButton);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // The hint shows the character limit, filled in with MAX_INPUT_CHAR_SIZE.
        String hint =
                String.format(
                        getResources().getString(R.string.circulate_card_tv_notes_edittext_hint),
                        MAX_INPUT_CHAR_SIZE);
        inputNotesView.setHint(hint);

        inputNotesView.addTextChangedListener(textWatcher);

        inputNotesView.setTextIsSelectable(true);
        inputNotesView.setLongClickable(true);
        inputNotesView.setFocusable(true);
        inputNotesView.setFocusableInTouchMode(true);
        inputNotesView.setOnFocusChangeListener((v, hasFocus) -> onInputFocusChanged(v, hasFocus));

        // Sets the initial confirm state from the inflated text; here hasSavedNote is still false,
        // so an empty field leaves confirm disabled.
        String trimmedText = inputNotesView.getText().toString().trim();
        boolean enable = !trimmedText.isEmpty();
        confirmButton.setEnabled(enable);
        confirmButton.setTextColor(
                ContextCompat.getColor(
                        getContext(), confirmButton.isEnabled() ? R.color.white90 : R.color.white30));
    }

    private void selectAllText() {
        inputNotesView.selectAll();
    }

    /**
     * Runs once a session is available. It takes the TV remote controller from the session's
     * client, pre-fills any saved note, subscribes to updates and requests the current note.
     */
    private void attachToHost(CirculateDeviceInfo info, CirculateSession session) {
        // 327681: service type of the TV remote service
        remoteService =
                (TvController)
                        session.getClient()
                                .getServiceController(327681);
        // The session is kept even when no controller is found, so release always has a session to
        // work with.
        cardHost = session;

        // With no controller the panel only shows a retry toast: nothing is pre-filled, no handler
        // is added and no note is requested.
        if (remoteService == null) {
            CardToast.INSTANCE.showToastByResId(
                    getContext(), R.string.circulate_common_retry_later, Toast.LENGTH_SHORT);
            return;
        }

        String savedNote = info.deviceProperties.getString("tv_note_message","");

        // A saved note marks hasSavedNote and fills the field, and the watcher then enables
        // confirm. Select-all is posted so that it runs after the new text is in place.
        if (!savedNote.isEmpty()) {
            hasSavedNote = true;
            inputNotesView.setText(savedNote);
            inputNotesView.post(this::selectAllText);
        }

        // The handler is added before the note is requested, so an update that follows the request
        // reaches serviceUpdateCallback.
        session.addHandler(serviceUpdateCallback);
        remoteService.getTvNoteMessage(info);
    }

    private void onInputFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            moveCursorToEnd();
        }
    }

    /**
     * Shows the error in place of the progress bar; the buttons are already hidden by sendNotes.
     */
    private void showSendError() {
        sendErrorLayout.setVisibility(VISIBLE);
        sendProgress.setVisibility(GONE);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return null;
    }

    /**
     * Each time the panel is attached, the input field is focused and the keyboard is requested
     * after a short delay.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showKeyboardDelayed(inputNotesView);
    }

    /**
     * Cancel resets the stored note properties to the same values used after a failure, then
     * closes through the listener if one is set; confirm starts the send.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.notes_cancel){
            if(deviceInfo != null){
                BaseBundle propertyBundle = deviceInfo.deviceProperties.getAll();
                if(propertyBundle != null) {
                    propertyBundle.putString("KEY_TV_NOTES", "");
                    propertyBundle.putBoolean("KEY_TV_NOTES_CLEAR", false);
                }
            }
            if (closeListener != null) {
                closeListener.onClose();
            }
        }else if(id == R.id.notes_confirm){
            sendNotes();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    /**
     * Stores the device and the display values, then defers attachToHost until the host supplies a
     * session; until then remoteService stays null and a send goes straight to the error sequence.
     */
    public void bindDeviceInfo(
            CirculateDeviceInfo info,
            String title,
            String subTitle,
            boolean landscape,
            CirculateStateHolder host) {
        this.title = title;
        this.subTitle = subTitle;
        this.deviceInfo = info;
        CirculateLog.logDebug(
                TAG,
                "bindDeviceInfo:"
                        + this.deviceInfo
                        + " isLandscape: "
                        + landscape
                        + " title: "
                        + this.title
                        + " mSubTitle: "
                        + this.subTitle);
        this.landscape = landscape;
        host.awaitConnection(session -> attachToHost(info, session));
    }

    /**
     * Must come after bindDeviceInfo, because deviceInfo is read directly; it does nothing if the
     * property bundle is null.
     */
    public void clearNewPanelData() {
        CirculateLog.logDebug(TAG, "clearNewPanelData");
        BaseBundle propertyBundle = deviceInfo.deviceProperties.getAll();
        if (propertyBundle != null) {
            propertyBundle.putBoolean("KEY_IS_SHOW_NEW_PANEL", false);
        }
    }

    public void setCloseListener(@NonNull CloseListener listener) {
        closeListener = listener;
    }

    /**
     * Undoes attachToHost: the session stops handing its updates to this view.
     */
    public void release() {
        // cardHost is set only in attachToHost, so calling this before a session has arrived does
        // nothing.
        if (cardHost != null) {
            cardHost.removeHandler(serviceUpdateCallback);
        }
    }

    /**
     * Like clearNewPanelData, it needs a bound device, and it records this panel's name in the
     * property bundle.
     */
    public void markInitFinished() {
        CirculateLog.logDebug(TAG, "initFinish");
        BaseBundle propertyBundle = deviceInfo.deviceProperties.getAll();
        if (propertyBundle != null) {
            propertyBundle.putString("KEY_NEW_PANEL_NAME", "TvNotesView");
        }
    }

    public interface CloseListener {
        void onClose();
    }

    /**
     * Session handler: codes 1003, 1004 and 1007 are reported as handled with no action, while a
     * property update for the bound device refreshes the note text.
     */
    private final class ServiceUpdateCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1003:
                    return true;
                case 1004:
                    return true;
                // a service property of a device was updated
                case 1005:
                    DeviceServicePair deviceServicePair = (DeviceServicePair) msg.obj;
                    CirculateDeviceInfo info = deviceServicePair.deviceInfo;
                    // Updates for other devices break out of the switch and end up returning
                    // false.
                    if (!Objects.equals(info.id, deviceInfo.id)) {
                        break;
                    }
                    CirculateLog.logDebug(
                            TAG, "onServiceUpdate:" + msg.what + " " + info);
                    String savedNote = info.deviceProperties.getString("tv_note_message", "");

                    // A non-empty saved note replaces the text, and the watcher runs on setText.
                    // An empty one clears hasSavedNote and runs the watcher by hand on the
                    // unchanged text, so an empty field now disables confirm.
                    if (!savedNote.isEmpty()) {
                        hasSavedNote = true;
                        inputNotesView.setText(savedNote);
                    } else {
                        hasSavedNote = false;
                        textWatcher.afterTextChanged(inputNotesView.getText());
                    }
                    break;
                case 1007:
                    return true;
                default:
                    // ignore
                    return false;
            }

            // Reached only by 1005 messages, so property updates are never reported as handled,
            // whichever device they are for.
            return false;
        }
    }
}
