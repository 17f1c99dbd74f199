/*
 * Extends the audio device token with a video selection status. The value is appended after the
 * base fields when writing and read back after them, so the base layout stays unchanged and this
 * int always comes last.
 */
package com.miui.miplay.audio;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.miui.miplay.audio.data.DeviceInfo;

public class AudioDeviceTokenV2 extends AudioDeviceToken implements Parcelable {
   /**
    * Hides the base CREATOR, so a reader using this class's CREATOR gets a V2 that includes the
    * video status.
    */
   public static final Creator<AudioDeviceTokenV2> CREATOR = new Creator<AudioDeviceTokenV2>() {
      @Override
      public AudioDeviceTokenV2 createFromParcel(Parcel parcel) {
         return new AudioDeviceTokenV2(parcel);
      }

      @Override
      public AudioDeviceTokenV2[] newArray(int size) {
         return new AudioDeviceTokenV2[size];
      }
   };
   private final int mVideoSelectStatus;

   public AudioDeviceTokenV2(@NonNull String deviceId, @NonNull DeviceInfo deviceInfo, @NonNull IAudioDeviceController deviceBinder, int deviceSelectStatus, int videoSelectStatus) {
      super(deviceId, deviceInfo, deviceBinder, deviceSelectStatus);
      this.mVideoSelectStatus = videoSelectStatus;
   }

   protected AudioDeviceTokenV2(Parcel parcel) {
      // super reads all four base fields first, which leaves the parcel positioned at the appended
      // int.
      super(parcel);
      this.mVideoSelectStatus = parcel.readInt();
   }

   @Override
   public int describeContents() {
      return 0;
   }

   public int getDeviceVideoSelectStatus() {
      return this.mVideoSelectStatus;
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      super.writeToParcel(parcel, flags);
      // The video status is written after the base fields, matching the read order in the parcel
      // constructor.
      parcel.writeInt(this.mVideoSelectStatus);
   }
}
