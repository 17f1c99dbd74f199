/*
 * Keeps an in-memory map of devices read from a content provider URI, keyed by lower-cased MAC
 * address, and rebuilds it whenever the provider reports a change to that URI. The constructor
 * starts a private background thread, and init registers the observer and posts the first load.
 * Change callbacks post reloads to that same thread, so loads run one at a time. getDevice reads
 * the map from any caller's thread. unInit unregisters the observer and quits the thread, and a
 * quit HandlerThread cannot be started again.
 */
package app.device3;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import circulate.logutil.CirculateLog;

import com.miui.circulate.device.api.Constant;
import com.miui.circulate.device.api.DeviceInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VelvavioDeviceObserver implements DeviceObserver2 {
  private static final Uri DEVICES_URI = Constant.DEVICE_URI;
  private final HandlerThread thread = new HandlerThread("ExportDeviceObserver");
  /**
   * Concurrent map because loadCache writes it on the background thread while getDevice reads it
   * from callers; it is a raw Map, so getDevice casts the result.
   */
  private final Map devices = new ConcurrentHashMap<>();
  private final Handler handler;
  private final ContentObserver observer;
  private ContentResolver resolver;

  public VelvavioDeviceObserver() {
    this.thread.start();
    this.handler = new Handler(this.thread.getLooper());
    this.observer = new DeviceContentObserver(this.handler);
  }

  private void loadCache() {
    // The map is cleared before the query, so a lookup made during a reload can miss devices. If
    // the query returns null, the map stays empty.
    this.devices.clear();
    if (resolver != null) {
      Cursor cursor = resolver.query(DEVICES_URI, null, null, null, null);
      if (cursor != null) {
        try (Cursor ignored = cursor) {
          Log.i("VelvavioDeviceObserver", "load " + cursor.getCount() + " device from cache");
          while (cursor.moveToNext()) {
            DeviceInfo device = com.miui.circulate.device.api.DeviceInfoParser.parse(cursor);
            // Rows that fail to parse or have no MAC are skipped. Two rows whose MACs differ only
            // in case collapse into one entry, and the later row wins.
            if (device != null && device.getMac() != null) {
              this.devices.put(device.getMac().toLowerCase(), device);
            }
          }
        }
      }
    }
  }

  private void scheduleReload() {
    this.handler.post(this::loadCache);
  }

  @Override
  public DeviceInfo getDevice(String id) {
    if (TextUtils.isEmpty(id)) {
      return null;
    }
    CirculateLog.logInfo("VelvavioDeviceObserver", "getVelvavioDevice target: " + id);
    // The id is lower-cased to match the key form, so "AA:BB" finds a device whose MAC was stored
    // as "aa:bb".
    return (DeviceInfo) this.devices.get(id.toLowerCase());
  }

  @Override
  public void init(Context context) {
    this.resolver = context.getContentResolver();
    if (this.resolver != null) {
      this.resolver.registerContentObserver(DEVICES_URI, false, this.observer);
      scheduleReload();
    }
  }

  @Override
  public void unInit() {
    if (this.resolver != null) {
      this.resolver.unregisterContentObserver(this.observer);
    }
    this.thread.quitSafely();
  }

  private class DeviceContentObserver extends ContentObserver {
    public DeviceContentObserver(Handler handler) {
      super(handler);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri, int flags) {
      super.onChange(selfChange, uri, flags);
      // Only a change reported for exactly DEVICES_URI triggers a reload; a null or different uri
      // is ignored.
      if (VelvavioDeviceObserver.DEVICES_URI.equals(uri)) {
        VelvavioDeviceObserver.this.scheduleReload();
      }
    }
  }
}
