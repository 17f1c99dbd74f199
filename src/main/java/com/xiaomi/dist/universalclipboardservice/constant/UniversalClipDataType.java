/*
 * Source-only annotation holding int codes for kinds of clipboard content, 0 through 6, with -1
 * for unknown; it is not kept in compiled classes.
 */
package com.xiaomi.dist.universalclipboardservice.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface UniversalClipDataType {

    int TEXT = 0;

    int VIDEO = 1;

    int IMAGE = 2;

    int FILE = 3;

    int IMAGE_TEXT = 4;

    int MULTI_IMAGE = 5;

    int MULTI_FILE = 6;

    int UNKNOWN = -1;
}
