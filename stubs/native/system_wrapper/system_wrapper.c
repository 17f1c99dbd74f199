/*
 * Stand-in for the mDNS part of libsystem_wrapper.so for com.xiaomi.mis.system_wrapper.MdnsLib:
 * queries are handed to the Java stand-in MdnsQuery (jmdns), which calls the query's callback
 * back; uninit and stopping a query end them. Registering, unregistering and updating a service
 * succeed (0) and send nothing.
 */
#include <jni.h>

/* MdnsQuery.stop(): ends every query. */
static jint stop_queries(JNIEnv *env)
{
    jclass query = (*env)->FindClass(env, "com/xiaomi/mis/system_wrapper/MdnsQuery");
    jmethodID stop = (*env)->GetStaticMethodID(env, query, "stop", "()I");
    return (*env)->CallStaticIntMethod(env, query, stop);
}

/* com.xiaomi.mis.system_wrapper.MdnsLib */

JNIEXPORT jint JNICALL
Java_com_xiaomi_mis_system_1wrapper_MdnsLib_mdns_1init(JNIEnv *env, jclass clazz)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_mis_system_1wrapper_MdnsLib_mdns_1uninit(JNIEnv *env, jclass clazz)
{
    return stop_queries(env);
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
    jclass query = (*env)->FindClass(env, "com/xiaomi/mis/system_wrapper/MdnsQuery");
    jmethodID start = (*env)->GetStaticMethodID(env, query, "start",
            "(Ljava/lang/String;ILcom/xiaomi/mis/system_wrapper/MdnsLib$mdns_callback;)I");
    return (*env)->CallStaticIntMethod(env, query, start, type, qtype, cb);
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_mis_system_1wrapper_MdnsLib_mdns_1stop_1query(JNIEnv *env, jclass clazz, jstring type, jint qtype)
{
    return stop_queries(env);
}
