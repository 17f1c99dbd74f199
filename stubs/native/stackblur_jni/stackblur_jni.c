/*
 * Stand-in for libstackblur_jni.so of com.xiaomi.vtcamera.utils.ImageUtils: stackblur leaves
 * the image as it is.
 */
#include <jni.h>

/* com.xiaomi.vtcamera.utils.ImageUtils */

JNIEXPORT void JNICALL
Java_com_xiaomi_vtcamera_utils_ImageUtils_stackblur(JNIEnv *env, jclass clazz, jobject buffer, jint width, jint height, jint radius)
{
}
