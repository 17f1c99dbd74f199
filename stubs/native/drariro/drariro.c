/*
 * Stand-in for the kit core library libdrariro.so that com.drariro.kit.DrariRoContextNative loads
 * (it also serves SessionManagerNative, TeamUpgradeSessionManagerNative, DeviceManagerNative,
 * AppManagerNative and PacketClientInitializer). No runtime and no
 * peer device sit behind it: install succeeds and is remembered for isInstalled, events are taken
 * and dropped, and every session or team-upgrade call fails with -1, leaving its OutPut unset. The
 * device and app managers find no remote device or app: their calls succeed with the OutPut unset.
 */
#include <stdatomic.h>
#include <jni.h>

static atomic_int installed;

/* com.drariro.kit.DrariRoContextNative */

JNIEXPORT jboolean JNICALL
Java_com_drariro_kit_DrariRoContextNative_isInstalled(JNIEnv *env, jobject thiz)
{
    return atomic_load(&installed) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL
Java_com_drariro_kit_DrariRoContextNative_install(JNIEnv *env, jobject thiz, jobject kitEnv, jobject config)
{
    atomic_store(&installed, 1);
    return 0;
}

JNIEXPORT void JNICALL
Java_com_drariro_kit_DrariRoContextNative_uninstall(JNIEnv *env, jobject thiz)
{
    atomic_store(&installed, 0);
}

JNIEXPORT jstring JNICALL
Java_com_drariro_kit_DrariRoContextNative_getVersionName(JNIEnv *env, jobject thiz)
{
    return NULL;
}

JNIEXPORT jint JNICALL
Java_com_drariro_kit_DrariRoContextNative_onEvent(JNIEnv *env, jobject thiz, jstring event, jint flags, jstring data)
{
    return 0;
}

/* com.drariro.kit.session.SessionManagerNative */

JNIEXPORT void JNICALL
Java_com_drariro_kit_session_SessionManagerNative_destructor(JNIEnv *env, jobject thiz)
{
}

JNIEXPORT jint JNICALL
Java_com_drariro_kit_session_SessionManagerNative_joinSession(JNIEnv *env, jobject thiz, jstring sessionUrl, jstring name, jobject param, jobject sessionId)
{
    return -1;
}

JNIEXPORT jint JNICALL
Java_com_drariro_kit_session_SessionManagerNative_leaveSession(JNIEnv *env, jobject thiz, jstring sessionId)
{
    return -1;
}

JNIEXPORT jint JNICALL
Java_com_drariro_kit_session_SessionManagerNative_subscribeSessionChangeCallback(JNIEnv *env, jobject thiz, jstring sessionId, jobject callback)
{
    return -1;
}

JNIEXPORT jint JNICALL
Java_com_drariro_kit_session_SessionManagerNative_unsubscribeSessionChangeCallback(JNIEnv *env, jobject thiz, jstring sessionId)
{
    return -1;
}

JNIEXPORT jint JNICALL
Java_com_drariro_kit_session_SessionManagerNative_getSessionMembers(JNIEnv *env, jobject thiz, jstring sessionId, jobject members)
{
    return -1;
}

JNIEXPORT jint JNICALL
Java_com_drariro_kit_session_SessionManagerNative_sendData(JNIEnv *env, jobject thiz, jstring sessionId, jstring ndid, jstring processIdentify, jstring channelName, jbyteArray content)
{
    return -1;
}

/* com.drariro.kit.upgrade.TeamUpgradeSessionManagerNative */

JNIEXPORT jint JNICALL
Java_com_drariro_kit_upgrade_TeamUpgradeSessionManagerNative_joinAsHandler(JNIEnv *env, jobject thiz, jobject callback, jobject token)
{
    return -1;
}

JNIEXPORT jint JNICALL
Java_com_drariro_kit_upgrade_TeamUpgradeSessionManagerNative_joinAsDispatcher(JNIEnv *env, jobject thiz, jobject callback, jobject dispatcherToken)
{
    return -1;
}

JNIEXPORT jint JNICALL
Java_com_drariro_kit_upgrade_TeamUpgradeSessionManagerNative_checkUpgrade(JNIEnv *env, jobject thiz, jstring dispatcherToken, jobject handler, jobjectArray appIdentifies, jobject upgradeInfo)
{
    return -1;
}

JNIEXPORT jint JNICALL
Java_com_drariro_kit_upgrade_TeamUpgradeSessionManagerNative_startUpgrade(JNIEnv *env, jobject thiz, jstring dispatcherToken, jobject handler, jobjectArray appIdentifies)
{
    return -1;
}

JNIEXPORT jint JNICALL
Java_com_drariro_kit_upgrade_TeamUpgradeSessionManagerNative_cancelUpgrade(JNIEnv *env, jobject thiz, jstring dispatcherToken, jobject handler, jstring appIdentify)
{
    return -1;
}

JNIEXPORT jint JNICALL
Java_com_drariro_kit_upgrade_TeamUpgradeSessionManagerNative_leaveTeamUpgrade(JNIEnv *env, jobject thiz, jstring dispatcherToken)
{
    return -1;
}

JNIEXPORT void JNICALL
Java_com_drariro_kit_upgrade_TeamUpgradeSessionManagerNative_destructor(JNIEnv *env, jobject thiz)
{
}

/* com.drariro.kit.messenger.PacketClientInitializer: packets are taken and dropped. */

JNIEXPORT jint JNICALL
Java_com_drariro_kit_messenger_PacketClientInitializer_init(JNIEnv *env, jclass clazz, jobject dataSender)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_drariro_kit_messenger_PacketClientInitializer_unInit(JNIEnv *env, jclass clazz)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_drariro_kit_messenger_PacketClientInitializer_onReceiveData(JNIEnv *env, jclass clazz, jbyteArray data)
{
    return 0;
}

/* com.drariro.kit.device.DeviceManagerNative: no remote device is known. */

JNIEXPORT jint JNICALL
Java_com_drariro_kit_device_DeviceManagerNative_flushDevices(JNIEnv *env, jobject thiz)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_drariro_kit_device_DeviceManagerNative_getDevice(JNIEnv *env, jobject thiz, jstring networkDeviceId, jobject device)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_drariro_kit_device_DeviceManagerNative_getDevices(JNIEnv *env, jobject thiz, jobject devices)
{
    return 0;
}

JNIEXPORT jstring JNICALL
Java_com_drariro_kit_device_DeviceManagerNative_getNetworkDeviceId(JNIEnv *env, jobject thiz)
{
    return NULL;
}

JNIEXPORT jint JNICALL
Java_com_drariro_kit_device_DeviceManagerNative_setDeviceStateChangeListener(JNIEnv *env, jobject thiz, jobject callback)
{
    return 0;
}

/* com.drariro.kit.app.AppManagerNative: no remote app is known. */

JNIEXPORT jint JNICALL
Java_com_drariro_kit_app_AppManagerNative_queryAppInfo(JNIEnv *env, jobject thiz, jstring packageName, jstring platform, jobject appInfo)
{
    return 0;
}
