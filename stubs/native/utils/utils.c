/*
 * Stand-in for libutils.so of com.evlerio.quasanix.rc_sdk.utils.NativeLib. The signing key
 * it held can't be had and none is made up: getSecretKey gives null.
 */
#include <jni.h>

/* com.evlerio.quasanix.rc_sdk.utils.NativeLib */

JNIEXPORT jstring JNICALL
Java_com_evlerio_quasanix_rc_1sdk_utils_NativeLib_getSecretKey(JNIEnv *env, jclass clazz)
{
    return NULL;
}
