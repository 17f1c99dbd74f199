/*
 * Empty abstract class with no members and no behavior.
 */
package com.xiaomi.dist.data.proto;

public abstract class ProtoStubGamma {

}
