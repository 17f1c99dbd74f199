package com.miui.headset.runtime

/**
 * Platform tracks the running platform.
 * */
sealed class Platform(val name: String = "undefined") {
    /**
     * A subclass Foo built without a name prints as "Foo(undefined)".
     */
    override fun toString() = "${javaClass.simpleName}($name)"
}
