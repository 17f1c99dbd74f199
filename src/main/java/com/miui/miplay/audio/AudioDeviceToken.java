/*
 * Parcelable describing one audio device for cross-process transfer. It carries an id, a
 * DeviceInfo, a binder to the device's controller and an integer selection status. writeToParcel
 * writes them in that order, and the parcel constructor reads them back in the same order. The
 * binder is rebuilt through IAudioDeviceController.Stub.asInterface, so a reader gets either the
 * local controller or a proxy. AudioDeviceTokenV2 extends this layout by appending one more int
 * after these fields.
 */
package com.miui.miplay.audio;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.miui.miplay.audio.data.DeviceInfo;

public class AudioDeviceToken implements Parcelable {
   public static final Creator<AudioDeviceToken> CREATOR = new Creator<AudioDeviceToken>() {
      @Override
      public AudioDeviceToken createFromParcel(Parcel parcel) {
         return new AudioDeviceToken(parcel);
      }

      @Override
      public AudioDeviceToken[] newArray(int size) {
         return new AudioDeviceToken[size];
      }
   };
   @NonNull
   private final IAudioDeviceController mDeviceBinder;
   @NonNull
   private final String mDeviceId;
   @NonNull
   private final DeviceInfo mDeviceInfo;
   /**
    * An opaque status value that is carried through the parcel unchanged.
    */
   private final int mDeviceSelectStatus;

   public AudioDeviceToken(@NonNull String deviceId, @NonNull DeviceInfo deviceInfo, @NonNull IAudioDeviceController deviceBinder, int deviceSelectStatus) {
      this.mDeviceId = deviceId;
      this.mDeviceInfo = deviceInfo;
      this.mDeviceBinder = deviceBinder;
      this.mDeviceSelectStatus = deviceSelectStatus;
   }

   protected AudioDeviceToken(Parcel parcel) {
      // The read order is string, parcelable, binder, then int, and it must match writeToParcel
      // exactly.
      this.mDeviceId = parcel.readString();
      this.mDeviceInfo = (DeviceInfo)parcel.readParcelable(DeviceInfo.class.getClassLoader());
      this.mDeviceBinder = IAudioDeviceController.Stub.asInterface(parcel.readStrongBinder());
      this.mDeviceSelectStatus = parcel.readInt();
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @NonNull
   public IAudioDeviceController getDeviceBinder() {
      return this.mDeviceBinder;
   }

   @NonNull
   public String getDeviceId() {
      return this.mDeviceId;
   }

   @NonNull
   public DeviceInfo getDeviceInfo() {
      return this.mDeviceInfo;
   }

   public int getDeviceSelectStatus() {
      return this.mDeviceSelectStatus;
   }

   /**
    * The type is derived from DeviceInfo rather than stored separately, so it always agrees with
    * mDeviceInfo.
    */
   public int getDeviceType() {
      return this.mDeviceInfo.getType();
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeString(this.mDeviceId);
      parcel.writeParcelable(this.mDeviceInfo, flags);
      parcel.writeStrongBinder(this.mDeviceBinder.asBinder());
      // This is the last base field. AudioDeviceTokenV2 writes its extra int right after it, so
      // this order is fixed for subclasses as well.
      parcel.writeInt(this.mDeviceSelectStatus);
   }
}
