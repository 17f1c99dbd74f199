/*
 * Source-only marker naming the lock to hold when accessing the annotated field, method or type;
 * nothing checks it at compile time or at runtime.
 */
package com.xiaomi.vtcamera.annos;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用该注释标记指定的成员（成员变量，方法或类），代表该成员的访问需要通过持有锁来保护
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.TYPE})
public @interface ProtectedBy {
    String value();
}
