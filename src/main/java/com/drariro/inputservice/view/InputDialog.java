/*
 * Shows a dialog-based text-input UI that forwards user actions to an IInputPresenter and takes
 * content and settings from it. The constructor inflates DialogInputBinding, wires a TextWatcher
 * and an Enter-key handler, and builds the dialog; show() later attaches the cancel and confirm
 * click handlers. Once the dialog is shown, a process observer is registered through
 * ExecutorHelper, and it dismisses the dialog on any foreground-activity change. Locally typed
 * text reaches the presenter through onContentChanged, while updateContent writes remote text with
 * mFromRemote set so that callback is skipped. setPresenter must run before any edit, click or
 * Enter key, and every IInputView method except setEntry must run on the main thread.
 */
package com.drariro.inputservice.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.drariro.common.PerfTest;
import com.drariro.inputservice.contract.InputContract;
import com.drariro.inputservice.service.R;
import com.drariro.inputservice.service.databinding.DialogInputBinding;
import com.drariro.inputservice.utils.ActivityMonitor;
import com.drariro.inputservice.utils.ExecutorHelper;

import miuix.androidbasewidget.widget.EditText;
import miuix.androidbasewidget.widget.PasswordWidgetManager;
import miuix.androidbasewidget.widget.StateEditText;
import miuix.appcompat.app.AlertDialog;

public class InputDialog implements InputContract.IInputView {

    public static final String ENTRY_DEVICE_CENTER = "DeviceCenter";
    public static final String ENTRY_DEVICE_EXPOSED = "DeviceExposed";

    /**
     * Window type applied when the entry is ENTRY_DEVICE_EXPOSED; ENTRY_DEVICE_CENTER uses
     * TYPE_APPLICATION_OVERLAY instead.
     */
    public static final int TYPE_STATUS_BAR_SUB_PANEL = 0x000007e1;

    /**
     * Both click handlers dereference mPresenter directly, so setPresenter must have run before
     * either button is clicked.
     */
    final View.OnClickListener mOnCancel = view -> this.mPresenter.onCancel();

    final View.OnClickListener mOnConfirm = view -> this.mPresenter.onConfirm();

    private final InputMethodManager mInputMethodManager;

    private Button mConfirmButton;

    private AlertDialog mDialog;

    private StateEditText mEditText;
    private TextView mTextView;

    private InputContract.IInputPresenter mPresenter;

    private String mEntry;
    /**
     * True only while updateContent rewrites the text, so the watcher can tell remote updates from
     * typing.
     */
    private boolean mFromRemote = false;
    /**
     * Dismisses the dialog for every foreground-activity change of any pid, not just this app's;
     * registration and unregistration go through ExecutorHelper.
     */
    private final ActivityMonitor.ProcessObserver mProcessObserver = new ActivityMonitor.ProcessObserver() {
        @Override
        public void onForegroundActivitiesChanged(int pid, int uid, boolean foregroundActivities) {
            Log.d("InputDialog", String.format("pid:%s,uid:%s,foregroundActivities:%s", pid, uid, foregroundActivities));
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }
    };

    private final PerfTest mPerfTest;

    public InputDialog(@NonNull Context context, String entry) {
        mInputMethodManager = context.getApplicationContext().getSystemService(InputMethodManager.class);
        mPerfTest = PerfTest.create("RemoteInputDialog");
        mEntry = entry;
        initInputDialog(context);
    }

    /**
     * Throws a RuntimeException unless called on the main looper's thread; the view's UI-touching
     * methods call it first.
     */
    private void checkIfNotInMainThread() {
        if (!Looper.getMainLooper().isCurrentThread()) {
            throw new RuntimeException("update ui should be in main thread");
        }
    }

    public static InputContract.IInputView create(@NonNull Context context, String entry) {
        return new InputDialog(context, entry);
    }

