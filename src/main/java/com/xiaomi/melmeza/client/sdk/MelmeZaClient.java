/*
 * Wraps a MiracastClient behind a public SDK class and defines the int constants apps pass to it,
 * grouped by prefix: SUPPORT_SERVICE, CONNECT_BY, play and control types, DEVICE_TYPE and
 * DEVICE_INFO. The only state is the delegate reference set by the constructor; isSupportLebo and
 * getSDKVersion are static and return fixed values without touching it. No argument checking or
 * state is added here, so behavior on null devices, empty buffers or unknown codes is whatever
 * MiracastClient does.
 */
package com.xiaomi.melmeza.client.sdk;

import android.content.Context;
import android.os.Bundle;

import com.xiaomi.melmeza.client.MelmeZaDevice;

import java.util.List;

/**
 * Public SDK entry point. Every instance method forwards its arguments unchanged to the
 * MiracastClient created in the constructor. This class does not implement MelmeZaClientInterface
 * and has no setVideoCiculateSwitch.
 */
public class MelmeZaClient {
    /**
     * Only the constructor assigns it, so one instance always talks to one MiracastClient.
     */
    private MiracastClient mMiracastClient;

    /**
     * Codes repeat across groups: SUPPORT_SERVICE_MIRROR, CONNECT_BY_MIRROR, PLAY_TYPE_MIRROR,
     * DEVICE_TYPE_COMPUTER and DEVICE_INFO_WIDTH all equal 1, so an int alone does not show which
     * group it belongs to.
     */
    public static final int SUPPORT_SERVICE_MIRROR = 1;
    public static final int SUPPORT_SERVICE_MIRROR_WEAR = 2;

    public static final int CONNECT_BY_MIRROR = 1;
    public static final int CONNECT_BY_MIRROR_WEAR = 2;

    /**
     * Play and control codes together take every value from 1 to 9 exactly once, declared out of
     * numeric order, so a new code needs 10 or more to stay distinct.
     */
    public static final int PLAY_TYPE_MIRROR = 1;           // 播放模式：镜像
    public static final int PLAY_TYPE_MEDIA = 2;            // 播放模式：媒体
    public static final int PAUSE_TYPE_CONTROL = 3;
    public static final int STOP_TYPE_CONTROL = 4;
    public static final int PLAY_TYPE_MIRROR_FLOW = 7;      // 播放模式：镜像流
    public static final int PLAY_TYPE_WATCH = 8;
    public static final int MIRROR_PHOTO_CONTROL = 5;         // 照片控制命令
    public static final int PLAY_TYPE_MEDIA_DATA_FLOW = 9;    // 播放模式：媒体流
    public static final int PLAY_TYPE_WEAR = 6;

    // device type
    public static final int DEVICE_TYPE_COMPUTER = 1;
    public static final int DEVICE_TYPE_PHONE = 2;
    public static final int DEVICE_TYPE_TV = 3;

    /**
     * These reuse the values 1 and 2 of the device types above; they mean something only to the
     * call that receives them.
     */
    public static final int DEVICE_INFO_WIDTH = 1;
    public static final int DEVICE_INFO_HEIGHT = 2;

    /**
     * Hard-coded false; nothing is queried, so the answer cannot change at runtime.
     */
    public  static  boolean isSupportLebo(){
        return  false;
    }


    /**
     * 构造
     * @param context  上下文Context
     */
    public MelmeZaClient(Context context){
        // The Context goes straight into MiracastClient; this class keeps no reference of its own.
        mMiracastClient = new MiracastClient(context);
    }

    /**
     * 绑定MiracastService服务
     * @param listener 通信回调
     * @param hasSurface  是否支持SurfaceView
     * @return 绑定服务是否成功
     */
    public boolean initAsync(final MelmeZaClientCallback listener, boolean hasSurface) {
        // The boolean is MiracastClient's answer, returned without retry; the listener, a binder
        // stub, is passed on as is.
        return mMiracastClient.initAsync(listener, hasSurface);
    }

    /**
     * 设置扫描UI投屏信息
     */
    public  void  setScannerProjectionInfo(String deviceName,
                                           String deviceIP,
                                           String deviceMac,
                                           String deviceModle,
                                           String sendMode,
                                           int playMode){
        mMiracastClient.setScannerProjectionInfo(deviceName, deviceIP, deviceMac,
                deviceModle, sendMode, playMode);
    }

    /**
     * 断开连接
     */
    public void unInit() {
        mMiracastClient.unInit();
    }

    /**
     * 开始发现设备
     * @param supportServiceType 支持模式
     */
    public void startDiscovery(int supportServiceType) {
        mMiracastClient.startDiscovery(supportServiceType);
    }

