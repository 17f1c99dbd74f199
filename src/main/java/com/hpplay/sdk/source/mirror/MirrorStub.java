/*
 * Declares an empty public class with no fields or methods.
 */
package com.hpplay.sdk.source.mirror;

public class MirrorStub {
}
