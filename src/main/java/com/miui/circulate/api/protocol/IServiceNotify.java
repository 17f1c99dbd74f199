/*
 * A marker type with no methods that the specific notifiers, such as AudioServiceNotify, extend.
 */
package com.miui.circulate.api.protocol;

public interface IServiceNotify {

}
