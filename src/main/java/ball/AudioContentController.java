/*
 * Drives the audio detail panel. onCreateView starts an AsyncLayoutInflater job and returns null,
 * and onContentInflated later finds the detail view and hands the inflated root to submitRootView.
 * onCreateContent observes the connected-session LiveData of the injected state holder. Each
 * emitted session goes through bindSession, which moves this object's audio listener to the new
 * session's service controller and reloads mediaMetadata. The callbacks then keep mediaMetadata
 * current for devices in the audio route, while attachController defers header updates through
 * rootViewAsync. The injected fields must be set before onCreateContent or the first callback.
 */
package ball;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.lifecycle.LifecycleOwner;

import com.miui.circulate.api.protocol.audio.AudioCallback;
import com.miui.circulate.api.protocol.audio.AudioServiceControl;
import com.miui.circulate.api.protocol.audio.support.MediaMetaData;
import com.miui.circulate.api.protocol.audio.support.PlayCapacity;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.world.R;
import com.miui.circulate.world.base.CirculateStateHolder;
import com.miui.circulate.world.melmeza.MelmeZaManager;
import com.miui.circulate.world.melmeza.QSControlMelmeZaDetailContent;
import com.miui.circulate.world.ui.devicelist.DeviceContentManager;

import java.util.List;

import circulate.logutil.CirculateLog;

import app.service.CirculateSession;

/**
 * Shows MelmeZa detail content inflated off the main path. It tracks media metadata for the
 * connected session and listens for audio callbacks until stopped.
 */
public class AudioContentController extends MediaContentController implements AudioCallback {
  /**
   * Set by AudioContentControllerInjector; the route checks in onMetaDataChanged and
   * onPlayStateChanged dereference it, and it is also handed to the detail view once inflated.
   */
  DeviceContentManager deviceManager;
  /**
   * Owner that scopes the connected-session observer registered in onCreateContent, so the
   * observation ends with that owner's lifecycle.
   */
  LifecycleOwner lifecycleOwner;
  /**
   * Source of the connected-session LiveData; onCreateContent dereferences it, so injection must
   * come first.
   */
  CirculateStateHolder host;

  /**
   * Service controller this object is currently registered on as AudioCallback; bindSession
   * unregisters from the old one before replacing it, so at most one registration is held at a
   * time.
   */
  private AudioServiceControl audioProtocol;
  private CirculateSession mediaSession;
  /**
   * Null until asynchronous inflation finishes and also null if the layout lacks the detail id;
   * attachController uses that null as its signal to skip the header refresh.
   */
  private QSControlMelmeZaDetailContent melmeZaDetailContent;

  public AudioContentController(@NonNull ComponentActivity componentActivity) {
    super(componentActivity);
  }

  /**
   * Returns null in three cases: when no session is bound yet, when the client has no controller
   * under the key also used by bindSession, or when the query throws, which is logged. Otherwise
   * it returns the media info for the client's current device.
   */
  private MediaMetaData getLocalMediaMeta() {
    CirculateSession circulateSession = this.mediaSession;
    if (circulateSession == null) {
      return null;
    }
    AudioServiceControl audioServiceControl =
        (AudioServiceControl) circulateSession.getClient().getServiceController(65536);
    if (audioServiceControl == null) {
      return null;
    }
    CirculateDeviceInfo deviceInfo = this.mediaSession.getClient().getCurrentDevice();
    try {
      return audioServiceControl.getMediaInfo(deviceInfo, false);
    } catch (Exception e) {
      CirculateLog.logError("AudioContentController", "getLocalMediaMeta", e);
      return null;
    }
  }

  private void onContentInflated(long startTime, View view, int resId, ViewGroup parent) {
    // Logs elapsed uptime since onCreateView captured its start; for example, a start of 1000 ms
    // and a callback at 1045 ms logs "cost: 45".
    CirculateLog.logInfo("AudioContentController", "async inflate audio cost: " + (SystemClock.uptimeMillis() - startTime));
    this.melmeZaDetailContent = view.findViewById(R.id.melmeza_detail_content);
    QSControlMelmeZaDetailContent qSControlMelmeZaDetailContent = this.melmeZaDetailContent;
    if (qSControlMelmeZaDetailContent != null) {
      qSControlMelmeZaDetailContent.setDeviceContentManager(this.deviceManager);
    }
    // Submitted even when the detail view was not found, so the root view is always delivered once
    // inflation completes.
    submitRootView(view);
  }

  /**
   * Requires melmeZaDetailContent to be non-null; attachController checks this before scheduling
   * the call. The header takes its metadata from the MelmeZaManager singleton rather than from
   * this controller's mediaMetadata field.
   */
  private void refreshHeader(DeviceController deviceController, View view) {
    if (deviceController.getId().equals("self")) {
      this.melmeZaDetailContent.getMHeader().updateLocalPlayButton();
    }
    // The header is refreshed from MelmeZaManager only while it is collapsed.
    if (!this.melmeZaDetailContent.isHeaderExpanded()) {
      this.melmeZaDetailContent.updateHeaderForMedia(
          MelmeZaManager.INSTANCE.getMediaMetaData().getValue(), false);
    }
  }

