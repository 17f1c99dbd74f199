package com.drariro.sdk.client;

import com.drariro.sdk.cast.IDrariRoPhotoSource;

/**
 * 图片源 of an SDK caller.
 */
public abstract class DrariRoPhotoSource extends IDrariRoPhotoSource.Stub {
}
