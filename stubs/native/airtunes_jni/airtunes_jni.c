/*
 * Stand-in for the AirTunes sender libairtunes_jni.so of com.drariro.airtunes.client.AirTunesClient.
 * No receiver is ever reached: connect and playAudio fail with -1, the client is never connected,
 * progress, duration and DACP port are 0, the DACP id is null; the other calls return 0.
 */
#include <jni.h>

/* com.drariro.airtunes.client.AirTunesClient */

JNIEXPORT jint JNICALL
Java_com_drariro_airtunes_client_AirTunesClient_init(JNIEnv *env, jobject thiz)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_drariro_airtunes_client_AirTunesClient_destroy(JNIEnv *env, jobject thiz)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_drariro_airtunes_client_AirTunesClient_connect(JNIEnv *env, jobject thiz, jstring host, jint port, jint player_id)
{
    return -1;
}

JNIEXPORT jint JNICALL
Java_com_drariro_airtunes_client_AirTunesClient_disconnect(JNIEnv *env, jobject thiz)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_drariro_airtunes_client_AirTunesClient_isConnected(JNIEnv *env, jobject thiz)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_drariro_airtunes_client_AirTunesClient_playAudio(JNIEnv *env, jobject thiz, jstring url, jint port, jint player_id)
{
    return -1;
}

JNIEXPORT jint JNICALL
Java_com_drariro_airtunes_client_AirTunesClient_pause(JNIEnv *env, jobject thiz)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_drariro_airtunes_client_AirTunesClient_stop(JNIEnv *env, jobject thiz)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_drariro_airtunes_client_AirTunesClient_resume(JNIEnv *env, jobject thiz)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_drariro_airtunes_client_AirTunesClient_setProgress(JNIEnv *env, jobject thiz, jint seconds)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_drariro_airtunes_client_AirTunesClient_getProgress(JNIEnv *env, jobject thiz)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_drariro_airtunes_client_AirTunesClient_getDuration(JNIEnv *env, jobject thiz)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_drariro_airtunes_client_AirTunesClient_setVolume(JNIEnv *env, jobject thiz, jint volume)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_drariro_airtunes_client_AirTunesClient_setEncode(JNIEnv *env, jobject thiz, jboolean enable)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_drariro_airtunes_client_AirTunesClient_setEncrypt(JNIEnv *env, jobject thiz, jboolean enable)
{
    return 0;
}

JNIEXPORT jstring JNICALL
Java_com_drariro_airtunes_client_AirTunesClient_getDacpId(JNIEnv *env, jobject thiz)
{
    return NULL;
}

JNIEXPORT jint JNICALL
Java_com_drariro_airtunes_client_AirTunesClient_getDacpPort(JNIEnv *env, jobject thiz)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_drariro_airtunes_client_AirTunesClient_setListener(JNIEnv *env, jobject thiz, jobject listener)
{
    return 0;
}
