package com.xiaomi.melmeza.client.sdk;

import android.os.Bundle;

import com.xiaomi.melmeza.client.MelmeZaDevice;

import java.util.List;

/**
 * Mirrors the methods of MelmeZaClient and adds setVideoCiculateSwitch. MelmeZaClient does not
 * implement this interface, so the compiler does not check the two against each other and they
 * have to be kept in step by hand.
 */
public interface MelmeZaClientInterface {

    boolean initAsync(final MelmeZaClientCallback listener, boolean hasSurface);

    void unInit();

    void setScannerProjectionInfo(String deviceName,
                                  String deviceIP,
                                  String deviceMac,
                                  String deviceModle,
                                  String sendMode,
                                  int playMode);

    void startDiscovery(int supportServiceType);

    void stopDiscovery();

    /**
     * The same argument that MelmeZaClient.getMelmeZaDeviceList names playMode.
     */
    List<MelmeZaDevice> getMelmeZaDeviceList(int deviceTypeFlag);

    int requestService(MelmeZaDevice device);

    int requestService2(MelmeZaDevice device);

    void sendData(int msgType, byte[] buffer);

    void reciveOOBinfo(String oobInfo, int oobInfoType);

    void updateMirrorMode(int powerLevel);

    int sendVerifyCodeData(MelmeZaDevice device, int verifyCode);

    void cancleVerifyDialog(MelmeZaDevice device);

    void sendConfigNetworkInfo(String devName, String devID,
                               String sendMode, int auth_type);

    void setAdbConfig(int key, int value);

    int getDeviceInfo(int key);

    Bundle getErrorMsgInfo(int errorCode);

    Bundle getMirrorDetailInfo();

    int setVideoCiculateSwitch(boolean isOpen);

    boolean isSupportPhoto();

    int showPhoto(String type);

    int startSlideshow(int interval, boolean isloop);

    int stopSlideshow();

    int zoomPhoto(String type, int l, int t, int r, int b, int px, int py, float scale);

    int rotatePhoto(String path, boolean anticlockWise, float degree);

    int stopShow();

    int startShow();

    boolean isDiscovering();

}
