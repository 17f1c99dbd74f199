/*
 * Stand-in for the device-auth library libxm_bluetooth.so of
 * com.xiaomi.aivsbluetoothsdk.impl.BluetoothAuth (also loaded by BluetoothBase). It holds no key,
 * so the auth check stays in force and always refuses: init fails, no challenge or answer is made
 * (null) and setLinkKey fails with -1.
 */
#include <jni.h>

/* com.xiaomi.aivsbluetoothsdk.impl.BluetoothAuth */

JNIEXPORT jbyteArray JNICALL
Java_com_xiaomi_aivsbluetoothsdk_impl_BluetoothAuth_getRandomAuthData(JNIEnv *env, jobject thiz)
{
    return NULL;
}

JNIEXPORT jbyteArray JNICALL
Java_com_xiaomi_aivsbluetoothsdk_impl_BluetoothAuth_getEncryptedAuthData(JNIEnv *env, jobject thiz, jbyteArray in)
{
    return NULL;
}

JNIEXPORT jbyteArray JNICALL
Java_com_xiaomi_aivsbluetoothsdk_impl_BluetoothAuth_getRandomAuthCheckData(JNIEnv *env, jobject thiz)
{
    return NULL;
}

JNIEXPORT jbyteArray JNICALL
Java_com_xiaomi_aivsbluetoothsdk_impl_BluetoothAuth_getEncryptedAuthCheckData(JNIEnv *env, jobject thiz, jbyteArray in)
{
    return NULL;
}

JNIEXPORT jboolean JNICALL
Java_com_xiaomi_aivsbluetoothsdk_impl_BluetoothAuth_nativeInit(JNIEnv *env, jobject thiz)
{
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL
Java_com_xiaomi_aivsbluetoothsdk_impl_BluetoothAuth_setLinkKey(JNIEnv *env, jobject thiz, jbyteArray in)
{
    return -1;
}
