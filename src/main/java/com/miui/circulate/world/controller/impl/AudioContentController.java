/*
 * Drives the audio detail panel. It inflates its layout on a background thread and keeps the
 * content view once the callback runs. It then updates that view on play-state, attach and resume
 * events. Metadata falls back to the audio service's local metadata whenever no usable metadata
 * arrives. Every view update first checks that inflation has finished.
 */
package com.miui.circulate.world.controller.impl;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import com.miui.circulate.api.log.Logger;
import com.miui.circulate.api.protocol.audio.support.MediaMetaData;
import com.miui.circulate.world.R;
import com.miui.circulate.world.melmeza.MelmeZaDetailViewModel;
import com.miui.circulate.world.melmeza.QSControlMelmeZaDetailContent;
import com.miui.circulate.world.ui.devicelist.AudioService;
import com.miui.circulate.world.ui.devicelist.DeviceContentManager;
import com.miui.circulate.world.view.DanceBar;

import javax.inject.Inject;

public class AudioContentController extends MediaContentController {

    private static final String TAG = "AudioContentController";

    @Inject DeviceContentManager mDeviceContentManager;
    @Inject AudioService mAudioService;

    /**
     * Assigned only in the async inflate callback, so it stays null until inflation completes;
     * each method here that touches it checks for null first.
     */
    private QSControlMelmeZaDetailContent mMetaView;

    @Inject
    public AudioContentController(ComponentActivity context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        final long startCreate = SystemClock.uptimeMillis();
        // The layout is inflated with no parent and asynchronously, so this method returns null
        // and the root view is handed to submitRootView from the callback instead.
        new AsyncLayoutInflater(getOwnerActivityContext()).inflate(R.layout.qs_control_detail_melmeza_content, null, (view, resId, parent) -> {
            long cost = SystemClock.uptimeMillis() - startCreate;
            Logger.d(TAG, "async inflate audio cost: " + cost);
            QSControlMelmeZaDetailContent v = view.findViewById(R.id.melmeza_detail_content);
            mMetaView = v;
            if (v != null) {
                v.setDeviceContentManager(mDeviceContentManager);
            }
            submitRootView(view);
        });
        return null;
    }

    @Override
    public void onViewCreated(MediaMetaData data) {
        super.onViewCreated(data);
        // With no metadata passed in, fall back to what the audio service reports for local
        // playback.
        if (data == null) {
            mMediaMetaData = mAudioService.getLocalMediaMeta();
        }
    }

    @Override
    public void onMediaMetaDataChange(MediaMetaData data) {
        super.onMediaMetaDataChange(data);
        // Metadata counts as usable only when it has a non-empty title; null or title-less data is
        // replaced by the local metadata.
        if (data != null && !TextUtils.isEmpty(data.getTitle())) {
            mMediaMetaData = data;
        } else {
            mMediaMetaData = mAudioService.getLocalMediaMeta();
        }
    }

    @Override
    public void onPlayStateChange(int playState) {
        super.onPlayStateChange(playState);
        Logger.d(TAG, "onPlayStateChange:" + playState);
        if (mMediaMetaData == null) {
            return;
        }
        if (mMetaView == null) {
            return;
        }
        DanceBar danceBar = mMetaView.getMHeader().getPlayingState();
        // State 2 shows and animates the dance bar, state 3 hides and stops it, and any other
        // value leaves the bar unchanged.
        if (playState == 2) {
            danceBar.setVisibility(View.VISIBLE);
            danceBar.setDanceState(true);
        } else if (playState == 3) {
            danceBar.setVisibility(View.INVISIBLE);
            danceBar.setDanceState(false);
        }
    }

    @Override
    public void updateAttachedController(DeviceController deviceController) {
        super.updateAttachedController(deviceController);
        // Metadata is reloaded from the audio service on every attach change, even before the view
        // exists.
        mMediaMetaData = mAudioService.getLocalMediaMeta();
        if (mMetaView == null) {
            return;
        }
        // 更新本地播放按钮
        if (deviceController.getDeviceCategory().equals("self")) {
            mMetaView.getMHeader().updateLocalPlayButton();
        }
        // A collapsed header is redrawn from the singleton MelmeZaDetailViewModel's current
        // metadata value; an expanded header is left as it is.
        if (!mMetaView.isHeaderExpanded()) {
            mMetaView.updateHeaderForMedia(MelmeZaDetailViewModel.INSTANCE.getMMediaMetaData().getValue(), false);
        }
    }

    @Override
    public void onStartDrag() {
        super.onStartDrag();
    }

    @Override
    public void onStopDrag(DeviceController deviceController) {
        super.onStopDrag(deviceController);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume reaches the content view only after inflation has set it.
        if (mMetaView != null) {
            mMetaView.onResume();
        }
    }
}
