/*
 * Stand-in for the runtime library libmilinkrt.so that com.drariro.runtime.DrariRoRuntimeContextNative
 * and PacketServerInitializer load. No device network sits behind it: install succeeds and is
 * remembered for isInstalled, events, account changes and packet clients are taken and dropped.
 */
#include <stdatomic.h>
#include <jni.h>

static atomic_int installed;

/* com.drariro.runtime.DrariRoRuntimeContextNative */

JNIEXPORT jint JNICALL
Java_com_drariro_runtime_DrariRoRuntimeContextNative_install(JNIEnv *env, jobject thiz, jobject env_, jobject config)
{
    atomic_store(&installed, 1);
    return 0;
}

JNIEXPORT jboolean JNICALL
Java_com_drariro_runtime_DrariRoRuntimeContextNative_isInstalled(JNIEnv *env, jobject thiz)
{
    return atomic_load(&installed) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_com_drariro_runtime_DrariRoRuntimeContextNative_uninstall(JNIEnv *env, jobject thiz)
{
    atomic_store(&installed, 0);
}

JNIEXPORT jstring JNICALL
Java_com_drariro_runtime_DrariRoRuntimeContextNative_getVersionName(JNIEnv *env, jobject thiz)
{
    return NULL;
}

JNIEXPORT jint JNICALL
Java_com_drariro_runtime_DrariRoRuntimeContextNative_onEvent(JNIEnv *env, jobject thiz, jstring key, jint state, jstring extra)
{
    return 0;
}

JNIEXPORT void JNICALL
Java_com_drariro_runtime_DrariRoRuntimeContextNative_onAccountPostChange(JNIEnv *env, jobject thiz, jint state)
{
}

/* com.drariro.runtime.messenger.PacketServerInitializer */

JNIEXPORT jint JNICALL
Java_com_drariro_runtime_messenger_PacketServerInitializer_register(JNIEnv *env, jclass clazz, jstring clientKey, jobject dataSender)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_drariro_runtime_messenger_PacketServerInitializer_unregister(JNIEnv *env, jclass clazz, jstring clientKey)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_drariro_runtime_messenger_PacketServerInitializer_onReceiveData(JNIEnv *env, jclass clazz, jstring clientKey, jbyteArray data)
{
    return 0;
}
