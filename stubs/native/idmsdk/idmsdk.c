/*
 * Stand-in for the IDM C++ runtime library libidmsdk.so (loaded with libmilinkrt by
 * com.drariro.runtime.DrariRoRuntimeContextNative) for com.xiaomi.idm.cppsdk.RuntimeProxyJni: the
 * Binder and TCP channel notices and the bytes from the runtime are taken and dropped.
 */
#include <jni.h>

/* com.xiaomi.idm.cppsdk.RuntimeProxyJni */

JNIEXPORT void JNICALL
Java_com_xiaomi_idm_cppsdk_RuntimeProxyJni_connectTcpChannel(JNIEnv *env, jclass clazz)
{
}

JNIEXPORT void JNICALL
Java_com_xiaomi_idm_cppsdk_RuntimeProxyJni_onBinderConnected(JNIEnv *env, jclass clazz)
{
}

JNIEXPORT void JNICALL
Java_com_xiaomi_idm_cppsdk_RuntimeProxyJni_onBinderDisconnected(JNIEnv *env, jclass clazz)
{
}

JNIEXPORT void JNICALL
Java_com_xiaomi_idm_cppsdk_RuntimeProxyJni_onReceiveFromRuntime(JNIEnv *env, jclass clazz, jbyteArray buff)
{
}
