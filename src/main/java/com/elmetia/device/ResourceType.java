/*
 * Maps a resource type name to the device model identifiers that can supply that resource, so a
 * resource listener can filter devices by type. The P2P stream type is the only type it
 * recognises.
 */
package com.elmetia.device;

import java.util.ArrayList;

/**
 * 定义的一些资源描述，方便Resource监听器中的通过type获得对应的model数组
 */
public class ResourceType {
    /**
     * P2P视频流的资源标识，包括一切支持P2P拉取视频流的资源描述
     */
    public static final String TYPE_P2PSTREAM = "P2pStream";

    /**
     * 根据资源类型获取对应的的model数组，未知类型返回null
     */
    public static final ArrayList<String> getResourceModels(String type) {
        ArrayList<String> models = null;
        // Switching on a null type throws NullPointerException, and any unmatched string leaves
        // models null. Each call builds a new list, so a caller can change the result without
        // affecting later calls.
        switch (type) {
            case TYPE_P2PSTREAM:
                models = new ArrayList<>();
                models.add(EntityModel.MODEL_CAMERA_VELVAVIO_CAMERA_V3);
                models.add(EntityModel.MODEL_CAMERA_CHUANGMI_CAMERA_IPC009);
                models.add(EntityModel.MODEL_CAMERA_CHUANGMI_CAMERA_IPC019);
                models.add(EntityModel.MODEL_CAMERA_CHUANGMI_CAMERA_IPC022);
                models.add(EntityModel.MODEL_CAMERA_ISA_CAMERA_HLC6);
                break;
        }

        return models;
    }
}
