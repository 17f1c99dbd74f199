/*
 * Empty annotation kept only in source and dropped by the compiler.
 */
package com.xiaomi.mis.sdk_common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Constant$ChannelType {
}