    private void initInputDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog_Theme_DayNight);
        DialogInputBinding dialogInputBinding = DialogInputBinding.inflate(LayoutInflater.from(context));
        setEditTextListener(dialogInputBinding.editTextPlain);
        mEditText = dialogInputBinding.editTextPlain;
        mTextView = dialogInputBinding.textView;
        builder.z(dialogInputBinding.getRoot())
                .y(context.getString(R.string.dialog_title))
                .n(context.getString(R.string.dialog_cancel), (dialog, which) -> {
                })
                .u(context.getString(R.string.dialog_confirm), (dialog, which) -> {
                })
                .setOnShowListener(dialog -> {
                    // The soft keyboard is requested 120 ms after show, and the observer
                    // registration is posted to ExecutorHelper instead of running inside this
                    // callback.
                    showSoftInputAt(mEditText);
                    ExecutorHelper.post(() -> ActivityMonitor.registerProcessObserver(mProcessObserver));
                })
                .q(dialog -> {
                    // Undoes the registration from the show listener, again through
                    // ExecutorHelper.
                    ExecutorHelper.post(() -> ActivityMonitor.unRegisterProcessObserver(mProcessObserver));
                });

        mDialog = builder.a();

        // Picks the window type from the entry; any other value keeps the default type. mEntry
        // must be non-null here, and setEntry ignores null, so it stays non-null.
        if (mEntry.equals(ENTRY_DEVICE_EXPOSED)) {
            mDialog.getWindow().setType(TYPE_STATUS_BAR_SUB_PANEL);
        } else if (mEntry.equals(ENTRY_DEVICE_CENTER)) {
            mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
    }

    /**
     * Does nothing if the dialog is already showing, so repeated show() calls don't rebind the
     * buttons. The window type is reapplied because setEntry may have changed mEntry since
     * construction. Buttons are fetched only after mDialog.show(). Confirm starts enabled only
     * when the field already holds text; an empty field leaves it disabled until the watcher sees
     * a character.
     */
    private void setDialogUi() {
        if (mDialog != null && !mDialog.isShowing()) {
            if (mEntry.equals(ENTRY_DEVICE_EXPOSED)) {
                mDialog.getWindow().setType(TYPE_STATUS_BAR_SUB_PANEL);
            } else if (mEntry.equals(ENTRY_DEVICE_CENTER)) {
                mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }
            mDialog.show();
            mDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(mOnCancel);
            mConfirmButton = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            mConfirmButton.setOnClickListener(mOnConfirm);
            mConfirmButton.setEnabled(mEditText.getText() != null && !mEditText.getText().toString().isEmpty());
            mTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after every edit, local or remote. It hides the prompt, enables confirm only for
     * non-empty text, and forwards the text to the presenter unless mFromRemote is set.
     * mConfirmButton is null until the first show, hence the check.
     */
    final TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            hidePrompt();
            boolean valid = !s.toString().isEmpty();
            if (mConfirmButton != null) mConfirmButton.setEnabled(valid);
            if (!mFromRemote) mPresenter.onContentChanged(s.toString());
        }
    };

    private void setEditTextListener(EditText editText) {
        editText.addTextChangedListener(mWatcher);
        // Only the ACTION_DOWN of Enter confirms and is consumed; the matching ACTION_UP and all
        // other keys return false and go to the default handling.
        editText.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                mPresenter.onConfirm();
                return true;
            }
            return false;
        });
    }

    /**
     * Sets the input type, then swaps the widget manager with mWatcher detached; removing before
     * re-adding keeps the watcher registered once. Example: TYPE_CLASS_TEXT |
     * TYPE_TEXT_VARIATION_PASSWORD is 0x81, and masking with TYPE_MASK_VARIATION gives 0x80, the
     * password variation.
     */
    private void setEditTextType(int inputType) {
        mEditText.setInputType(inputType);
        // 切换一次的第一时间，先把监听清理掉
        mEditText.removeTextChangedListener(mWatcher);

        // Only an inputType whose variation is TYPE_TEXT_VARIATION_PASSWORD gets the password
        // widget. A value combined with a class flag, such as TYPE_CLASS_TEXT, also matches.
        if ((inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
            mEditText.setWidgetManager(new PasswordWidgetManager(mEditText.getContext(), null));
        } else {
            mEditText.setWidgetManager(null);
        }
        // 切换之后再次设置监听
        mEditText.addTextChangedListener(mWatcher);
    }

    /**
     * Focus and the soft-keyboard request run 120 ms later from the view's message queue, not
     * immediately.
     */
    private void showSoftInputAt(View view) {
        view.postDelayed(() -> {
            view.requestFocus();
            mInputMethodManager.showSoftInput(view, 0);
        }, 120L);
    }

    @Override
    public void dismiss() {
        checkIfNotInMainThread();
        // Does nothing when the dialog is not showing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void hidePrompt() {
        checkIfNotInMainThread();
        mTextView.setVisibility(View.GONE);
    }

    @Override
    public boolean isShowing() {
        checkIfNotInMainThread();
        return mDialog.isShowing();
    }

    @Override
    public void setEntry(String entry) {
        if (entry != null) mEntry = entry;
    }

    /**
     * Sets the type first, then replaces every existing filter with a single length cap; with
     * maxLength 8, characters past the eighth are dropped.
     */
    @Override
    public void setInputParams(int inputType, int maxLength) {
        checkIfNotInMainThread();
        setEditTextType(inputType);
        InputFilter[] buffer = {new InputFilter.LengthFilter(maxLength)};
        mEditText.setFilters(buffer);
    }

    @Override
    public void setPresenter(@NonNull InputContract.IInputPresenter presenter) {
        checkIfNotInMainThread();
        mPresenter = presenter;
    }

    @Override
    public void setTitle(String title) {
        checkIfNotInMainThread();
        // A null or empty title is ignored, keeping the current title.
        if (mDialog != null && !TextUtils.isEmpty(title))
            mDialog.setTitle(title);
    }

    @Override
    public void show() {
        checkIfNotInMainThread();
        setDialogUi();
    }

    @Override
    public void showPrompt(String message) {
        checkIfNotInMainThread();
        mTextView.setText(message);
        mTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateContent(@NonNull String text) {
        mPerfTest.begin("updateContent");
        checkIfNotInMainThread();

        // 远端过来的内容，不用再回调 presenter
        mFromRemote = true;

        // Replaces the whole text and moves the cursor to the end. Because mFromRemote is true
        // here, the watcher still hides the prompt and updates the confirm button but does not
        // call onContentChanged.
        Editable editable = mEditText.getText();
        if (editable != null) editable.replace(0, editable.length(), text);
        mEditText.setSelection(mEditText.getText().length());

        mFromRemote = false;
        mPerfTest.end("updateContent", true, true);
    }
}
