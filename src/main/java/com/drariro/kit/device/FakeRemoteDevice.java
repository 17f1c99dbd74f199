/*
 * Builds a RemoteDevice from plain strings, turning the type name into a numeric category and
 * attaching the MAC address as a property entry.
 */
package com.drariro.kit.device;

import com.drariro.base.itf.Entry;

public class FakeRemoteDevice {
    public static RemoteDevice create(String deviceType,
                                      String deivceId,
                                      String deviceName,
                                      String productModel,
                                      String mac) {
        RemoteDevice.Builder builder = new RemoteDevice.Builder();

        // Any other type, including null, sets no category on the builder.
        if ("ScreenSound".equals(deviceType)) {
            builder.setDeviceCategory(7);
        } else if ("Sound".equals(deviceType)) {
            builder.setDeviceCategory(4);
        }

        // The productModel argument becomes the product name, while model and region are fixed.
        return builder.setNetworkDeviceId(deivceId)
                .setName(deviceName)
                .setProductModel("sound")
                .setProductName(productModel)
                .setRegion("cn")
                .setProperties(new Entry[]{new Entry("mac", mac)})
                .create();
    }
}
