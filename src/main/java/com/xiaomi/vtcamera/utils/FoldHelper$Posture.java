/*
 * Memberless marker annotation kept only in source and absent at run time.
 */
package com.xiaomi.vtcamera.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE) @interface FoldHelper$Posture {
}
