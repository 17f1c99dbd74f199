package com.xiaomi.mis.proxy_device;

/**
 * mis data type define, int type
 */
@Deprecated
public @interface MisDataType {

    /**【Deprecated 图片，需要是应用的资源ID】 int value*/
    int MEDIA_IMAGE_BITMAP_BY_ID = 0x0001;
}
