/*
 * Holds the settings for a remote input dialog and carries them between processes as a Parcelable:
 * input type, length limit, scene, deep link, encryption key, optional notification, title, device
 * type and API version. Callers build an instance through Builder, which checks required fields
 * and stamps the API version in create. getParams then derives a per-device copy through the copy
 * constructor. The Parcel constructor and writeToParcel must read and write fields in the same
 * order, with the inherited extras handled last on both sides.
 */
package com.drariro.inputservice;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.circulate.device.service.tool.AesHelper;
import com.drariro.common.Extras;
import com.drariro.common.SensitiveInfoUtils;
import com.drariro.inputservice.connection.ServiceInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

/**
 * Input config params
 */
@SuppressLint("NewApi")
public final class InputParams extends Extras implements Parcelable {
    /**
     * These three values are exactly the range 1..3 that Builder.setInputType accepts.
     */
    public static final int INPUT_TYPE_NORMAL = 3;
    public static final int INPUT_TYPE_NUMERIC = 1;
    public static final int INPUT_TYPE_PASSWORD = 2;
    /**
     * A stored limit of 0 means no limit was set; getLimit then reports MAX_INPUT_LIMIT instead.
     */
    public static final int UN_LIMIT = 0;

    /**
     * Android uses this to rebuild instances on the receiving side through the Parcel constructor.
     */
    public static final Creator<InputParams> CREATOR =
            new Creator<InputParams>() {
                @Override
                public InputParams createFromParcel(Parcel in) {
                    return new InputParams(in);
                }

                @Override
                public InputParams[] newArray(int size) {
                    return new InputParams[size];
                }
            };

    /**
     * Used unless a deep link is set. It already carries a query string, so getParams can append
     * "&deviceId=..." directly.
     */
    public static final String DEFAULT_DEEPLINK = "drariro://com.drariro.service/input_service?showPage=default";
    private static final int MAX_INPUT_LIMIT = 100;
    private int mApiVersion;
    @NonNull
    private String mDeepLink = DEFAULT_DEEPLINK;

    @NonNull
    private String mDeviceType = "";

    @Nullable
    private String mEncryptionKey;

    private int mInputType = INPUT_TYPE_NORMAL;

    private int mLimit = UN_LIMIT;

    @Nullable
    private Notification mNotification;

    @NonNull
    private String mScene = "";

    @NonNull
    private String mTitle = "";

    /**
     * Private so that empty instances only come from Builder.
     */
    private InputParams() {
    }

    /**
     * Do remember to keep same logic as [InputParams.InputParams(InputParams)]
     *
     * @param source input params
     */
    public InputParams(Parcel source) {
        // Read order must mirror writeToParcel exactly: two ints, three strings, the notification
        // pair, title, device type, API version, then extras. Any reordering shifts every later
        // field.
        this.mInputType = source.readInt();
        this.mLimit = source.readInt();
        this.mScene = source.readString();
        this.mDeepLink = source.readString();
        this.mEncryptionKey = source.readString();
        // writeToParcel writes two empty strings when there is no notification, and create turns
        // those back into null. A notification with an empty title or content is also read back as
        // null.
        this.mNotification = Notification.create(source.readString(), source.readString());
        this.mTitle = source.readString();
        this.mDeviceType = source.readString();
        this.mApiVersion = source.readInt();
        // Hands the rest of the parcel to the inherited createFromParcel, matching the
        // super.writeToParcel call that ends writeToParcel.
        createFromParcel(source);
    }

    /**
     * Do remember to keep same logic as [InputParams.InputParams(Parcel)]
     *
     * @param origin should not be null
     */
    public InputParams(InputParams origin) {
        this.mInputType = origin.mInputType;
        this.mLimit = origin.mLimit;
        this.mScene = origin.mScene;
        this.mDeepLink = origin.mDeepLink;
        this.mEncryptionKey = origin.mEncryptionKey;
        // The copy points at the same Notification object, so setTitle or setContent on it is seen
        // by both instances.
        this.mNotification = origin.mNotification;
        this.mTitle = origin.mTitle;
        this.mDeviceType = origin.mDeviceType;
        this.mApiVersion = origin.mApiVersion;
        setExtra(origin.getExtra());
    }

