/*
 * Stand-in for the continuity SDK's native channel library of com.xiaomi.continuity.channel
 * (NChannelManager, NChannel, NPacket), which runs channels through the system's continuity
 * service. Each native method is handed on to the static method of the same name of
 * com.xiaomi.continuity.channel.ChannelCore (stubs/java), instance methods with their object
 * first: there every peer runs this same program in this process, so a channel to a peer is
 * delivered to the program's own listener and carries the bytes both ways. Channels by link
 * address are not made (-1); sync send, tunnels, keys and channel options are not supported.
 */
#include <jni.h>

#define SVC "Lcom/xiaomi/continuity/ServiceName;"
#define LISTENER "Lcom/xiaomi/continuity/channel/ChannelListener;Ljava/util/concurrent/Executor;"
#define PACKET "Lcom/xiaomi/continuity/channel/Packet;"
#define NPACKET "Lcom/xiaomi/continuity/channel/NPacket;"
#define NCHANNEL "Lcom/xiaomi/continuity/channel/NChannel;"

/* Looked up at each call: every Robolectric sandbox has its own class loader. */
#define CORE(name, sig) \
    jclass core = (*env)->FindClass(env, "com/xiaomi/continuity/channel/ChannelCore"); \
    jmethodID method = (*env)->GetStaticMethodID(env, core, name, sig)

/* com.xiaomi.continuity.channel.NChannelManager */

