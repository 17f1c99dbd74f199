/*
 * Stand-in for libmmkv.so of com.tencent.mmkv.MMKV, the memory-mapped key-value store. Here the
 * stores live in memory for the life of the process, nothing is written to files: each id opens
 * one store (the handle is its index + 1, the same id gives the same handle, a crypt key is
 * ignored), a key holds one number (int, long or bool), string or string set, a missing key or
 * one of another kind reads as the caller's default, encoding a null string or set removes the
 * key; clearAll empties the store. Initialize and the log level keep nothing; the process-mode
 * check always passes.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

enum { NUM, STR, SET };

typedef struct {
    char *key;
    int type;
    jlong num;
    char *str;
    char **set;
    jsize count;
} Entry;

typedef struct {
    char *id;
    Entry *entries;
    int count;
} Store;

static Store *stores;
static int storeCount;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static char *copyString(JNIEnv *env, jstring s)
{
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

static Store *storeOf(jlong handle)
{
    return handle >= 1 && handle <= storeCount ? &stores[handle - 1] : NULL;
}

static void clearValue(Entry *e)
{
    free(e->str);
    for (jsize i = 0; i < e->count; i++) {
        free(e->set[i]);
    }
    free(e->set);
    e->str = NULL;
    e->set = NULL;
    e->count = 0;
}

/* The entry of key in the store, or NULL; the caller holds the lock. */
static Entry *find(JNIEnv *env, jlong handle, jstring key)
{
    Store *store = storeOf(handle);
    if (store == NULL || key == NULL) {
        return NULL;
    }
    char *k = copyString(env, key);
    Entry *found = NULL;
    for (int i = 0; i < store->count && found == NULL; i++) {
        if (strcmp(store->entries[i].key, k) == 0) {
            found = &store->entries[i];
        }
    }
    free(k);
    return found;
}

/* The emptied entry of key, made when missing; NULL for a bad handle. The caller holds the lock. */
static Entry *put(JNIEnv *env, jlong handle, jstring key, int type)
{
    Store *store = storeOf(handle);
    if (store == NULL || key == NULL) {
        return NULL;
    }
    Entry *e = find(env, handle, key);
    if (e == NULL) {
        store->entries = realloc(store->entries, (store->count + 1) * sizeof(Entry));
        e = &store->entries[store->count++];
        memset(e, 0, sizeof(Entry));
        e->key = copyString(env, key);
    }
    clearValue(e);
    e->type = type;
    return e;
}

static void removeKey(JNIEnv *env, jlong handle, jstring key)
{
    Store *store = storeOf(handle);
    Entry *e = find(env, handle, key);
    if (e != NULL) {
        clearValue(e);
        free(e->key);
        *e = store->entries[--store->count];
    }
}

static jboolean encodeNumber(JNIEnv *env, jlong handle, jstring key, jlong value)
{
    pthread_mutex_lock(&lock);
    Entry *e = put(env, handle, key, NUM);
    if (e != NULL) {
        e->num = value;
    }
    pthread_mutex_unlock(&lock);
    return e != NULL;
}

static jlong decodeNumber(JNIEnv *env, jlong handle, jstring key, jlong defaultValue)
{
    pthread_mutex_lock(&lock);
    Entry *e = find(env, handle, key);
    jlong value = e != NULL && e->type == NUM ? e->num : defaultValue;
    pthread_mutex_unlock(&lock);
    return value;
}

/* com.tencent.mmkv.MMKV */

JNIEXPORT void JNICALL
Java_com_tencent_mmkv_MMKV_jniInitialize(JNIEnv *env, jclass clazz, jstring rootDir, jstring cacheDir, jint logLevel, jboolean logReDirecting)
{
}

JNIEXPORT void JNICALL
Java_com_tencent_mmkv_MMKV_setLogLevel(JNIEnv *env, jclass clazz, jint level)
{
}

JNIEXPORT jlong JNICALL
Java_com_tencent_mmkv_MMKV_getMMKVWithID(JNIEnv *env, jclass clazz, jstring mmapID, jint mode, jstring cryptKey, jstring rootPath, jlong expectedCapacity)
{
    if (mmapID == NULL) {
        return 0;
    }
    char *id = copyString(env, mmapID);
    pthread_mutex_lock(&lock);
    int i = 0;
    while (i < storeCount && strcmp(stores[i].id, id) != 0) {
        i++;
    }
    if (i == storeCount) {
        stores = realloc(stores, (storeCount + 1) * sizeof(Store));
        stores[i].id = id;
        stores[i].entries = NULL;
        stores[i].count = 0;
        storeCount++;
    } else {
        free(id);
    }
    pthread_mutex_unlock(&lock);
    return i + 1;
}

