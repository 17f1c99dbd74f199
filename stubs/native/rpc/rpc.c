/*
 * Stand-in for the native Binder RPC library librpc.so of com.xiaomi.rpc.RpcManager. There is no
 * RPC transport: init and the shutdown and death-link calls succeed, setting up a server or a
 * client fails with -1 (so setupClient gives null).
 */
#include <jni.h>

/* com.xiaomi.rpc.RpcManager */

JNIEXPORT jint JNICALL
Java_com_xiaomi_rpc_RpcManager_nativeInit(JNIEnv *env, jclass clazz, jobject context)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_rpc_RpcManager_nativeSetupServer(JNIEnv *env, jclass clazz, jobject service, jint id, jint maxThread, jobject outId)
{
    return -1;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_rpc_RpcManager_nativeShutdownServer(JNIEnv *env, jclass clazz, jobject service)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_rpc_RpcManager_nativeSetupClient(JNIEnv *env, jclass clazz, jstring pkg, jint serviceId, jobject outRefPtr, jint maxIncomingThreads, jint maxOutgoingThreads)
{
    return -1;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_rpc_RpcManager_nativeShutdownClient(JNIEnv *env, jclass clazz, jobject service, jboolean alreadyDead)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_rpc_RpcManager_nativeLinkToDeath(JNIEnv *env, jclass clazz, jobject service, jobject deathRecipient, jint flags)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_rpc_RpcManager_nativeUnlinkToDeath(JNIEnv *env, jclass clazz, jobject service, jobject deathRecipient, jint flags)
{
    return 0;
}

JNIEXPORT void JNICALL
Java_com_xiaomi_rpc_RpcManager_nativeSetDebug(JNIEnv *env, jclass clazz, jboolean debug)
{
}