  private void bindSession(CirculateSession circulateSession) {
    this.mediaSession = circulateSession;
    // Reloaded from the new session first, so any metadata cached from the previous session is
    // replaced immediately.
    this.mediaMetadata = getLocalMediaMeta();
    if (this.audioProtocol != null) {
      // Detaches from the previous controller so callbacks from a session that is no longer
      // current stop arriving here.
      this.audioProtocol.removeListener(this);
    }
    this.audioProtocol =
        (AudioServiceControl) circulateSession.getClient().getServiceController(65536);
    AudioServiceControl audioServiceControl = this.audioProtocol;
    if (audioServiceControl != null) {
      audioServiceControl.addListener(this);
    }
  }

  @Override
  public String getLabel() {
    return "audio";
  }

  @Override
  protected boolean isAsyncView() {
    return true;
  }

  @Override
  public View onCreateView(LayoutInflater layoutInflater) {
    long uptimeMillis = SystemClock.uptimeMillis();
    // A null parent means the inflated view is not attached anywhere; the lambda captures the
    // start time for the cost log in onContentInflated.
    new AsyncLayoutInflater(getOwnerActivityContext()).inflate(R.layout.qs_control_detail_melmeza_content, null, (view, resId, parent) -> onContentInflated(uptimeMillis, view, resId, parent));
    return null;
  }

  @Override
  public void onViewDestroy() {
    super.onViewDestroy();
    QSControlMelmeZaDetailContent qSControlMelmeZaDetailContent = this.melmeZaDetailContent;
    if (qSControlMelmeZaDetailContent != null) {
      // Only closes the detail when inflation has produced the detail view; before that there is
      // nothing to close.
      qSControlMelmeZaDetailContent.onCloseDetail();
    }
  }

  @Override
  public void onCreateContent() {
    super.onCreateContent();
    // Runs once for each session the LiveData emits, including its current value, as long as
    // lifecycleOwner is active.
    this.host.getConnectedDeviceLiveData().observe(this.lifecycleOwner, circulateSession -> AudioContentController.this.bindSession((CirculateSession) circulateSession));
  }

  @Override
  public void onDestroyContent() {
    super.onDestroyContent();
    AudioServiceControl audioServiceControl = this.audioProtocol;
    if (audioServiceControl != null) {
      // Unregisters so the audio service stops calling back into a controller whose content is
      // gone.
      audioServiceControl.removeListener(this);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onControllerAttached(DeviceController deviceController) {
    super.onControllerAttached(deviceController);
  }

  @Override
  public void attachController(final DeviceController deviceController) {
    super.attachController(deviceController);
    // Metadata is refreshed on every attach, even when the view has not inflated yet.
    this.mediaMetadata = getLocalMediaMeta();
    if (this.melmeZaDetailContent == null) {
      return;
    }
    // The refresh is queued through rootViewAsync with the attached controller captured, so it
    // uses the device that triggered this attach.
    rootViewAsync(view -> AudioContentController.this.refreshHeader(deviceController, view));
  }

  @Override
  public void onAudioChanged(CirculateDeviceInfo circulateDeviceInfo, String str) {
  }

  @Override
  public void onDeviceStateChanged(CirculateDeviceInfo circulateDeviceInfo, int i) {
  }

  @Override
  public void onMetaDataChanged(CirculateDeviceInfo circulateDeviceInfo, MediaMetaData mediaMetaData) {
    // Events with no device are ignored, as are events for devices outside the audio route.
    if (circulateDeviceInfo == null) {
      return;
    }
    if (this.deviceManager.isDeviceInRoute("audio", circulateDeviceInfo)) {
      CirculateLog.logInfo("AudioContentController", "onMediaInfoChange" + mediaMetaData);
      // Incoming metadata is kept only if it has a non-empty title. For example, metadata whose
      // title is "" makes the code query the current session again instead.
      if (mediaMetaData != null && !TextUtils.isEmpty(mediaMetaData.getTitle())) {
        this.mediaMetadata = mediaMetaData;
        return;
      }
      this.mediaMetadata = getLocalMediaMeta();
    }
  }

  @Override
  public void onPlayCapacityChanged(CirculateDeviceInfo circulateDeviceInfo, PlayCapacity playCapacity) {
  }

  @Override
  public void onPlayListChanged(CirculateDeviceInfo circulateDeviceInfo, List list) {
  }

  @Override
  public void onPlayStateChanged(CirculateDeviceInfo circulateDeviceInfo, int i) {
    // Apart from the null and route checks, this callback only logs the new state; it changes no
    // stored data.
    if (circulateDeviceInfo == null) {
      return;
    }
    if (this.deviceManager.isDeviceInRoute("audio", circulateDeviceInfo)) {
      CirculateLog.logInfo("AudioContentController", "onPlayStateChange:" + i);
    }
  }

  @Override
  public void onPositionChanged(CirculateDeviceInfo circulateDeviceInfo, long j) {
  }

  @Override
  public void onRepeatModeChanged(CirculateDeviceInfo circulateDeviceInfo, int i) {
  }

  @Override
  public void onSourceChanged(CirculateDeviceInfo circulateDeviceInfo, String str) {
  }

  @Override
  public void onStateChanged(CirculateDeviceInfo circulateDeviceInfo, int i) {
  }

  @Override
  public void onVolumeChanged(CirculateDeviceInfo circulateDeviceInfo, int i) {
  }
}