JNIEXPORT jboolean JNICALL
Java_com_tencent_mmkv_MMKV_checkProcessMode(JNIEnv *env, jclass clazz, jlong handle)
{
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL
Java_com_tencent_mmkv_MMKV_encodeBool(JNIEnv *env, jobject thiz, jlong handle, jstring key, jboolean value)
{
    return encodeNumber(env, handle, key, value);
}

JNIEXPORT jboolean JNICALL
Java_com_tencent_mmkv_MMKV_decodeBool(JNIEnv *env, jobject thiz, jlong handle, jstring key, jboolean defaultValue)
{
    return decodeNumber(env, handle, key, defaultValue) != 0;
}

JNIEXPORT jboolean JNICALL
Java_com_tencent_mmkv_MMKV_encodeInt(JNIEnv *env, jobject thiz, jlong handle, jstring key, jint value)
{
    return encodeNumber(env, handle, key, value);
}

JNIEXPORT jint JNICALL
Java_com_tencent_mmkv_MMKV_decodeInt(JNIEnv *env, jobject thiz, jlong handle, jstring key, jint defaultValue)
{
    return (jint) decodeNumber(env, handle, key, defaultValue);
}

JNIEXPORT jboolean JNICALL
Java_com_tencent_mmkv_MMKV_encodeLong(JNIEnv *env, jobject thiz, jlong handle, jstring key, jlong value)
{
    return encodeNumber(env, handle, key, value);
}

JNIEXPORT jlong JNICALL
Java_com_tencent_mmkv_MMKV_decodeLong(JNIEnv *env, jobject thiz, jlong handle, jstring key, jlong defaultValue)
{
    return decodeNumber(env, handle, key, defaultValue);
}

JNIEXPORT jboolean JNICALL
Java_com_tencent_mmkv_MMKV_encodeString(JNIEnv *env, jobject thiz, jlong handle, jstring key, jstring value)
{
    pthread_mutex_lock(&lock);
    jboolean ok = storeOf(handle) != NULL && key != NULL;
    if (ok && value == NULL) {
        removeKey(env, handle, key);
    } else if (ok) {
        put(env, handle, key, STR)->str = copyString(env, value);
    }
    pthread_mutex_unlock(&lock);
    return ok;
}

JNIEXPORT jstring JNICALL
Java_com_tencent_mmkv_MMKV_decodeString(JNIEnv *env, jobject thiz, jlong handle, jstring key, jstring defaultValue)
{
    pthread_mutex_lock(&lock);
    Entry *e = find(env, handle, key);
    jstring value = e != NULL && e->type == STR ? (*env)->NewStringUTF(env, e->str) : defaultValue;
    pthread_mutex_unlock(&lock);
    return value;
}

JNIEXPORT jboolean JNICALL
Java_com_tencent_mmkv_MMKV_encodeSet(JNIEnv *env, jobject thiz, jlong handle, jstring key, jobjectArray value)
{
    pthread_mutex_lock(&lock);
    jboolean ok = storeOf(handle) != NULL && key != NULL;
    if (ok && value == NULL) {
        removeKey(env, handle, key);
    } else if (ok) {
        Entry *e = put(env, handle, key, SET);
        jsize n = (*env)->GetArrayLength(env, value);
        e->set = calloc(n > 0 ? n : 1, sizeof(char *));
        for (jsize i = 0; i < n; i++) {
            jstring s = (*env)->GetObjectArrayElement(env, value, i);
            e->set[i] = s != NULL ? copyString(env, s) : strdup("");
            (*env)->DeleteLocalRef(env, s);
        }
        e->count = n;
    }
    pthread_mutex_unlock(&lock);
    return ok;
}

JNIEXPORT jobjectArray JNICALL
Java_com_tencent_mmkv_MMKV_decodeStringSet(JNIEnv *env, jobject thiz, jlong handle, jstring key)
{
    pthread_mutex_lock(&lock);
    Entry *e = find(env, handle, key);
    jobjectArray value = NULL;
    if (e != NULL && e->type == SET) {
        jclass stringClass = (*env)->FindClass(env, "java/lang/String");
        value = (*env)->NewObjectArray(env, e->count, stringClass, NULL);
        for (jsize i = 0; i < e->count; i++) {
            jstring s = (*env)->NewStringUTF(env, e->set[i]);
            (*env)->SetObjectArrayElement(env, value, i, s);
            (*env)->DeleteLocalRef(env, s);
        }
    }
    pthread_mutex_unlock(&lock);
    return value;
}

JNIEXPORT jboolean JNICALL
Java_com_tencent_mmkv_MMKV_containsKey(JNIEnv *env, jobject thiz, jlong handle, jstring key)
{
    pthread_mutex_lock(&lock);
    jboolean found = find(env, handle, key) != NULL;
    pthread_mutex_unlock(&lock);
    return found;
}

JNIEXPORT void JNICALL
Java_com_tencent_mmkv_MMKV_clearAll(JNIEnv *env, jobject thiz)
{
    jfieldID field = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, thiz), "nativeHandle", "J");
    pthread_mutex_lock(&lock);
    Store *store = storeOf((*env)->GetLongField(env, thiz, field));
    while (store != NULL && store->count > 0) {
        Entry *e = &store->entries[--store->count];
        clearValue(e);
        free(e->key);
    }
    pthread_mutex_unlock(&lock);
}
