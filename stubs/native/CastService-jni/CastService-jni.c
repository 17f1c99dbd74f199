/*
 * Stand-in for the media-cast runtime libCastService-jni.so that
 * com.xiaomi.melmeza.mediacastserver.common.natives.MediaCastNativeProxy and DataTransNativeProxy
 * load; it also serves GarvoLorService and mediacastio.server.natives.DortaLiaNativeProxy. No cast
 * engine sits behind it: runtime, transport, server and binder handles are 0 (none) or null, so
 * the Java side reports that nothing started; getNativeSurface finds no surface (-1); the other
 * calls return 0 or false and drop what they are given.
 */
#include <jni.h>

/* com.xiaomi.melmeza.mediacastserver.common.natives.MediaCastNativeProxy */

JNIEXPORT jlong JNICALL
Java_com_xiaomi_melmeza_mediacastserver_common_natives_MediaCastNativeProxy_StartRuntime(JNIEnv *env, jobject thiz)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_mediacastserver_common_natives_MediaCastNativeProxy_StopRuntime(JNIEnv *env, jobject thiz, jlong handle)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_mediacastserver_common_natives_MediaCastNativeProxy_getNativeSurface(JNIEnv *env, jobject thiz, jobjectArray surfaceP)
{
    return -1;
}

JNIEXPORT void JNICALL
Java_com_xiaomi_melmeza_mediacastserver_common_natives_MediaCastNativeProxy_notifyLyraChannelError(JNIEnv *env, jobject thiz, jlong handle, jint info)
{
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_mediacastserver_common_natives_MediaCastNativeProxy_setNativeSurface(JNIEnv *env, jobject thiz, jobject surfaceP)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_mediacastserver_common_natives_MediaCastNativeProxy_setNativeFile(JNIEnv *env, jobject thiz, jint fd, jstring sessionID)
{
    return 0;
}

JNIEXPORT void JNICALL
Java_com_xiaomi_melmeza_mediacastserver_common_natives_MediaCastNativeProxy_setCacheInfo(JNIEnv *env, jobject thiz, jlong clientBinderHandler, jint channel, jint size, jint count)
{
}

JNIEXPORT void JNICALL
Java_com_xiaomi_melmeza_mediacastserver_common_natives_MediaCastNativeProxy_setDataTrans(JNIEnv *env, jobject thiz, jlong binderHandler, jobject data, jint size)
{
}

JNIEXPORT void JNICALL
Java_com_xiaomi_melmeza_mediacastserver_common_natives_MediaCastNativeProxy_setChannelId(JNIEnv *env, jobject thiz, jlong binderHandler, jint channelID)
{
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_mediacastserver_common_natives_MediaCastNativeProxy_getNativeListenPort(JNIEnv *env, jobject thiz)
{
    return 0;
}

/* com.xiaomi.melmeza.mediacastserver.common.natives.DataTransNativeProxy */

JNIEXPORT void JNICALL
Java_com_xiaomi_melmeza_mediacastserver_common_natives_DataTransNativeProxy_setDataTrans(JNIEnv *env, jobject thiz, jlong cptr, jobject dataFromAvengers, jint len)
{
}

JNIEXPORT jlong JNICALL
Java_com_xiaomi_melmeza_mediacastserver_common_natives_DataTransNativeProxy_StartTransport(JNIEnv *env, jobject thiz)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_mediacastserver_common_natives_DataTransNativeProxy_StopTransport(JNIEnv *env, jobject thiz, jlong cptr)
{
    return 0;
}

JNIEXPORT void JNICALL
Java_com_xiaomi_melmeza_mediacastserver_common_natives_DataTransNativeProxy_setCacheInfo(JNIEnv *env, jobject thiz, jlong cptr, jint width, jint height, jint minBufCnt)
{
}

JNIEXPORT void JNICALL
Java_com_xiaomi_melmeza_mediacastserver_common_natives_DataTransNativeProxy_setChannelId(JNIEnv *env, jobject thiz, jlong cptr, jint channelId)
{
}

/* com.xiaomi.melmeza.mediacastserver.GarvoLorService */

JNIEXPORT jobject JNICALL
Java_com_xiaomi_melmeza_mediacastserver_GarvoLorService_createServiceBinder(JNIEnv *env, jobject thiz, jlong clientBinderHandler)
{
    return NULL;
}

JNIEXPORT jlong JNICALL
Java_com_xiaomi_melmeza_mediacastserver_GarvoLorService_getServerHandler(JNIEnv *env, jobject thiz)
{
    return 0;
}

JNIEXPORT jboolean JNICALL
Java_com_xiaomi_melmeza_mediacastserver_GarvoLorService_releaseServiceBinder(JNIEnv *env, jobject thiz, jobject binder)
{
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_com_xiaomi_melmeza_mediacastserver_GarvoLorService_releaseServerHandler(JNIEnv *env, jobject thiz, jlong handler)
{
    return JNI_FALSE;
}

/* com.xiaomi.melmeza.mediacastio.server.natives.DortaLiaNativeProxy */

JNIEXPORT jlong JNICALL
Java_com_xiaomi_melmeza_mediacastio_server_natives_DortaLiaNativeProxy_CastInitServer(JNIEnv *env, jobject thiz, jstring uri, jint type, jint attr, jstring key)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_mediacastio_server_natives_DortaLiaNativeProxy_CastUnInitServer(JNIEnv *env, jobject thiz, jlong handler)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_mediacastio_server_natives_DortaLiaNativeProxy_SytaTraStart(JNIEnv *env, jobject thiz, jlong handler, jint videoUse, jstring path)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_mediacastio_server_natives_DortaLiaNativeProxy_SytaTraStop(JNIEnv *env, jobject thiz, jlong handler)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_mediacastio_server_natives_DortaLiaNativeProxy_SytaTraPause(JNIEnv *env, jobject thiz, jlong handler, jint videoUse)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_mediacastio_server_natives_DortaLiaNativeProxy_SytaTraResume(JNIEnv *env, jobject thiz, jlong handler, jint videoUse)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_mediacastio_server_natives_DortaLiaNativeProxy_SytaTraWriteData(JNIEnv *env, jobject thiz, jlong handler, jint index, jbyteArray buffer, jint size, jlong time)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_mediacastio_server_natives_DortaLiaNativeProxy_SytaTraSetFileDescribe(JNIEnv *env, jobject thiz, jlong handler, jint fd, jstring key)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_mediacastio_server_natives_DortaLiaNativeProxy_SytaTraSetAttribute(JNIEnv *env, jobject thiz, jlong handler, jint attributeType, jint value)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_mediacastio_server_natives_DortaLiaNativeProxy_SytaTraSetAttributeByteArray(JNIEnv *env, jobject thiz, jlong handler, jint attributeType, jbyteArray value)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_mediacastio_server_natives_DortaLiaNativeProxy_SytaTraSetAttributeString(JNIEnv *env, jobject thiz, jlong handler, jint attributeType, jstring value)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_mediacastio_server_natives_DortaLiaNativeProxy_SytaTraRegisterVideoPlugin(JNIEnv *env, jobject thiz, jlong handler)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_mediacastio_server_natives_DortaLiaNativeProxy_SytaTraRegisterAudioPlugin(JNIEnv *env, jobject thiz, jlong handler)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_mediacastio_server_natives_DortaLiaNativeProxy_SytaTraOnServiceDisconnected(JNIEnv *env, jobject thiz, jlong handler)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_melmeza_mediacastio_server_natives_DortaLiaNativeProxy_SytaTraSetPackageName(JNIEnv *env, jobject thiz, jstring packageName)
{
    return 0;
}
