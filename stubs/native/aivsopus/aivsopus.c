/*
 * Stand-in for the Opus codec libaivsopus.so of com.xiaomi.aivsbluetoothsdk.voice.OpusManager. No codec
 * is held: init reports false, decoding and encoding a file fail with -1, and stream data is
 * dropped.
 */
#include <jni.h>

/* com.xiaomi.aivsbluetoothsdk.voice.OpusManager */

JNIEXPORT jboolean JNICALL
Java_com_xiaomi_aivsbluetoothsdk_voice_OpusManager_initNativeID(JNIEnv *env, jobject thiz)
{
    return JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_com_xiaomi_aivsbluetoothsdk_voice_OpusManager_decodeAudioStream(JNIEnv *env, jobject thiz, jint result)
{
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_aivsbluetoothsdk_voice_OpusManager_decodeAudioFile(JNIEnv *env, jobject thiz, jstring inPath, jstring outPath)
{
    return -1;
}

JNIEXPORT void JNICALL
Java_com_xiaomi_aivsbluetoothsdk_voice_OpusManager_saveAudioSteam(JNIEnv *env, jobject thiz, jbyteArray data)
{
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_aivsbluetoothsdk_voice_OpusManager_encodeAudioFile(JNIEnv *env, jobject thiz, jstring inPath, jstring outPath)
{
    return -1;
}
