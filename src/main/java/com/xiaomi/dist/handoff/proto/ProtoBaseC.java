/*
 * Declares an empty abstract class, with no members, usable only as a supertype.
 */
package com.xiaomi.dist.handoff.proto;

public abstract class ProtoBaseC {}