    /**
     * 停止发现设备
     */
    public void stopDiscovery() {
        mMiracastClient.stopDiscovery();
    }

    /**
     * 获取发现的设备
     */
    public List<MelmeZaDevice> getMelmeZaDeviceList(int playMode) {
        return mMiracastClient.getMelmeZaDeviceList(playMode);
    }

    /**
     * 请求投屏
     * @param device 设备信息
     */
    public int requestService(MelmeZaDevice device) {
        // requestService and requestService2 take the same device and return MiracastClient's int
        // unchanged; any difference between them lies in MiracastClient.
        return mMiracastClient.requestService(device);
    }

    /**
     * 请求投屏只返回状态码
     * @param device 设备信息
     */
    public int requestService2(MelmeZaDevice device){
        return mMiracastClient.requestService2(device);
    }

    /**
     * 发送消息或者文件到miplay投屏端
     * @param msgType 消息类型
     * @param buffer  发送的数据
     */
    public void sendData(int msgType, byte[] buffer) {
        mMiracastClient.sendData(msgType, buffer);
    }

    /**
     * 接收来自miplay投屏端返回的信息
     */
    public void reciveOOBinfo(String oobInfo, int oobInfoType) {
        mMiracastClient.reciveOOBinfo(oobInfo, oobInfoType);
    }

    /**
     * 更新镜像模式
     */
    public void updateMirrorMode(int powerLevel) {
        mMiracastClient.updateMirrorMode(powerLevel);
    }

    /**
     * 发送认证校验码
     * @param device  投屏接受者信息
     * @param verifyCode  校验码
     */
    public int sendVerifyCodeData(MelmeZaDevice device, int verifyCode) {
        return mMiracastClient.sendVerifyCodeData(device, verifyCode);
    }

    /**
     * 取消认证校验码对话框
     */
    public void cancleVerifyDialog(MelmeZaDevice device) {
        mMiracastClient.cancleVerifyDialog(device);
    }

    /**
     * 通知配网信息
     * @param devName 设备名
     * @param devID 设备ID
     * @param sendMode 模式
     * @param auth_type 认证类型
     */
    public void sendConfigNetworkInfo(String devName, String devID,
                                      String sendMode, int auth_type) {
        mMiracastClient.sendConfigNetworkInfo(devName, devID, sendMode, auth_type);
    }

    /**
     * 设置adb参数
     */
    public void setAdbConfig(int key, int value) {
        mMiracastClient.setAdbConfig(key, value);
    }

    /**
     * 获取设备信息
     */
    public int getDeviceInfo(int key) {
        return mMiracastClient.getDeviceInfo(key);
    }

    /**
     * 获取错误码信息
     * @param errorCode  错误码
     */
    public Bundle getErrorMsgInfo(int errorCode) {
        return mMiracastClient.getErrorMsgInfo(errorCode);
    }

    /**
     * 获取详细镜像信息
     */
    public Bundle getMirrorDetailInfo() {
        return mMiracastClient.getMirrorDetailInfo();
    }

    /**
     * 查看本地图片
     */
    public int showPhoto(String type) {
        return mMiracastClient.showPhoto(type);
    }

    /**
     * 启动本地图片幻灯片模式
     */
    public int startSlideshow(int interval, boolean isloop) {
        return mMiracastClient.startSlideshow(interval, isloop);
    }

    /**
     *停止图片幻灯片
     */
    public int stopSlideshow() {
        return mMiracastClient.stopSlideshow();
    }

    /**
     * 缩放照片
     */
    public int zoomPhoto(String type, int l, int t, int r, int b, int px, int py, float scale) {
        // All eight arguments pass positionally; the six ints share one type, so swapping any two
        // still compiles.
        return mMiracastClient.zoomPhoto(type, l, t, r, b, px, py, scale);
    }

    /**
     * 旋转图片
     */
    public int rotatePhoto(String path, boolean anticlockWise, float degree) {
        return mMiracastClient.rotatePhoto(path, anticlockWise, degree);
    }
    /**
     * 停止图片播放
     */
    public int stopShow() {
        return mMiracastClient.stopShow();
    }

    /**
     * Paired with stopShow; returns MiracastClient's int unchanged.
     */
    public int startShow() {
        return mMiracastClient.startShow();
    }

    /**
     * 是否支持图片播放
     */
    public boolean isSupportPhoto() {
        return mMiracastClient.isSupportPhoto();
    }

    /**
     * 是否正在扫描
     */
    public boolean isDiscovering() {
        return mMiracastClient.isDiscovering();
    }

    /**
     * 获取sdk版本信息
     */
    public static int getSDKVersion(){
        // Fixed at 4 and static, so it can be read without an instance or a bound service.
        return 4;
    }
}
