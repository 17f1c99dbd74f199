/*
 * Empty marker annotation with source retention, discarded by the compiler.
 */
package com.xiaomi.mis.sdk_common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Constant$TrustLevel {
}
