/*
 * Result callback for opening a TV signal source; on success it reports the switch delay through
 * its owning view.
 */
package com.miui.circulate.world.sticker;

import tvremote.control.TvController;

class SourceSelectCallback implements TvController.RemoteCallback {
    final RemoteControlView owner;

    SourceSelectCallback(RemoteControlView view) { owner = view; }

    @Override public void onSuccess(Object result) {
        this.onSourceChosen((Boolean) result);
    }
    public void onSourceChosen(Boolean success) {
        if (owner.sourceStartTime != 0L) {
            // The elapsed ms overwrite the start time before reporting, then reset to 0 so one
            // delay is sent.
            owner.sourceStartTime = System.currentTimeMillis() - owner.sourceStartTime;
            owner.reportDelay("\u9065\u63a7\u5668-\u4fe1\u53f7\u6e90\u9009\u62e9", owner.sourceStartTime);
            owner.sourceStartTime = 0L;
        }
    }

    @Override
    public void onFail(int code, String msg) {

    }
}
