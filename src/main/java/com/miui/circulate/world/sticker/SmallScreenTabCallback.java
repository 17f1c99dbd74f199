/*
 * Receives the result of the small-screen request sent by TvControlView.onSmallScreenTab and
 * applies it through the view's main-looper handler. Either outcome first cancels the pending
 * timeout. Success only re-enables the switch. Failure moves the tab, the background frames and
 * pipState back to full screen.
 */
package com.miui.circulate.world.sticker;

import android.widget.Toast;

import com.drariro.cardframelibrary.common.CardToast;
import com.drariro.tvremote.api.TvRemoteManager;
import com.miui.circulate.world.R;

import circulate.logutil.CirculateLog;

class SmallScreenTabCallback implements TvRemoteManager.SetTvRemoteCallback {

    final TvControlView controlView;

    SmallScreenTabCallback(TvControlView controlView) {
        this.controlView = controlView;
    }

    private void onSmallScreenFailed(int code) {
        controlView.screenSwitch.setEnabled(true);
        // These are the same steps as onFullScreenTab: frames 630 to 645, after which
        // animatorListener restarts the 0 to 599 loop. Removing the listener before adding it
        // keeps it registered only once.
        controlView.screenBgAnim.setMinAndMaxFrame(630, 645);
        controlView.screenBgAnim.removeAnimatorListener(controlView.animatorListener);
        controlView.screenBgAnim.addAnimatorListener(controlView.animatorListener);
        controlView.screenBgAnim.playAnimation();
        controlView.screenSwitch.setFilteredTab(controlView.fullScreenTab);
        controlView.setFilterSortViewTabTextColor(true);
        controlView.pipState = 1;
        // Only codes -12 and 3 show a toast; other failure codes revert the card without one.
        if (code == -12) {
            CardToast.INSTANCE.showToastByResId(
                    controlView.getContext(),R.string.circulate_card_tv_pip_state_send_error, Toast.LENGTH_SHORT);
        } else if (code == 3) {
            CardToast.INSTANCE.showToastByResId(
                    controlView.getContext(), R.string.circulate_headset_error_acquired_by_other_host, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onFail(int code, String message) {
        CirculateLog.logDebug("TvControlView", "smallScreenTab fail code:" + code);
        controlView.handler.removeCallbacks(controlView.timeoutRunnable);
        // Cancelling before posting keeps the retry toast from firing after a result has already
        // arrived.
        controlView.handler.post(()->onSmallScreenFailed(code));
    }

    private void onSmallScreenSucceeded() {
        controlView.screenSwitch.setEnabled(true);
    }

    @Override
    public void onSuccess(int code, String message) {
        CirculateLog.logDebug("TvControlView", "smallScreenTab success");
        controlView.handler.removeCallbacks(controlView.timeoutRunnable);
        controlView.handler.post(this::onSmallScreenSucceeded);
    }
}
