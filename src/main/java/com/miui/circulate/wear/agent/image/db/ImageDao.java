/*
 * Data access contract for image records; ImageDao_Impl runs it against the wear_img table, keyed
 * by device id.
 */
package com.miui.circulate.wear.agent.image.db;

import java.util.List;

public interface ImageDao {

    ImageRecord getImageByDeviceId(String deviceId);

    List<ImageRecord> getAllImages();

    void insertImage(ImageRecord record);

    void deleteImages(ImageRecord... record);
}