JNIEXPORT void JNICALL
Java_com_xiaomi_continuity_channel_NChannelManager_initialize(JNIEnv *env, jobject thiz, jobject context, jobject connManager, jobject executor)
{
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_continuity_channel_NChannelManager_registerChannelListener(JNIEnv *env, jobject thiz, jobject serviceName, jobject options, jobject listener, jobject executor)
{
    CORE("registerChannelListener", "(Ljava/lang/Object;" SVC "Lcom/xiaomi/continuity/channel/ServerChannelOptionsV2;" LISTENER ")I");
    return (*env)->CallStaticIntMethod(env, core, method, thiz, serviceName, options, listener, executor);
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_continuity_channel_NChannelManager_unregisterChannelListener(JNIEnv *env, jobject thiz, jobject serviceName)
{
    CORE("unregisterChannelListener", "(Ljava/lang/Object;" SVC ")I");
    return (*env)->CallStaticIntMethod(env, core, method, thiz, serviceName);
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_continuity_channel_NChannelManager_createChannel(JNIEnv *env, jobject thiz, jstring address, jobject feature, jobject options, jobject listener, jobject executor)
{
    CORE("createChannel", "(Ljava/lang/Object;Ljava/lang/String;" SVC "Lcom/xiaomi/continuity/channel/ClientChannelOptionsV2;" LISTENER ")I");
    return (*env)->CallStaticIntMethod(env, core, method, thiz, address, feature, options, listener, executor);
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_continuity_channel_NChannelManager_createChannel2(JNIEnv *env, jobject thiz, jobject linkAddress, jobject feature, jobject options, jobject listener, jobject executor)
{
    return -1;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_continuity_channel_NChannelManager_confirmChannel(JNIEnv *env, jobject thiz, jint channelId, jint action, jstring message)
{
    CORE("confirmChannel", "(Ljava/lang/Object;IILjava/lang/String;)I");
    return (*env)->CallStaticIntMethod(env, core, method, thiz, channelId, action, message);
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_continuity_channel_NChannelManager_destroyChannel(JNIEnv *env, jobject thiz, jint channelId)
{
    CORE("destroyChannel", "(Ljava/lang/Object;I)I");
    return (*env)->CallStaticIntMethod(env, core, method, thiz, channelId);
}

/* com.xiaomi.continuity.channel.NChannel */

JNIEXPORT void JNICALL
Java_com_xiaomi_continuity_channel_NChannel_send(JNIEnv *env, jobject thiz, jobject packet, jobject callback, jobject executor)
{
    CORE("send", "(" NCHANNEL PACKET "Lcom/xiaomi/continuity/channel/PacketTransferProgressCallback;Ljava/util/concurrent/Executor;)V");
    (*env)->CallStaticVoidMethod(env, core, method, thiz, packet, callback, executor);
}

JNIEXPORT void JNICALL
Java_com_xiaomi_continuity_channel_NChannel_send2(JNIEnv *env, jobject thiz, jobject packet)
{
    CORE("send2", "(" NCHANNEL PACKET ")Z");
    (*env)->CallStaticBooleanMethod(env, core, method, thiz, packet);
}

/* A getter of an NChannel or NPacket, handed on with its object. */
#define GETTER(cls, jtype, name, sig, call) \
JNIEXPORT jtype JNICALL \
Java_com_xiaomi_continuity_channel_##cls##_##name(JNIEnv *env, jobject thiz) \
{ \
    CORE(#name, "(Lcom/xiaomi/continuity/channel/" #cls ";)" sig); \
    return (*env)->call(env, core, method, thiz); \
}

GETTER(NChannel, jint, getChannelId, "I", CallStaticIntMethod)
GETTER(NChannel, jobject, getAddress, "Ljava/lang/String;", CallStaticObjectMethod)
GETTER(NChannel, jobject, getServiceName, SVC, CallStaticObjectMethod)
GETTER(NChannel, jobject, getDeviceId, "Ljava/lang/String;", CallStaticObjectMethod)
GETTER(NChannel, jint, getChannelRole, "I", CallStaticIntMethod)

JNIEXPORT jboolean JNICALL
Java_com_xiaomi_continuity_channel_NChannel_hasFragmentSupport(JNIEnv *env, jobject thiz)
{
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_com_xiaomi_continuity_channel_NChannel_hasSyncSendSupport(JNIEnv *env, jobject thiz)
{
    return JNI_FALSE;
}

JNIEXPORT jobject JNICALL
Java_com_xiaomi_continuity_channel_NChannel_syncSend(JNIEnv *env, jobject thiz, jobject packet, jobject bundle)
{
    return NULL;
}

JNIEXPORT jobject JNICALL
Java_com_xiaomi_continuity_channel_NChannel_getChannelInfo(JNIEnv *env, jobject thiz)
{
    return NULL;
}

/* com.xiaomi.continuity.channel.NPacket */

JNIEXPORT jobject JNICALL
Java_com_xiaomi_continuity_channel_NPacket_fromBytes(JNIEnv *env, jclass clazz, jbyteArray data, jint offset, jint len)
{
    CORE("fromBytes", "([BII)" NPACKET);
    return (*env)->CallStaticObjectMethod(env, core, method, data, offset, len);
}

JNIEXPORT jobject JNICALL
Java_com_xiaomi_continuity_channel_NPacket_fromMessage(JNIEnv *env, jclass clazz, jbyteArray message, jint messageType)
{
    CORE("fromMessage", "([BI)" NPACKET);
    return (*env)->CallStaticObjectMethod(env, core, method, message, messageType);
}

JNIEXPORT jobject JNICALL
Java_com_xiaomi_continuity_channel_NPacket_fromFile(JNIEnv *env, jclass clazz, jobject file, jstring extras)
{
    CORE("fromFile", "(Ljava/io/File;Ljava/lang/String;)" NPACKET);
    return (*env)->CallStaticObjectMethod(env, core, method, file, extras);
}

JNIEXPORT jobject JNICALL
Java_com_xiaomi_continuity_channel_NPacket_fromInputStream(JNIEnv *env, jclass clazz, jobject in, jlong length, jstring mimeType, jstring filename, jstring extras)
{
    CORE("fromInputStream", "(Ljava/io/InputStream;JLjava/lang/String;Ljava/lang/String;Ljava/lang/String;)" NPACKET);
    return (*env)->CallStaticObjectMethod(env, core, method, in, length, mimeType, filename, extras);
}

GETTER(NPacket, jobject, asBytes, "[B", CallStaticObjectMethod)
GETTER(NPacket, jobject, asInputStream, "Ljava/io/InputStream;", CallStaticObjectMethod)
GETTER(NPacket, jboolean, isDiscarded, "Z", CallStaticBooleanMethod)
GETTER(NPacket, jboolean, isReceived, "Z", CallStaticBooleanMethod)
GETTER(NPacket, jint, getMsgType, "I", CallStaticIntMethod)

JNIEXPORT void JNICALL
Java_com_xiaomi_continuity_channel_NPacket_discard(JNIEnv *env, jobject thiz)
{
    CORE("discard", "(" NPACKET ")V");
    (*env)->CallStaticVoidMethod(env, core, method, thiz);
}

JNIEXPORT void JNICALL
Java_com_xiaomi_continuity_channel_NPacket_asFile(JNIEnv *env, jobject thiz, jobject file)
{
    CORE("asFile", "(" NPACKET "Ljava/io/File;)V");
    (*env)->CallStaticVoidMethod(env, core, method, thiz, file);
}

JNIEXPORT void JNICALL
Java_com_xiaomi_continuity_channel_NPacket_asOutput(JNIEnv *env, jobject thiz, jobject out)
{
    CORE("asOutput", "(" NPACKET "Ljava/io/OutputStream;)V");
    (*env)->CallStaticVoidMethod(env, core, method, thiz, out);
}

/* Packets stay in this process: no message id, security, shared memory, traffic class or flags. */

JNIEXPORT jint JNICALL
Java_com_xiaomi_continuity_channel_NPacket_GetMsgId(JNIEnv *env, jobject thiz)
{
    return 0;
}

JNIEXPORT void JNICALL
Java_com_xiaomi_continuity_channel_NPacket_setSecurity(JNIEnv *env, jobject thiz, jboolean secure)
{
}

JNIEXPORT void JNICALL
Java_com_xiaomi_continuity_channel_NPacket_setPreferSharedMemory(JNIEnv *env, jobject thiz, jboolean prefer)
{
}

JNIEXPORT void JNICALL
Java_com_xiaomi_continuity_channel_NPacket_setPacketTrafficClass(JNIEnv *env, jobject thiz, jint trafficClass)
{
}

JNIEXPORT void JNICALL
Java_com_xiaomi_continuity_channel_NPacket_setPacketFlag(JNIEnv *env, jobject thiz, jint exFlag)
{
}
