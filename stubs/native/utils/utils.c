/*
 * Stand-in for libutils.so of com.evlerio.quasanix.rc_sdk.utils.NativeLib. The signing key
 * it held can't be had and none is made up: getSecretKey hands out the key a run gives in the
 * system property drariro.tv.signKey (the key the TV it provides checks), null when unset.
 */
#include <jni.h>

/* com.evlerio.quasanix.rc_sdk.utils.NativeLib */

JNIEXPORT jstring JNICALL
Java_com_evlerio_quasanix_rc_1sdk_utils_NativeLib_getSecretKey(JNIEnv *env, jclass clazz)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, "drariro.tv.signKey"));
}
