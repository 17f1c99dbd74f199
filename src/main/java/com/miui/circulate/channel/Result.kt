/*
 * Integer result codes: zero is success and negative values are errors, with the -10 range used
 * for shared-channel failures. SOURCE retention means the annotation is dropped after compilation.
 */
package com.miui.circulate.channel

@Retention(AnnotationRetention.SOURCE)
annotation class Result {
    companion object {
        const val INIT_ERROR = -2
        const val UNKNOWN_ERROR = -1
        const val SUCCESS = 0

        const val SHARE_CHANNEL_LIMIT = -10
        const val SHARE_CHANNEL_CREATE_FAILED = -11
        const val SHARE_CHANNEL_NO_MATCH = -12
    }
}
