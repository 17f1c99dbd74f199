/*
 * Parcelable pairing app metadata with a binder for the active media session's controller.
 * writeToParcel writes the metadata and then the strong binder. The parcel constructor reads them
 * back in that same order and turns the binder back into an IMediaController.
 */
package com.miui.miplay.audio;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.xiaomi.melmeza.mylibrary.session.data.AppMetaData;

public class ActiveAudioSessionToken implements Parcelable {
   /**
    * Parcel readers use this to rebuild tokens, for example createTypedArrayList in the
    * session-change listener.
    */
   public static final Creator<ActiveAudioSessionToken> CREATOR = new Creator<ActiveAudioSessionToken>() {
      @Override
      public ActiveAudioSessionToken createFromParcel(Parcel parcel) {
         return new ActiveAudioSessionToken(parcel);
      }

      @Override
      public ActiveAudioSessionToken[] newArray(int size) {
         return new ActiveAudioSessionToken[size];
      }
   };
   @NonNull
   private final AppMetaData mAppMetaData;
   @NonNull
   private final IMediaController mActiveSessionBinder;

   public ActiveAudioSessionToken(@NonNull AppMetaData appMetaData, @NonNull IMediaController activeSessionBinder) {
      this.mAppMetaData = appMetaData;
      this.mActiveSessionBinder = activeSessionBinder;
   }

   protected ActiveAudioSessionToken(Parcel parcel) {
      this.mAppMetaData = (AppMetaData) parcel.readParcelable(AppMetaData.class.getClassLoader());
      // asInterface returns the local object in the same process, or a proxy for a remote binder.
      this.mActiveSessionBinder = IMediaController.Stub.asInterface(parcel.readStrongBinder());
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @NonNull
   public IMediaController getActiveSessionBinder() {
      return this.mActiveSessionBinder;
   }

   @NonNull
   public AppMetaData getAppMetaData() {
      return this.mAppMetaData;
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeParcelable(this.mAppMetaData, flags);
      // This order must mirror the reading constructor, metadata first and then binder, or the
      // fields are misread.
      parcel.writeStrongBinder(this.mActiveSessionBinder.asBinder());
   }
}
