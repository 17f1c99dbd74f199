/*
 * Gives callers one entry point for casting media to a local device. connect looks the device up,
 * asks ClientFactory for a type-specific CastDevice proxy, hands it the stored navigator, callback
 * and device name, then opens the connection; later playback, photo and volume calls forward to
 * that proxy. Every int-returning forward returns -4 while no proxy exists, and connect returns -2
 * when the device or proxy cannot be made. Set the navigator, callback and name before connect,
 * since they are copied into a proxy only when it is created.
 */
package cast;

import android.content.Context;

import com.drariro.server.DeviceManager2;
import com.drariro.server.MediaCastManager;
import com.drariro.util.DrariRoLog;
import com.miui.upnp.UpnpDevice;

import device3.DeviceType2;
import device3.DeviceWrap;

public class CastClient {
   /**
    * Null until connect builds one, and cleared at the start of each connect, so after a failed
    * lookup or factory call it stays null and the forwards return -4.
    */
   private CastDevice proxy = null;
   private String deviceName = null;
   private PhotoNavigator navigator = null;
   private CastCallback callback = null;

   /**
    * The context is neither stored nor used.
    */
   public CastClient(Context ctx) {
   }

   public int stopSlideshow() {
      return this.proxy == null ? -4 : this.proxy.stopSlideshow();
   }

   public int zoomPhoto(String id, int left, int top, int right, int bottom, int pos, int time, float scale) {
      return this.proxy == null ? -4 : this.proxy.zoomPhoto(id, left, top, right, bottom, pos, time, scale);
   }

   public int connect(String deviceId, int port) {
      // An existing proxy is disconnected if still connected and dropped before the new device is
      // resolved, so this client holds at most one proxy and a stale one is never reused.
      if (this.proxy != null) {
         if (this.proxy.isConnected()) {
            this.proxy.disconnect();
         }

         this.proxy = null;
      }

      DeviceWrap device = DeviceManager2.getInstance().getLocalDevice(deviceId);
      if (device == null) {
         DrariRoLog.logErrorWithTag("ML::Client", "Media cast error: ip not exist");
         return -2;
      } else {
         // The factory returns null for any type other than DLNA speaker, DLNA TV or QuasaNix.
         this.proxy = ClientFactory.create(device.getDeviceType());
         if (this.proxy == null) {
            DrariRoLog.logInfoWithTag("ML::Client", "ignore");
            return -2;
         }
         // Navigator and callback are passed even when null; the name is passed only when one was
         // set.
         this.proxy.setPhotoNavigator(this.navigator);
         this.proxy.setCastCallback(this.callback);
         if (this.deviceName != null) {
            this.proxy.setDeviceName(this.deviceName);
         }

         // DLNA TV and speaker connect by the UPnP device id with port 0. QuasaNix connects by the
         // given id on the fixed port 6088. Any other type returns -2.
         if (device.getDeviceType() != DeviceType2.DLNA_TV && device.getDeviceType() != DeviceType2.DLNA_SPEAKER) {
            if (device.getDeviceType() == DeviceType2.DLNA_QUASANIX) {
               DrariRoLog.logInfoWithTag("ML::Client", "Quasanix Media connect");
               return this.proxy.connect(deviceId, 6088, port);
            } else {
               DrariRoLog.logInfoWithTag("ML::Client", "ignore");
               return -2;
            }
         } else {
            DrariRoLog.logInfoWithTag("ML::Client", "DLNA Media connect");
            // For DLNA types the raw device is cast to UpnpDevice, so it must be one or this
            // throws ClassCastException.
            UpnpDevice dev = (UpnpDevice)device.getRawDevice();
            return this.proxy.connect(dev.getDeviceId(), 0, port);
         }
      }
   }

   public int disconnect() {
      DrariRoLog.logDebug("ML::Client", "disconnect");
      return this.proxy == null ? -4 : this.proxy.disconnect();
   }

   public PhotoNavigator getNavigator() {
      return this.navigator;
   }

   public CastCallback getCallback() {
      return this.callback;
   }

   public int getPlaybackDuration() {
      return this.proxy == null ? -4 : this.proxy.getPlaybackDuration();
   }

   public int getPlaybackProgress() {
      return this.proxy == null ? -4 : this.proxy.getPlaybackProgress();
   }

   public int getPlaybackRate() {
      return this.proxy == null ? -4 : this.proxy.getPlaybackRate();
   }

   public int getVolume() {
      return this.proxy == null ? -4 : this.proxy.getVolume();
   }

   public boolean isConnected() {
      // With no proxy this reports false rather than an error code.
      return this.proxy == null ? false : this.proxy.isConnected();
   }

   public int rotatePhoto(String id, boolean clockwise, float angle) {
      return this.proxy == null ? -4 : this.proxy.rotatePhoto(id, clockwise, angle);
   }

   public void setNavigator(PhotoNavigator navigator) {
      this.navigator = navigator;
   }

   public void setCallback(CastCallback callback) {
      this.callback = callback;
   }

   public void setDeviceName(String name) {
      this.deviceName = name;
   }

   public int setPlaybackProgress(int progress) {
      return this.proxy == null ? -4 : this.proxy.setPlaybackProgress(progress);
   }

   public int setPlaybackRate(int rate) {
      return this.proxy == null ? -4 : this.proxy.setPlaybackRate(rate);
   }

   public void notifyPlayingChanged(boolean isPlaying) {
      // Calls the callback directly, so setCallback must have been called first or this throws
      // NullPointerException.
      this.callback.onPlayingChanged(isPlaying);
   }

   public int setVolume(int volume) {
      return this.proxy == null ? -4 : this.proxy.setVolume(volume);
   }

   public int show(String id) {
      return this.proxy == null ? -4 : this.proxy.show(id);
   }

   public int startPlayAudio(String uri, String id, int pos, double param) {
      return this.proxy == null ? -4 : this.proxy.startPlayAudio(uri, id, pos, param);
   }

   public int startPlayAudioEx(String uri, String id, String mime, int pos, double param) {
      return this.proxy == null ? -4 : this.proxy.startPlayAudioEx(uri, id, mime, pos, param);
   }

   public int startPlayVideo(String uri, String id, int pos, double param) {
      if (this.proxy == null) {
         return -4;
      } else {
         // The circulate notice goes out before the proxy call and whether or not that call
         // succeeds; only the two video starts send it, the audio starts do not.
         MediaCastManager.getInstance().notifyStartCirculate();
         return this.proxy.startPlayVideo(uri, id, pos, param);
      }
   }

   public int startPlayVideoEx(String uri, String id, String mime, int pos, double param) {
      if (this.proxy == null) {
         return -4;
      } else {
         MediaCastManager.getInstance().notifyStartCirculate();
         return this.proxy.startPlayVideoEx(uri, id, mime, pos, param);
      }
   }

   public int startShow() {
      return this.proxy == null ? -4 : this.proxy.startShow();
   }

   public int startSlideshow(int index, boolean random) {
      return this.proxy == null ? -4 : this.proxy.startSlideshow(index, random);
   }

   public int stopPlay() {
      return this.proxy == null ? -4 : this.proxy.stopPlay();
   }

   public int stopShow() {
      return this.proxy == null ? -4 : this.proxy.stopShow();
   }
}
