/*
 * Holds the model identifier strings for camera devices. ResourceType.getResourceModels places all
 * five of them in its P2P stream list, and this class has no behavior of its own.
 */
package com.elmetia.device;

@SuppressWarnings("unused")
public class EntityModel {

    /**
     * 小米的P2P视频流摄像头型号
     */
    public static final String MODEL_CAMERA_VELVAVIO_CAMERA_V3 = "velvavio.camera.v3";

    /**
     * 创米的P2P视频流摄像头型号
     */
    public static final String MODEL_CAMERA_CHUANGMI_CAMERA_IPC009 = "chuangmi.camera.ipc009";
    public static final String MODEL_CAMERA_CHUANGMI_CAMERA_IPC019 = "chuangmi.camera.ipc019";
    public static final String MODEL_CAMERA_CHUANGMI_CAMERA_IPC022 = "chuangmi.camera.ipc022";

    /**
     * ISA的型号
     */
    public static final String MODEL_CAMERA_ISA_CAMERA_HLC6 = "isa.camera.hlc6";
}
