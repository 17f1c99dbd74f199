/*
 * Stand-in for the LAN library libmirror-mdns.so of com.xiaomi.melmeza.lan.Mdns and CmdSession,
 * as on a network with no other device: each Mdns or session object is a fresh nonzero handle,
 * the mDNS calls succeed (0) and discover nothing, listen succeeds and nobody connects, and
 * connect and sendMessage fail with CmdSession.CONNREFUSED (-111).
 */
#include <stdatomic.h>
#include <jni.h>

static atomic_llong handles;

/* CmdSession.CONNREFUSED */
#define CONNREFUSED (-111)

/* com.xiaomi.melmeza.lan.Mdns */

JNIEXPORT jlong JNICALL
Java_com_xiaomi_melmeza_lan_Mdns_native_1malloc(JNIEnv *env, jobject thiz)
{
    return atomic_fetch_add(&handles, 1) + 1;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_lan_Mdns_native_1set_1host_1ipv4(JNIEnv *env, jobject thiz, jlong ptr, jstring hostipv4)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_lan_Mdns_native_1set_1ifname(JNIEnv *env, jobject thiz, jlong ptr, jstring ifName)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_lan_Mdns_native_1start_1service(JNIEnv *env, jobject thiz, jlong ptr, jstring _host_name, jint mdns_port, jstring service_name, jint service_port, jstring app_data)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_lan_Mdns_native_1close_1service(JNIEnv *env, jobject thiz, jlong ptr)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_lan_Mdns_native_1get_1discover_1count(JNIEnv *env, jobject thiz, jlong ptr)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_lan_Mdns_native_1free(JNIEnv *env, jobject thiz, jlong ptr)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_lan_Mdns_native_1start_1discovery(JNIEnv *env, jobject thiz, jlong ptr, jstring service_name, jint timeout_ms)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_lan_Mdns_native_1stop_1discovery(JNIEnv *env, jobject thiz, jlong ptr)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_lan_Mdns_native_1set_1app_1date(JNIEnv *env, jobject thiz, jlong ptr, jstring app_data)
{
    return 0;
}

/* com.xiaomi.melmeza.lan.CmdSession */

JNIEXPORT jlong JNICALL
Java_com_xiaomi_melmeza_lan_CmdSession_create(JNIEnv *env, jobject thiz)
{
    return atomic_fetch_add(&handles, 1) + 1;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_lan_CmdSession_native_1listen(JNIEnv *env, jobject thiz, jlong ptr, jstring local_addr, jint local_port)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_lan_CmdSession_native_1connect(JNIEnv *env, jobject thiz, jlong ptr, jstring remote_addr, jint remote_port, jint session_id)
{
    return CONNREFUSED;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_lan_CmdSession_native_1sendMessage(JNIEnv *env, jobject thiz, jlong ptr, jint session_id, jbyteArray payload)
{
    return CONNREFUSED;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_lan_CmdSession_native_1set_1host_1ipv4(JNIEnv *env, jobject thiz, jlong ptr, jstring ipv4)
{
    return 0;
}

JNIEXPORT void JNICALL
Java_com_xiaomi_melmeza_lan_CmdSession_native_1close(JNIEnv *env, jobject thiz, jlong ptr, jint session_id)
{
}

JNIEXPORT void JNICALL
Java_com_xiaomi_melmeza_lan_CmdSession_native_1free(JNIEnv *env, jobject thiz, jlong ptr)
{
}
