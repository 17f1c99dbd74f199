/*
 * Stand-in for the continuity SDK's native channel library of com.xiaomi.continuity.channel
 * (NChannelManager), which talks to the system's continuity service. No such service runs here:
 * initialize keeps nothing, listeners register and unregister with 0 and never hear from a peer,
 * creating or confirming a channel fails with -1, destroying one answers 0.
 */
#include <jni.h>

/* com.xiaomi.continuity.channel.NChannelManager */

JNIEXPORT void JNICALL
Java_com_xiaomi_continuity_channel_NChannelManager_initialize(JNIEnv *env, jobject thiz, jobject context, jobject connManager, jobject executor)
{
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_continuity_channel_NChannelManager_registerChannelListener(JNIEnv *env, jobject thiz, jobject serviceName, jobject options, jobject listener, jobject executor)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_continuity_channel_NChannelManager_unregisterChannelListener(JNIEnv *env, jobject thiz, jobject serviceName)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_continuity_channel_NChannelManager_createChannel(JNIEnv *env, jobject thiz, jstring address, jobject feature, jobject options, jobject listener, jobject executor)
{
    return -1;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_continuity_channel_NChannelManager_createChannel2(JNIEnv *env, jobject thiz, jobject linkAddress, jobject feature, jobject options, jobject listener, jobject executor)
{
    return -1;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_continuity_channel_NChannelManager_confirmChannel(JNIEnv *env, jobject thiz, jint channelId, jint action, jstring message)
{
    return -1;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_continuity_channel_NChannelManager_destroyChannel(JNIEnv *env, jobject thiz, jint channelId)
{
    return 0;
}
