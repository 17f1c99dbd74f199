/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.xiaomi.dist.file.client.common.model;

public abstract class ModelBase {

}
