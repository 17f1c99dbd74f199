/*
 * Stand-in for the mirror discovery library libaudiomirror-jni.so of
 * com.xiaomi.melmeza.mylibrary.mirror.DiscoveryControl; it also serves
 * mylibrary.lyra.discovery.natives.DiscoveryNativeProxy. As on a network with no other device: a
 * discovery object is a fresh nonzero handle, and publishing, discovery and the rest succeed (0)
 * without ever finding or calling back.
 */
#include <stdatomic.h>
#include <jni.h>

static atomic_llong handles;

/* com.xiaomi.melmeza.mylibrary.mirror.DiscoveryControl */

JNIEXPORT jlong JNICALL
Java_com_xiaomi_melmeza_mylibrary_mirror_DiscoveryControl_createDiscovery(JNIEnv *env, jobject thiz, jobject discControlObjWeak, jint deviceId)
{
    return atomic_fetch_add(&handles, 1) + 1;
}

JNIEXPORT jlong JNICALL
Java_com_xiaomi_melmeza_mylibrary_mirror_DiscoveryControl_createDiscovery2(JNIEnv *env, jobject thiz, jobject discControlObjWeak, jint deviceId, jlong netWorkHandle)
{
    return atomic_fetch_add(&handles, 1) + 1;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_mylibrary_mirror_DiscoveryControl_closeDiscovery(JNIEnv *env, jobject thiz, jlong objHandle)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_mylibrary_mirror_DiscoveryControl_publishDevice(JNIEnv *env, jobject thiz, jlong objHandle, jint deviceId, jobject publishInfo)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_mylibrary_mirror_DiscoveryControl_unPublishDevice(JNIEnv *env, jobject thiz, jlong objHandle, jint deviceId)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_mylibrary_mirror_DiscoveryControl_startDiscovery(JNIEnv *env, jobject thiz, jlong objHandle, jint deviceId, jobject discoveryInfo)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_mylibrary_mirror_DiscoveryControl_stopDiscovery(JNIEnv *env, jobject thiz, jlong objHandle, jint deviceId)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_mylibrary_mirror_DiscoveryControl_updateDeviceInfo(JNIEnv *env, jobject thiz, jlong objHandle, jint deviceId, jobject deviceInfo)
{
    return 0;
}

/* com.xiaomi.melmeza.mylibrary.lyra.discovery.natives.DiscoveryNativeProxy */

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_mylibrary_lyra_discovery_natives_DiscoveryNativeProxy_discoveryError(JNIEnv *env, jobject thiz, jlong handle, jint errorCode, jint errorType, jstring errorMessage)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_mylibrary_lyra_discovery_natives_DiscoveryNativeProxy_sendKeyCommand(JNIEnv *env, jobject thiz, jlong handle, jstring cmdString)
{
    return 0;
}
