/*
 * Extends Record with a read-only name, set once at construction.
 */
package com.xiaomi.magicwand

open class NamedRecord(val name: String) : Record()
