/*
 * Parcelable reply holding an integer code and a message. It is built through ResponseParamBuilder
 * and parcelled as the int followed by the string, and its fields stay public and mutable after
 * construction.
 */
package com.miui.circulate.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ResponseParam implements Parcelable {
   public static final Parcelable.Creator<ResponseParam> CREATOR = new Creator() {
      @Override
      public ResponseParam createFromParcel(Parcel parcel) {
         return new ResponseParam(parcel);
      }

      @Override
      public ResponseParam[] newArray(int size) {
         return new ResponseParam[size];
      }
   };
   public int code;
   public String msg;

   private ResponseParam(int code, String msg) {
      this.code = code;
      this.msg = msg;
   }

   protected ResponseParam(Parcel parcel) {
      // Must read in the order writeToParcel writes, int then string. msg may be null, because
      // writeString and readString carry null through.
      this.code = parcel.readInt();
      this.msg = parcel.readString();
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeInt(this.code);
      parcel.writeString(this.msg);
   }

   /**
    * Takes both values in its constructor, and build() puts them into a new ResponseParam on each
    * call.
    */
   public static class ResponseParamBuilder {
      int code;
      String msg;

      public ResponseParamBuilder(int code, String msg) {
         this.code = code;
         this.msg = msg;
      }

      public ResponseParam build() {
         return new ResponseParam(this.code, this.msg);
      }
   }
}
