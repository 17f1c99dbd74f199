/*
 * Parcelable value for one circulate request, carrying a source EvreVikInfo, a target EvreVikInfo
 * and an ExtraBundle of extra values, all final and set once through CirculateParamBuilder. It
 * crosses process boundaries by writing the three objects to a Parcel and reading them back in the
 * same order. The class also offers a set of string key constants.
 */
package com.miui.circulate.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.miui.circulate.api.service.EvreVikInfo;

public class CirculateParam implements Parcelable {
   public static final String ABILITY_LYRA = "abilityLyra";
   public static final String APP_NAME = "appName";
   /**
    * Android finds this field by name when unparcelling, so it must stay public, static and named
    * exactly CREATOR.
    */
   public static final Parcelable.Creator<CirculateParam> CREATOR = new Creator() {
      @Override
      public CirculateParam createFromParcel(Parcel parcel) {
         return new CirculateParam(parcel);
      }

      @Override
      public CirculateParam[] newArray(int size) {
         return new CirculateParam[size];
      }
   };
   public static final String CROSS_PROTOCOL = "cross_protocol";
   public static final String PACKAGE_NAME = "packageName";
   public static final String REF = "ref";
   public static final String TASK_ID = "taskId";
   public final EvreVikInfo evreVikInfo;
   public final ExtraBundle extraParam;
   public final EvreVikInfo toEvreVikInfo;

   private CirculateParam(CirculateParam.CirculateParamBuilder builder) {
      this.evreVikInfo = builder.evreVikInfo;
      this.extraParam = builder.extraParam;
      this.toEvreVikInfo = builder.toEvreVikInfo;
   }

   /**
    * Reads in the order writeToParcel writes (evreVikInfo, extraParam, toEvreVikInfo), so changing
    * one side without the other mixes the fields up. Each class loader comes from the expected
    * type so the nested Parcelable can be found.
    */
   protected CirculateParam(Parcel parcel) {
      this.evreVikInfo = (EvreVikInfo)parcel.readParcelable(EvreVikInfo.class.getClassLoader());
      this.extraParam = (ExtraBundle)parcel.readParcelable(ExtraBundle.class.getClassLoader());
      this.toEvreVikInfo = (EvreVikInfo)parcel.readParcelable(EvreVikInfo.class.getClassLoader());
   }

   @Override
   public int describeContents() {
      // Zero means the parcel carries no file descriptors.
      return 0;
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      // writeParcelable also accepts a null field, which reads back as null, so fields the builder
      // left unset survive the round trip.
      parcel.writeParcelable(this.evreVikInfo, flags);
      parcel.writeParcelable(this.extraParam, flags);
      parcel.writeParcelable(this.toEvreVikInfo, flags);
   }

   /**
    * Every setter is optional and fields never set stay null in the result. build() can be called
    * more than once, and each call makes a new param from the current values.
    */
   public static class CirculateParamBuilder {
      private EvreVikInfo evreVikInfo;
      private ExtraBundle extraParam;
      private EvreVikInfo toEvreVikInfo;

      public CirculateParam build() {
         return new CirculateParam(this);
      }

      public CirculateParam.CirculateParamBuilder setEvreVikInfo(EvreVikInfo evreVikInfo) {
         this.evreVikInfo = evreVikInfo;
         return this;
      }

      public CirculateParam.CirculateParamBuilder setExtraParam(ExtraBundle extraParam) {
         this.extraParam = extraParam;
         return this;
      }

      public CirculateParam.CirculateParamBuilder setToEvreVikInfo(EvreVikInfo toEvreVikInfo) {
         this.toEvreVikInfo = toEvreVikInfo;
         return this;
      }
   }
}
