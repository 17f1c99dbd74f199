/*
 * Stand-in for the mDNS part of libsystem_wrapper.so for com.xiaomi.mis.system_wrapper.MdnsLib, as
 * on a network with no other device: every call succeeds (0), nothing is sent and no query ever
 * calls back.
 */
#include <jni.h>

/* com.xiaomi.mis.system_wrapper.MdnsLib */

JNIEXPORT jint JNICALL
Java_com_xiaomi_mis_system_1wrapper_MdnsLib_mdns_1init(JNIEnv *env, jclass clazz)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_mis_system_1wrapper_MdnsLib_mdns_1uninit(JNIEnv *env, jclass clazz)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_mis_system_1wrapper_MdnsLib_mdns_1register_1service(JNIEnv *env, jclass clazz, jobjectArray txt, jstring type, jstring instance, jint port, jstring hostname, jobjectArray ifnames, jobject cb)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_mis_system_1wrapper_MdnsLib_mdns_1unregister_1service(JNIEnv *env, jclass clazz, jstring type, jstring instance)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_mis_system_1wrapper_MdnsLib_mdns_1update_1service(JNIEnv *env, jclass clazz, jstring instance, jstring type, jobjectArray text)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_mis_system_1wrapper_MdnsLib_mdns_1start_1query(JNIEnv *env, jclass clazz, jobjectArray ifnames, jstring type, jint qtype, jint timeout, jobject cb)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_mis_system_1wrapper_MdnsLib_mdns_1stop_1query(JNIEnv *env, jclass clazz, jstring type, jint qtype)
{
    return 0;
}
