/*
 * Shared helpers: log-tag constants, Android Log wrappers that prefix each message with the
 * current thread name and the caller's class, short hash-based fingerprints for values, arrays and
 * collections, and typed readers for Intent extras. Each logging wrapper builds its text through
 * formatLogMessage, except mlogdu. The two getExtra overloads pick the Intent getter from the
 * reified type argument.
 */
package com.drariro.kit

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import java.io.Serializable

const val TAG = "ML-"

const val RELAY_TAG = "ML-RL"

const val RELAY_ACCEPT_TAG = "ML-RL-ACCEPT"

/**
 * Gives the hash code in hex, so 255 becomes "ff". A null receiver uses Kotlin's nullable hashCode
 * and gives "0".
 */
fun <T> T.getSimpleHashCode(): String = Integer.toHexString(this.hashCode())

/**
 * Maps each element through the caller's lambda and renders the results as a bracketed list, so
 * elements mapped to "a" and "b" give "[a, b]".
 */
inline fun <T> Array<out T>.contentToSimpleHashCode(map: (T) -> String): String =
    map { map(it) }.toTypedArray().contentToString()

/**
 * Each string becomes its hash code in hex, and a null element becomes "0"; ["a", "b"] gives "[61,
 * 62]".
 */
fun Array<String>.stringContentToSimpleHashCode(): String =
    map { Integer.toHexString(it?.hashCode() ?: 0) }.toTypedArray().contentToString()

inline fun <T> Collection<T>.contentToSimpleHashCode(map: (T) -> String): String =
    map { map(it) }.toTypedArray().contentToString()

fun Collection<String>.stringContentToSimpleHashCode(): String =
    map { Integer.toHexString(it?.hashCode() ?: 0) }.toTypedArray().contentToString()

/**
 * Throws NullPointerException on a null receiver because of the !! operator.
 */
fun <T> T.getSimpleClassName(): String = this!!::class.java.simpleName

fun getCurrentThreadName(): String = "[${Thread.currentThread().name}] "

/**
 * Called from an instance of Foo on thread main with message hi, this yields "[main] Foo hi".
 */
inline fun <T> T.formatLogMessage(message: () -> Any): String =
    "${getCurrentThreadName()}${getSimpleClassName()} ${message()}"

/**
 * Logs the raw message under its own tag, without the thread and class prefix that the other
 * wrappers add.
 */
inline fun <T> T.mlogdu(block: () -> Any) {
    Log.i("ML-DP", block().toString())
}

inline fun <T> T.mlog(message: () -> Any) {
    Log.i(TAG, formatLogMessage { message() })
}

inline fun <T> T.mlogw(message: () -> Any) {
    Log.w(TAG, formatLogMessage { message() })
}

inline fun <T> T.mloge(message: () -> Any) {
    Log.e(TAG, formatLogMessage { message() })
}

/**
 * Same format as mlog but under RELAY_TAG; mlogac below uses RELAY_ACCEPT_TAG instead.
 */
inline fun <T> T.mlogrl(message: () -> Any) {
    Log.i(RELAY_TAG, formatLogMessage { message() })
}

inline fun <T> T.mlogrlw(message: () -> Any) {
    Log.w(RELAY_TAG, formatLogMessage { message() })
}

inline fun <T> T.mlogrle(message: () -> Any) {
    Log.e(RELAY_TAG, formatLogMessage { message() })
}

inline fun <T> T.mlogac(message: () -> Any) {
    Log.i(RELAY_ACCEPT_TAG, formatLogMessage { message() })
}

@Suppress("UNCHECKED_CAST")
inline fun <reified T> Intent.getExtra(key: String, defaultValue: T): T = when (T::class) {
    Byte::class -> getByteExtra(key, defaultValue as Byte) as T
    Char::class -> getCharExtra(key, defaultValue as Char) as T
    Short::class -> getShortExtra(key, defaultValue as Short) as T
    Boolean::class -> getBooleanExtra(key, defaultValue as Boolean) as T
    Int::class -> getIntExtra(key, defaultValue as Int) as T
    Long::class -> getLongExtra(key, defaultValue as Long) as T
    Float::class -> getFloatExtra(key, defaultValue as Float) as T
    Double::class -> getDoubleExtra(key, defaultValue as Double) as T
    else -> throw IllegalArgumentException()
}

@Suppress("UNCHECKED_CAST")
inline fun <reified T> Intent.getExtra(key: String): T? = when (T::class) {
    ByteArray::class -> getByteArrayExtra(key) as T?
    CharArray::class -> getCharArrayExtra(key) as T?
    BooleanArray::class -> getBooleanArrayExtra(key) as T?
    IntArray::class -> getIntArrayExtra(key) as T?
    LongArray::class -> getLongArrayExtra(key) as T?
    FloatArray::class -> getFloatArrayExtra(key) as T?
    DoubleArray::class -> getDoubleArrayExtra(key) as T?
    CharSequence::class -> getCharSequenceExtra(key) as T?
    String::class -> getStringExtra(key) as T?
    Serializable::class -> getSerializableExtra(key) as T?
    Parcelable::class -> getParcelableExtra<Parcelable>(key) as T?
    Bundle::class -> getBundleExtra(key) as T?
    else -> throw IllegalArgumentException()
}
