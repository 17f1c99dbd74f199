/*
 * Stand-in for the SMB client libsamba.so of com.xiaomi.dist.file.client.core.samba.SambaClient.
 * Connect, disconnect, list and read are handed on to the static methods of the same name of
 * com.xiaomi.dist.file.client.core.samba.SambaCore (stubs/java), the client object first, which
 * speak SMB to the peer's file server through jcifs. The other file operations fail (-1); cache
 * and media notices are dropped.
 */
#include <jni.h>

/* Looked up at each call: every Robolectric sandbox has its own class loader. */
#define CORE(name, sig) \
    jclass core = (*env)->FindClass(env, "com/xiaomi/dist/file/client/core/samba/SambaCore"); \
    jmethodID method = (*env)->GetStaticMethodID(env, core, name, sig)

/* com.xiaomi.dist.file.client.core.samba.SambaClient */

JNIEXPORT void JNICALL
Java_com_xiaomi_dist_file_client_core_samba_SambaClient_setFallbackClassLoader(JNIEnv *env, jclass clazz, jobject classLoader)
{
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_dist_file_client_core_samba_SambaClient_nativeInit(JNIEnv *env, jobject thiz)
{
    return 0;
}

JNIEXPORT void JNICALL
Java_com_xiaomi_dist_file_client_core_samba_SambaClient_nativeUnInit(JNIEnv *env, jobject thiz)
{
    CORE("nativeUnInit", "(Ljava/lang/Object;)V");
    (*env)->CallStaticVoidMethod(env, core, method, thiz);
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_dist_file_client_core_samba_SambaClient_connectSmbServer(JNIEnv *env, jobject thiz, jstring deviceId, jstring serverIp, jint serverPort, jstring transInfo, jstring serverDeviceName, jstring rootPath)
{
    CORE("connectSmbServer", "(Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;)I");
    return (*env)->CallStaticIntMethod(env, core, method, thiz, deviceId, serverIp, serverPort, transInfo, serverDeviceName, rootPath);
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_dist_file_client_core_samba_SambaClient_disconnectSmbServer(JNIEnv *env, jobject thiz, jstring deviceId)
{
    CORE("disconnectSmbServer", "(Ljava/lang/Object;Ljava/lang/String;)I");
    return (*env)->CallStaticIntMethod(env, core, method, thiz, deviceId);
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_dist_file_client_core_samba_SambaClient_readFile(JNIEnv *env, jobject thiz, jstring deviceId, jobject fs, jstring srcPath, jobject progress, jlong offset, jint mTaskID)
{
    CORE("readFile", "(Ljava/lang/Object;Ljava/lang/String;Ljava/io/OutputStream;Ljava/lang/String;Lcom/xiaomi/dist/file/client/core/samba/FileTaskProgress;JI)I");
    return (*env)->CallStaticIntMethod(env, core, method, thiz, deviceId, fs, srcPath, progress, offset, mTaskID);
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_dist_file_client_core_samba_SambaClient_writeFile(JNIEnv *env, jobject thiz, jstring deviceId, jobject fs, jstring desPath, jobject progress, jlong offset, jint mTaskID)
{
    return -1;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_dist_file_client_core_samba_SambaClient_cancelFileTask(JNIEnv *env, jobject thiz, jstring deviceId, jstring srcFd)
{
    return 0;
}

JNIEXPORT jobject JNICALL
Java_com_xiaomi_dist_file_client_core_samba_SambaClient_listFile(JNIEnv *env, jobject thiz, jstring deviceId, jstring path)
{
    CORE("listFile", "(Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;)Ljava/util/List;");
    return (*env)->CallStaticObjectMethod(env, core, method, thiz, deviceId, path);
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_dist_file_client_core_samba_SambaClient_createFile(JNIEnv *env, jobject thiz, jstring deviceId, jstring path)
{
    return -1;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_dist_file_client_core_samba_SambaClient_mkdir(JNIEnv *env, jobject thiz, jstring deviceId, jstring path)
{
    return -1;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_dist_file_client_core_samba_SambaClient_moveFile(JNIEnv *env, jobject thiz, jstring deviceId, jstring srcPath, jstring dstPath)
{
    return -1;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_dist_file_client_core_samba_SambaClient_deleteFile(JNIEnv *env, jobject thiz, jstring deviceId, jstring path)
{
    return -1;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_dist_file_client_core_samba_SambaClient_rmdir(JNIEnv *env, jobject thiz, jstring deviceId, jstring path)
{
    return -1;
}

JNIEXPORT void JNICALL
Java_com_xiaomi_dist_file_client_core_samba_SambaClient_invalidateDirListCache(JNIEnv *env, jobject thiz, jstring deviceId, jstring path)
{
}

JNIEXPORT void JNICALL
Java_com_xiaomi_dist_file_client_core_samba_SambaClient_nativeNotifyMediaInsert(JNIEnv *env, jobject thiz, jstring deviceId, jstring path, jboolean isDir, jobject info)
{
}

JNIEXPORT void JNICALL
Java_com_xiaomi_dist_file_client_core_samba_SambaClient_nativeNotifyMediaDelete(JNIEnv *env, jobject thiz, jstring deviceId, jstring path, jboolean isDir, jobject info)
{
}
