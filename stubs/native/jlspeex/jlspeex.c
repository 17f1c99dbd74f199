/*
 * Stand-in for the Speex codec libjlspeex.so of com.xiaomi.aivsbluetoothsdk.voice.SpeexManager. No codec
 * is held: init reports false, decoding and encoding a file fail with -1, and stream data is
 * dropped.
 */
#include <jni.h>

/* com.xiaomi.aivsbluetoothsdk.voice.SpeexManager */

JNIEXPORT jboolean JNICALL
Java_com_xiaomi_aivsbluetoothsdk_voice_SpeexManager_initNativeID(JNIEnv *env, jobject thiz)
{
    return JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_com_xiaomi_aivsbluetoothsdk_voice_SpeexManager_decodeAudioStream(JNIEnv *env, jobject thiz, jint result)
{
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_aivsbluetoothsdk_voice_SpeexManager_decodeAudioFile(JNIEnv *env, jobject thiz, jstring inPath, jstring outPath)
{
    return -1;
}

JNIEXPORT void JNICALL
Java_com_xiaomi_aivsbluetoothsdk_voice_SpeexManager_saveAudioSteam(JNIEnv *env, jobject thiz, jbyteArray stream)
{
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_aivsbluetoothsdk_voice_SpeexManager_encodeAudioFile(JNIEnv *env, jobject thiz, jstring inPath, jstring outPath)
{
    return -1;
}