    /**
     * Throws NullPointerException on the first null required field. Empty strings pass, and the
     * notification fields are only checked when a notification exists.
     */
    public static void checkInputParams(InputParams params) {
        Objects.requireNonNull(params);
        Objects.requireNonNull(params.mScene);
        Objects.requireNonNull(params.mDeepLink);
        Objects.requireNonNull(params.mTitle);
        Objects.requireNonNull(params.mDeviceType);

        Notification notification = params.getNotification();
        if (notification != null) {
            Objects.requireNonNull(notification.mTitle);
            Objects.requireNonNull(notification.mContent);
        }
    }

    /**
     * The deviceId extra is cast to String, so a non-String value throws ClassCastException.
     */
    public static InputParams getParams(InputParams origin, ServiceInfo serviceInfo) {
        String deviceId = (String) serviceInfo.getExtra("deviceId");
        String deeplink = origin.getDeepLink();

        // append the deviceId to the deeplink
        InputParams param = new InputParams(origin);
        if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(deeplink)) {
            // Example: the default link with deviceId "abc" becomes the default link followed by
            // "&deviceId=abc". If either value is empty, the copied link stays as it is.
            param.setDeepLink(deeplink + "&deviceId=" + deviceId);
        }

        // Takes the lower of the two versions, so both sides use what each supports. For example,
        // origin 5 and service 3 give 3.
        param.mApiVersion = Math.min(origin.mApiVersion, serviceInfo.getApiVersion());
        return param;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getApiVersion() {
        return mApiVersion;
    }

    @NonNull
    public String getDeepLink() {
        return mDeepLink;
    }

    @NonNull
    public String getDeviceType() {
        return mDeviceType;
    }

    @Nullable
    public String getEncryptionKey() {
        return mEncryptionKey;
    }

    public int getInputType() {
        return mInputType;
    }

    /**
     * Examples: a stored 0 returns 100, and a stored 20 returns 20. This setter stores any int,
     * while Builder.setLimit clamps negatives to 0.
     */
    public int getLimit() {
        return mLimit == UN_LIMIT ? MAX_INPUT_LIMIT : mLimit;
    }

    @Nullable
    public Notification getNotification() {
        return mNotification;
    }

    @NonNull
    public String getScene() {
        return mScene;
    }

    @NonNull
    public String getTitle() {
        return mTitle;
    }

    public void setDeepLink(@NonNull String deepLink) {
        this.mDeepLink = deepLink;
    }

    public void setDeviceType(@NonNull String deviceType) {
        mDeviceType = deviceType;
    }

    public void setEncryptionKey(@Nullable String encryptionKey) {
        this.mEncryptionKey = encryptionKey;
    }

    /**
     * No range check here, unlike Builder.setInputType.
     */
    public void setInputType(int inputType) {
        mInputType = inputType;
    }

    public void setLimit(int mLimit) {
        this.mLimit = mLimit;
    }

    public void setNotification(@Nullable Notification mNotification) {
        this.mNotification = mNotification;
    }

    public void setScene(@NonNull String scene) {
        mScene = scene;
    }

    public void setTitle(@NonNull String title) {
        mTitle = title;
    }

