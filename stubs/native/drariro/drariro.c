/*
 * Stand-in for the kit core library libdrariro.so that com.drariro.kit.DrariRoContextNative loads
 * (it also serves SessionManagerNative, TeamUpgradeSessionManagerNative, DeviceManagerNative,
 * AppManagerNative and PacketClientInitializer). Install succeeds and is remembered for
 * isInstalled, events are taken and dropped, and every session call fails with -1, leaving its
 * OutPut unset. The team upgrade and device manager calls are handed on to the static methods of
 * the same name of com.drariro.kit.upgrade.TeamUpgradeCore and com.drariro.kit.device.DeviceCore
 * (stubs/java): the remote devices are the continuity peers the run gives, and a dispatcher's
 * team is this device and those peers. The app manager finds no remote app: its call succeeds
 * with the OutPut unset.
 */
#include <stdatomic.h>
#include <jni.h>

/* Looked up at each call: every Robolectric sandbox has its own class loader. */
#define CORE(cls, name, sig) \
    jclass core = (*env)->FindClass(env, cls); \
    jmethodID method = core ? (*env)->GetStaticMethodID(env, core, name, sig) : NULL; \
    if (!method) return -1

#define UPGRADE "com/drariro/kit/upgrade/TeamUpgradeCore"
#define DEVICE "com/drariro/kit/device/DeviceCore"
#define OUTPUT "Lcom/drariro/base/utils/OutPut;"
#define MEMBER "Lcom/drariro/kit/upgrade/TeamUpgradeHandlerMember;"
#define STRING "Ljava/lang/String;"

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
    CORE(UPGRADE, "joinAsDispatcher", "(Lcom/drariro/kit/upgrade/TeamUpgradeDispatcherCallback;" OUTPUT ")I");
    return (*env)->CallStaticIntMethod(env, core, method, callback, dispatcherToken);
}

JNIEXPORT jint JNICALL
Java_com_drariro_kit_upgrade_TeamUpgradeSessionManagerNative_checkUpgrade(JNIEnv *env, jobject thiz, jstring dispatcherToken, jobject handler, jobjectArray appIdentifies, jobject upgradeInfo)
{
    CORE(UPGRADE, "checkUpgrade", "(" STRING MEMBER "[" STRING OUTPUT ")I");
    return (*env)->CallStaticIntMethod(env, core, method, dispatcherToken, handler, appIdentifies, upgradeInfo);
}

JNIEXPORT jint JNICALL
Java_com_drariro_kit_upgrade_TeamUpgradeSessionManagerNative_startUpgrade(JNIEnv *env, jobject thiz, jstring dispatcherToken, jobject handler, jobjectArray appIdentifies)
{
    CORE(UPGRADE, "startUpgrade", "(" STRING MEMBER "[" STRING ")I");
    return (*env)->CallStaticIntMethod(env, core, method, dispatcherToken, handler, appIdentifies);
}

JNIEXPORT jint JNICALL
Java_com_drariro_kit_upgrade_TeamUpgradeSessionManagerNative_cancelUpgrade(JNIEnv *env, jobject thiz, jstring dispatcherToken, jobject handler, jstring appIdentify)
{
    return -1;
}

JNIEXPORT jint JNICALL
Java_com_drariro_kit_upgrade_TeamUpgradeSessionManagerNative_leaveTeamUpgrade(JNIEnv *env, jobject thiz, jstring dispatcherToken)
{
    CORE(UPGRADE, "leaveTeamUpgrade", "(" STRING ")I");
    return (*env)->CallStaticIntMethod(env, core, method, dispatcherToken);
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

/* com.drariro.kit.device.DeviceManagerNative */

JNIEXPORT jint JNICALL
Java_com_drariro_kit_device_DeviceManagerNative_flushDevices(JNIEnv *env, jobject thiz)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_drariro_kit_device_DeviceManagerNative_getDevice(JNIEnv *env, jobject thiz, jstring networkDeviceId, jobject device)
{
    CORE(DEVICE, "getDevice", "(" STRING OUTPUT ")I");
    return (*env)->CallStaticIntMethod(env, core, method, networkDeviceId, device);
}

JNIEXPORT jint JNICALL
Java_com_drariro_kit_device_DeviceManagerNative_getDevices(JNIEnv *env, jobject thiz, jobject devices)
{
    CORE(DEVICE, "getDevices", "(" OUTPUT ")I");
    return (*env)->CallStaticIntMethod(env, core, method, devices);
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
