/*
 * Stand-in for the SMB client libsamba.so of com.xiaomi.dist.file.client.core.samba.SambaClient.
 * No SMB server is ever reached: init, disconnect and cancel succeed, connect and every file
 * operation fail with -1, listFile gives an empty list, and notices are dropped.
 */
#include <jni.h>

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
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_dist_file_client_core_samba_SambaClient_connectSmbServer(JNIEnv *env, jobject thiz, jstring deviceId, jstring serverIp, jint serverPort, jstring transInfo, jstring serverDeviceName, jstring rootPath)
{
    return -1;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_dist_file_client_core_samba_SambaClient_disconnectSmbServer(JNIEnv *env, jobject thiz, jstring deviceId)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_dist_file_client_core_samba_SambaClient_readFile(JNIEnv *env, jobject thiz, jstring deviceId, jobject fs, jstring srcPath, jobject progress, jlong offset, jint mTaskID)
{
    return -1;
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
    jclass list = (*env)->FindClass(env, "java/util/ArrayList");
    if (list == NULL) {
        return NULL;
    }
    jmethodID init = (*env)->GetMethodID(env, list, "<init>", "()V");
    return init == NULL ? NULL : (*env)->NewObject(env, list, init);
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
