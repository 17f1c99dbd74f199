/*
 * Stand-in for the local file server libhttpserver.so of com.drariro.http.server.HttpServer and
 * com.drariro.webserver.HttpServer. Nothing listens: init and destory succeed, start fails, the
 * server is never running, its port is 0, addFile gives null (no URL) and addFolder -1.
 */
#include <jni.h>

/* com.drariro.http.server.HttpServer */

JNIEXPORT jboolean JNICALL
Java_com_drariro_http_server_HttpServer_init(JNIEnv *env, jobject thiz)
{
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL
Java_com_drariro_http_server_HttpServer_destory(JNIEnv *env, jobject thiz)
{
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL
Java_com_drariro_http_server_HttpServer_start(JNIEnv *env, jobject thiz)
{
    return JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_com_drariro_http_server_HttpServer_stop(JNIEnv *env, jobject thiz)
{
}

JNIEXPORT jboolean JNICALL
Java_com_drariro_http_server_HttpServer_isRunning(JNIEnv *env, jobject thiz)
{
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL
Java_com_drariro_http_server_HttpServer_getPort(JNIEnv *env, jobject thiz)
{
    return 0;
}

JNIEXPORT jstring JNICALL
Java_com_drariro_http_server_HttpServer_addFile(JNIEnv *env, jobject thiz, jstring url, jstring file)
{
    return NULL;
}

JNIEXPORT void JNICALL
Java_com_drariro_http_server_HttpServer_removeFile(JNIEnv *env, jobject thiz, jstring url)
{
}

JNIEXPORT jint JNICALL
Java_com_drariro_http_server_HttpServer_addFolder(JNIEnv *env, jobject thiz, jstring url, jstring folder)
{
    return -1;
}

JNIEXPORT void JNICALL
Java_com_drariro_http_server_HttpServer_removeFolder(JNIEnv *env, jobject thiz, jstring url)
{
}

/* com.drariro.webserver.HttpServer */

JNIEXPORT jboolean JNICALL
Java_com_drariro_webserver_HttpServer_init(JNIEnv *env, jobject thiz)
{
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL
Java_com_drariro_webserver_HttpServer_start(JNIEnv *env, jobject thiz)
{
    return JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_com_drariro_webserver_HttpServer_stop(JNIEnv *env, jobject thiz)
{
}

JNIEXPORT jstring JNICALL
Java_com_drariro_webserver_HttpServer_addFile(JNIEnv *env, jobject thiz, jstring keyName, jstring filePath)
{
    return NULL;
}

JNIEXPORT jboolean JNICALL
Java_com_drariro_webserver_HttpServer_destory(JNIEnv *env, jobject thiz)
{
    return JNI_TRUE;
}
