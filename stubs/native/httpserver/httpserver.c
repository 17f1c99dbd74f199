/*
 * Stand-in for the local file server libhttpserver.so of com.drariro.http.server.HttpServer and
 * com.drariro.webserver.HttpServer. Each native method hands its call on to the stand-in's core,
 * com.drariro.httpserver.FileServer (stubs/java), a NanoHTTPD server on this machine, with the
 * HttpServer object as the server it acts on: start listens on a free port, addFile serves the
 * file at the given name and answers ":port/name", addFolder serves a folder's files.
 */
#include <jni.h>

#define CORE "com/drariro/httpserver/FileServer"

static jmethodID core_method(JNIEnv *env, jclass *cls, const char *name, const char *sig)
{
    *cls = (*env)->FindClass(env, CORE);
    return *cls ? (*env)->GetStaticMethodID(env, *cls, name, sig) : NULL;
}

static jboolean call_boolean(JNIEnv *env, jobject thiz, const char *name)
{
    jclass cls;
    jmethodID m = core_method(env, &cls, name, "(Ljava/lang/Object;)Z");
    return m ? (*env)->CallStaticBooleanMethod(env, cls, m, thiz) : JNI_FALSE;
}

static jint call_int(JNIEnv *env, jobject thiz, const char *name)
{
    jclass cls;
    jmethodID m = core_method(env, &cls, name, "(Ljava/lang/Object;)I");
    return m ? (*env)->CallStaticIntMethod(env, cls, m, thiz) : -1;
}

static void call_void(JNIEnv *env, jobject thiz, const char *name, jstring arg)
{
    jclass cls;
    jmethodID m = arg ? core_method(env, &cls, name, "(Ljava/lang/Object;Ljava/lang/String;)V")
                      : core_method(env, &cls, name, "(Ljava/lang/Object;)V");
    if (m && arg) {
        (*env)->CallStaticVoidMethod(env, cls, m, thiz, arg);
    } else if (m) {
        (*env)->CallStaticVoidMethod(env, cls, m, thiz);
    }
}

static jstring add_file(JNIEnv *env, jobject thiz, jstring url, jstring file)
{
    jclass cls;
    jmethodID m = core_method(env, &cls, "addFile",
                              "(Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m, thiz, url, file) : NULL;
}

/* com.drariro.http.server.HttpServer */

JNIEXPORT jboolean JNICALL
Java_com_drariro_http_server_HttpServer_init(JNIEnv *env, jobject thiz)
{
    return call_boolean(env, thiz, "init");
}

JNIEXPORT jboolean JNICALL
Java_com_drariro_http_server_HttpServer_destory(JNIEnv *env, jobject thiz)
{
    return call_boolean(env, thiz, "destory");
}

JNIEXPORT jboolean JNICALL
Java_com_drariro_http_server_HttpServer_start(JNIEnv *env, jobject thiz)
{
    return call_boolean(env, thiz, "start");
}

JNIEXPORT void JNICALL
Java_com_drariro_http_server_HttpServer_stop(JNIEnv *env, jobject thiz)
{
    call_void(env, thiz, "stop", NULL);
}

JNIEXPORT jboolean JNICALL
Java_com_drariro_http_server_HttpServer_isRunning(JNIEnv *env, jobject thiz)
{
    return call_boolean(env, thiz, "isRunning");
}

JNIEXPORT jint JNICALL
Java_com_drariro_http_server_HttpServer_getPort(JNIEnv *env, jobject thiz)
{
    return call_int(env, thiz, "getPort");
}

JNIEXPORT jstring JNICALL
Java_com_drariro_http_server_HttpServer_addFile(JNIEnv *env, jobject thiz, jstring url, jstring file)
{
    return add_file(env, thiz, url, file);
}

JNIEXPORT void JNICALL
Java_com_drariro_http_server_HttpServer_removeFile(JNIEnv *env, jobject thiz, jstring url)
{
    call_void(env, thiz, "removeFile", url);
}

JNIEXPORT jint JNICALL
Java_com_drariro_http_server_HttpServer_addFolder(JNIEnv *env, jobject thiz, jstring url, jstring folder)
{
    jclass cls;
    jmethodID m = core_method(env, &cls, "addFolder", "(Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;)I");
    return m ? (*env)->CallStaticIntMethod(env, cls, m, thiz, url, folder) : -1;
}

JNIEXPORT void JNICALL
Java_com_drariro_http_server_HttpServer_removeFolder(JNIEnv *env, jobject thiz, jstring url)
{
    call_void(env, thiz, "removeFolder", url);
}

/* com.drariro.webserver.HttpServer */

JNIEXPORT jboolean JNICALL
Java_com_drariro_webserver_HttpServer_init(JNIEnv *env, jobject thiz)
{
    return call_boolean(env, thiz, "init");
}

JNIEXPORT jboolean JNICALL
Java_com_drariro_webserver_HttpServer_start(JNIEnv *env, jobject thiz)
{
    return call_boolean(env, thiz, "start");
}

JNIEXPORT void JNICALL
Java_com_drariro_webserver_HttpServer_stop(JNIEnv *env, jobject thiz)
{
    call_void(env, thiz, "stop", NULL);
}

JNIEXPORT jstring JNICALL
Java_com_drariro_webserver_HttpServer_addFile(JNIEnv *env, jobject thiz, jstring keyName, jstring filePath)
{
    return add_file(env, thiz, keyName, filePath);
}

JNIEXPORT jboolean JNICALL
Java_com_drariro_webserver_HttpServer_destory(JNIEnv *env, jobject thiz)
{
    return call_boolean(env, thiz, "destory");
}
