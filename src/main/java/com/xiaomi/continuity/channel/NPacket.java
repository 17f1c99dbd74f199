/*
 * Packet whose content lives in a native object. Most factories and all content access, discard
 * and security settings are native. Metadata getters read fields of a PacketInfo held on the Java
 * side, and extras live in a Bundle that may be null. setTrafficClass and setExFlag update both
 * the Java field and the native packet, while setPacketId changes only the Java field.
 */
package com.xiaomi.continuity.channel;

import android.net.Uri;
import android.os.Bundle;

import com.xiaomi.continuity.jni.NObject;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

class NPacket extends NObject implements Packet {
    /**
     * The reference is final, but its fields are changed in place by the setters below.
     */
    private final PacketInfo mPacketInfo;

    /**
     * May be null until putExtras runs; getExtras returns it as is.
     */
    private Bundle mBundle;

    /**
     * Private, so outside Java code obtains instances only through the static factories.
     */
    private NPacket(PacketInfo packetInfo, Bundle bundle) {
        mPacketInfo = packetInfo;
        mBundle = bundle;
    }

    public static NPacket fromBytes(byte[] data) {
        // Goes straight to the native three-argument form and skips the range check in from; a
        // null array throws NullPointerException at data.length.
        return fromBytes(data, 0, data.length);
    }

    public static NPacket fromFile(Uri uri, String extras) {
        // Only the URI's path component is used to build the File.
        File file = new File(uri.getPath());
        return fromFile(file, extras);
    }

    public static NPacket from(byte[] data, int offset, int len) {
        // E.g. a length of 10 with offset 4 and len 6 passes (10 >= 10), but len 7 fails and
        // returns null.
        if (data == null || data.length < offset + len || offset < 0 || len < 0) {
            return null;
        }
        return fromBytes(data, offset, len);
    }

    /** init method **/
    private static native NPacket fromBytes(byte[] data, int offset, int len);

    public static native NPacket fromFile(File file, String extras);

    public static native NPacket fromInputStream(InputStream inputStream, long contentLength,
                                                 String mimeType, String filename, String extras);

    public static native NPacket fromMessage(byte[] message, int messageType);

    public static native NPacket fromNativeMessage(long messagePointer, int messageSize,
                                                   int messageType);

    public static native NPacket fromNaiveBytes(long bytePointer, int len);

    @Override
    public native byte[] asBytes();

    @Override
    public native void asFile(File file);

    @Override
    public native void asOutput(OutputStream outputStream);
    @Override
    public native InputStream asInputStream();

    @Override
    public native long asNativePointer();

    @Override
    public native void discard();

    @Override
    public native int GetMsgId();

    @Override
    public native int getMsgType();

    @Override
    public native boolean isDiscarded();

    @Override
    public native boolean isReceived();

    @Override
    public native void setSecurity(boolean secure);

    @Override
    public native void setPreferSharedMemory(boolean preferSharedMem);

    @Override
    public long getContentLength() {
        return mPacketInfo.contentLength;
    }

    @Override
    public String getFilename() {
        return mPacketInfo.filename;
    }

    @Override
    public Bundle getExtras() {
        return mBundle;
    }

    @Override
    public void putExtras(Bundle data) {
        // Creates the bundle on first use; putAll copies every mapping and overwrites keys that
        // already exist.
        if (mBundle == null) {
            mBundle = new Bundle();
        }
        mBundle.putAll(data);
    }

    @Override
    public int getPacketType() {
        return mPacketInfo.packetType;
    }

    @Override
    public String getTag() {
        return mPacketInfo.tag;
    }

    @Override
    public int getTrafficClass() {
        return mPacketInfo.mTrafficClass;
    }

    @Override
    public void setTrafficClass(int trafficClass) {
        // The Java copy is updated first, then the native packet, so getTrafficClass reads the new
        // value without a native call.
        mPacketInfo.mTrafficClass = trafficClass;
        setPacketTrafficClass(trafficClass);
    }

    public native void setPacketTrafficClass(int trafficClass);

    @Override
    public int getPacketId() {
        return mPacketInfo.mPacketId;
    }

    @Override
    public void setPacketId(int packetId) {
        // Unlike the traffic class and ex-flag setters, this one makes no native call.
        mPacketInfo.mPacketId = packetId;
    }

    @Override
    public void setExFlag(int exFlag) {
        mPacketInfo.mExFlag = exFlag;
        // Kept in step with the native packet the same way as setTrafficClass.
        setPacketFlag(exFlag);
    }

    @Override
    public int getExFlag() {
        return mPacketInfo.mExFlag;
    }

    public native void setPacketFlag(int exFlag);
}
