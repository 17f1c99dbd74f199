/*
 * Annotation for String parameters that take one of the auth token type constants below.
 */
package com.drariro.teamupgrade

@Retention(AnnotationRetention.RUNTIME)
annotation class AuthTokenType {
    companion object {
        const val MICO_API = "micoapi"
        const val UPGRADE_PLAN = "upgrade_plan"
    }
}
