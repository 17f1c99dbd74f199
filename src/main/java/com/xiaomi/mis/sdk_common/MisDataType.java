/*
 * Annotation holding int codes that select which kind of image to fetch.
 */
package com.xiaomi.mis.sdk_common;

public @interface MisDataType {
    int MEDIA_IMAGE_BITMAP_BY_ID = 1;// 通过媒体id获取大图
    int CAR_MODEL_IMAGE_BITMAP_BY_TYPE = 2;// 通过类型获取车型图片
}
