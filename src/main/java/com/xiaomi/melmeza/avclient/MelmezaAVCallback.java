package com.xiaomi.melmeza.avclient;

/**
 * 电影/图片投屏，用于获取和调节播放进度信息和操作事件
 */
public abstract class MelmezaAVCallback extends IMelmeZaAVCallback.Stub {

}