    @NonNull
    @Override
    public String toString() {
        // The deep link and encryption key go through SensitiveInfoUtils instead of being printed
        // raw, so log output does not show them directly.
        return "InputParams{" +
                "mInputType=" + mInputType +
                ", mLimit=" + mLimit +
                ", mScene='" + mScene + '\'' +
                ", mDeepLink='" + SensitiveInfoUtils.deeplink(mDeepLink) + '\'' +
                ", mEncryptionKey='" + SensitiveInfoUtils.content(mEncryptionKey) + '\'' +
                ", mNotification=" + mNotification +
                ", mTitle='" + mTitle + '\'' +
                ", mDeviceType='" + mDeviceType + '\'' +
                ", mApiVersion=" + mApiVersion +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mInputType);
        dest.writeInt(this.mLimit);
        dest.writeString(this.mScene);
        dest.writeString(this.mDeepLink);
        dest.writeString(this.mEncryptionKey);
        // Always writes two strings so the reader can read a fixed number of fields either way.
        if (mNotification != null) {
            dest.writeString(mNotification.mTitle);
            dest.writeString(mNotification.mContent);
        } else {
            dest.writeString("");
            dest.writeString("");
        }
        dest.writeString(this.mTitle);
        dest.writeString(this.mDeviceType);
        dest.writeInt(this.mApiVersion);
        // Extras are written last, matching createFromParcel at the end of the Parcel constructor.
        super.writeToParcel(dest, flags);
    }

    /**
     * Display type of input dialog
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            INPUT_TYPE_NORMAL,
            INPUT_TYPE_NUMERIC,
            INPUT_TYPE_PASSWORD,
    })
    public @interface InputType {
    }

    /**
     * Every setter changes the same instance, and create returns that instance. Builder calls made
     * after create therefore change the returned object.
     */
    public static class Builder {
        private final InputParams mParams = new InputParams();

        public InputParams create() {
            // Validation runs before the API version is stamped. The stamped value replaces
            // anything set before.
            checkInputParams(mParams);
            mParams.mApiVersion = 10224;
            return mParams;
        }

        public Builder setDeepLink(@NonNull String deepLink) {
            Objects.requireNonNull(deepLink, "deeplink of input params must not be null");
            mParams.mDeepLink = deepLink;
            return this;
        }

        public Builder setDeviceType(@NonNull String deviceType) {
            Objects.requireNonNull(deviceType, "device type must not be null");
            mParams.mDeviceType = deviceType;
            return this;
        }

        public Builder setEncryptionKey(@Nullable String encryptionKey) {
            mParams.mEncryptionKey = encryptionKey;
            return this;
        }

        public Builder setInputType(@InputParams.InputType int type) {
            // Anything outside 1..3 is rejected with IllegalArgumentException.
            if (type < 1 || type > 3) {
                throw new IllegalArgumentException("Not support input type:" + type);
            }

            mParams.mInputType = type;
            return this;
        }

        public Builder setLimit(int limit) {
            // Negative limits become 0 (UN_LIMIT). For example, -5 is stored as 0, and getLimit
            // then reports 100.
            mParams.mLimit = Math.max(limit, 0);
            return this;
        }

        public Builder setNotification(@NonNull String title, @NonNull String content) {
            Objects.requireNonNull(title, "Notification title must not be null");
            Objects.requireNonNull(content, "Notification content must not be null");
            // Notification.create returns null for an empty title or content, so passing empty
            // strings clears any notification already set.
            mParams.mNotification = Notification.create(title, content);
            return this;
        }

        public Builder setScene(@NonNull String scene) {
            Objects.requireNonNull(scene, "business scene of input params must not be null");
            mParams.mScene = scene;
            return this;
        }

        public Builder setTitle(@NonNull String title) {
            Objects.requireNonNull(title, "title for input dialog must not be null");
            mParams.mTitle = title;
            return this;
        }

        /**
         * 未设置密钥时，生成一个AES密钥用于传输加密
         */
        public Builder useDefaultEncryptionKey() {
            // A key is only generated when none is set or it is empty, so an explicit key is kept.
            // Calling setEncryptionKey afterwards still replaces the generated key.
            if (TextUtils.isEmpty(mParams.mEncryptionKey)) {
                mParams.mEncryptionKey = AesHelper.createAESKey();
            }
            return this;
        }
    }

    /**
     * Notification for input dialog
     */
    public static class Notification {
        @NonNull
        private String mContent = "";

        @NonNull
        private String mTitle = "";

        /**
         * The only factory here. It returns null instead of an object with an empty field, which
         * the parcel and Builder paths rely on to mean "no notification".
         */
        public static Notification create(String title, String content) {
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
                return null;
            }

            Notification notification = new Notification();
            notification.mTitle = title;
            notification.mContent = content;
            return notification;
        }

        @NonNull
        public String getContent() {
            return mContent;
        }

        @NonNull
        public String getTitle() {
            return mTitle;
        }

        public void setContent(@NonNull String content) {
            mContent = content;
        }

        public void setTitle(@NonNull String title) {
            mTitle = title;
        }

        @NonNull
        @Override
        public String toString() {
            return "Notification{" +
                    "mTitle='" + mTitle + '\'' +
                    ", mContent='" + mContent + '\'' +
                    '}';
        }
    }
}
