/*
 * Receives the result of the full-screen request sent by TvControlView.onFullScreenTab and applies
 * it through the view's main-looper handler. Either outcome first cancels the pending timeout.
 * Success only re-enables the switch. Failure moves the tab, the background frames and pipState to
 * the small-screen state.
 */
package com.miui.circulate.world.sticker;

import android.widget.Toast;

import com.drariro.cardframelibrary.common.CardToast;
import com.drariro.tvremote.api.TvRemoteManager;
import com.miui.circulate.world.R;

import circulate.logutil.CirculateLog;

class FullScreenTabCallback implements TvRemoteManager.SetTvRemoteCallback {

    final TvControlView controlView;

    FullScreenTabCallback(TvControlView controlView) {
        this.controlView = controlView;
    }

    /**
     * Repeats the steps of onSmallScreenTab: frames 599 to 629 with the loop listener removed, the
     * small tab selected and pipState 2, so the card shows the small-screen state again.
     */
    private void onFullScreenFailed(int code) {
        controlView.screenSwitch.setEnabled(true);
        controlView.screenBgAnim.setMinAndMaxFrame(599, 629);
        controlView.screenBgAnim.removeAnimatorListener(controlView.animatorListener);
        controlView.screenBgAnim.playAnimation();
        controlView.screenSwitch.setFilteredTab(controlView.smallScreenTab);
        controlView.setFilterSortViewTabTextColor(false);
        controlView.pipState = 2;
        // Only codes -12 and 3 show a toast; any other failure code reverts the card silently.
        if (code == -12) {
            CardToast.INSTANCE.showToastByResId(
                    controlView.getContext(), R.string.circulate_card_tv_pip_state_send_error, Toast.LENGTH_SHORT);
        } else if (code == 3) {
            CardToast.INSTANCE.showToastByResId(
                    controlView.getContext(), R.string.circulate_headset_error_acquired_by_other_host, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onFail(int code, String message) {
        CirculateLog.logDebug("TvControlView", "fullScreenTab fail code:" + code);
        controlView.handler.removeCallbacks(controlView.timeoutRunnable);
        // Posting runs the view changes on the main looper, whatever thread delivers the result.
        controlView.handler.post(()->onFullScreenFailed(code));
    }

    private void onFullScreenSucceeded() {
        controlView.screenSwitch.setEnabled(true);
    }

    @Override
    public void onSuccess(int code, String message) {
        CirculateLog.logDebug("TvControlView", "fullScreenTab success");
        controlView.handler.removeCallbacks(controlView.timeoutRunnable);
        controlView.handler.post(this::onFullScreenSucceeded);
    }
}
