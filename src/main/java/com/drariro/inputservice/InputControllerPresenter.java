/*
 * Connects a remote input controller to an input presenter: it records the current device and top
 * component, passes entry and component changes on to the presenter, and answers a caller's
 * ResultReceiver about the input dialog. showInputDialog stores the receiver, asks the presenter
 * for the current state and replies at once, and later changes to a started state reply again.
 * Replies are posted through ExecutorHelper and dropped if the receiver has since been replaced or
 * cleared. setInputPresenter must run before the other calls, because they cast and use
 * mPresenter.
 */
package com.drariro.inputservice;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drariro.common.Log;
import com.drariro.inputservice.contract.InputContract;
import com.drariro.inputservice.contract.TopComponentInfo;
import com.drariro.inputservice.utils.ExecutorHelper;

import java.util.Objects;

/**
 * the presenter of RemoteInputController.
 */
final class InputControllerPresenter implements InputContract.IInputControllerPresenter,
        InputContract.InputStateObserver {

    private static final String TAG = "RemoteInputCtlPresenter";

    private DeviceInfo mDeviceInfo;
    /**
     * Holds the component with "&deviceId=" and the device id appended when the id is non-empty,
     * so getTopComponent returns that longer form.
     */
    private String mTopComponent;
    private InputContract.IInputPresenter mPresenter;

    /**
     * Receiver from the latest showInputDialog call, or null after setTopComponent gets an empty
     * component, which stops further replies.
     */
    private ResultReceiver mResultReceiver;

    private void doTask(Runnable runnable) {
        ExecutorHelper.post(runnable);
    }

    /**
     * implement InputContract.IInputControllerPresenter#getTopComponent
     */
    @Override
    public synchronized String getTopComponent() {
        return mTopComponent;
    }

    /**
     * implement InputContract.InputStateObserver#onStateChanged
     */
    @Override
    public void onStateChanged(@NonNull InputState oldState, @NonNull InputState newState) {
        Log.d(TAG, "onStateChanged(),old:%s", oldState);
        Log.d(TAG, "onStateChanged(),new:%s", newState);

        // notify ResultReceiver
        if (newState.isStarted()) {
            replyShowDialog(newState);
        }
    }

    private void replyShowDialog(InputState state) {
        // Takes a local copy so the posted task can later check whether this receiver is still the
        // current one.
        final ResultReceiver receiver = mResultReceiver;
        if (receiver == null) {
            return;
        }

        // new or finished state replies 0, any other state replies 1
        final int resultCode = (state.isNew() || state.isFinished()) ? 0 : 1;
        final Bundle bundle = new Bundle();

        final int resultCodeFinal = resultCode;
        doTask(() -> {
            synchronized (InputControllerPresenter.this) {
                // Drops the reply if showInputDialog or setTopComponent changed the receiver
                // before the task ran.
                if (mResultReceiver != receiver) {
                    return;
                }
            }
            // Sends outside the lock, so the presenter's lock is not held while the receiver runs.
            receiver.send(resultCodeFinal, bundle);
        });
    }

    /**
     * implement InputContract.IInputControllerPresenter#setEntry
     */
    @Override
    public synchronized void setEntry(String entry) {
        // mPresenter must already be set and must implement InputCtlDeviceListener, or the cast or
        // call below fails.
        Log.df(TAG, "setEntry(),%s", entry);
        ((InputContract.InputCtlDeviceListener) mPresenter).onEntryChanged(entry);
    }

    /**
     * implement InputContract.IInputControllerPresenter#setInputPresenter
     */
    @Override
    public synchronized void setInputPresenter(@NonNull InputContract.IInputPresenter presenter) {
        Objects.requireNonNull(presenter);
        mPresenter = presenter;
    }

    /**
     * implement InputContract.IInputControllerPresenter#setTopComponent
     */
    @Override
    public synchronized void setTopComponent(@NonNull DeviceInfo deviceInfo, @Nullable String component) {
        Log.df(TAG, "setTopComponent(),%s,%s", deviceInfo, component);
        Objects.requireNonNull(deviceInfo);

        // The old info carries the stored component, which may already have the device-id suffix
        // from the last call.
        TopComponentInfo oldInfo = new TopComponentInfo(mDeviceInfo, mTopComponent);
        TopComponentInfo newInfo = new TopComponentInfo(deviceInfo, component);

        mDeviceInfo = deviceInfo;
        mTopComponent = component;
        if (TextUtils.isEmpty(component)) {
            mResultReceiver = null; // no need further reply
        } else {
            String deviceId = deviceInfo.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                // For example, component "a/.B" with device id "42" is stored as
                // "a/.B&deviceId=42", while newInfo keeps the plain "a/.B".
                mTopComponent = component + "&deviceId=" + deviceId;
            }
        }

        ((InputContract.InputCtlDeviceListener) mPresenter).onTopComponentChanged(oldInfo, newInfo);
    }

    /**
     * implement InputContract.IInputControllerPresenter#showInputDialog
     */
    @Override
    public void showInputDialog(@NonNull DeviceInfo deviceInfo, int supportVersion, @NonNull ResultReceiver receiver) {
        Log.df(TAG, "showInputDialog(),%s", deviceInfo);
        Objects.requireNonNull(deviceInfo);
        Objects.requireNonNull(receiver);

        mResultReceiver = receiver;

        // mPresenter must implement InputStateChecker, and the first reply is based on the state
        // it returns here.
        InputState state = ((InputContract.InputStateChecker) mPresenter).checkState(true, supportVersion);
        replyShowDialog(state);
    }
}
