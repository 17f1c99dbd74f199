/*
 * Builds and parses Intent messages for bind, unbind, server-connected, request, response, notify
 * and query-notify traffic, each marked by one of the ACTION_ strings. Every number is written as
 * a string extra and read back through the String? parsing extensions, so a missing or unparsable
 * value becomes -1 (0 for charging flags) instead of an exception. A HeadsetInfo travels as flat
 * extras through convertIntent and convertHeadsetInfo, whose keys and powers indices must stay in
 * step. Query-notify carries a JSONObject as text, and separate helpers build and read a small
 * bond-state JSONObject.
 */
package com.miui.headset.runtime

import android.content.Intent
import android.util.Log

import com.miui.headset.api.HeadsetInfo

import app.lookup.classify

import org.json.JSONObject

const val SEND_REMOTE_BROADCAST = "com.xiaomi.mirror.permission.SEND_REMOTE_BROADCAST"
@Deprecated("not used")
const val RECEIVE_REMOTE_BROADCAST = "com.xiaomi.mirror.permission.RECEIVE_REMOTE_BROADCAST"


const val ACTION_BIND = "com.miui.headset.ACTION_BIND"
const val ACTION_UNBIND = "com.miui.headset.ACTION_UNBIND"
const val ACTION_SERVER_CONNECTED = "com.miui.headset.ACTION_SERVER_CONNECTED"
@Deprecated("not used")
const val ACTION_SERVER_DIED = "com.miui.headset.ACTION_SERVER_DIED"
@Deprecated("not used")
const val ACTION_CLIENT_DIED = "com.miui.headset.ACTION_CLIENT_DIED"
const val ACTION_RESPONSE = "com.miui.headset.ACTION_RESPONSE"
const val ACTION_REQUEST = "com.miui.headset.ACTION_REQUEST"
const val ACTION_NOTIFY = "com.miui.headset.ACTION_NOTIFY"
const val ACTION_QUERY_NOTIFY = "com.miui.headset.ACTION_QUERY_NOTIFY"

/**
 * 1000 * 6 evaluates to 6000, while the connect timeout below is 25000.
 */
const val REMOTE_COMMON_INVOKE_TIME_OUT:Long = 1000 * 6
const val REMOTE_CONNECT_INVOKE_TIME_OUT:Long = 1000 * 25

/**
 * getOrUndefined returns this for a null string, and decodeQueryNotifyData treats an extra whose
 * text equals it as missing.
 */
const val UNDEFINED_STRING = "undefined"

/**
 * A null string gives -1. A non-numeric value such as "12a" makes toInt throw; the error is
 * printed and the result is also -1, so a real "-1" can't be told apart from a failure.
 */
val String?.getOrIntDefault:Int get(){
    var tagInt = -1
    try {
        if(this!=null){
            tagInt = toInt()
        }
    }catch (e:Exception){
        e.printStackTrace()
    }
    return tagInt
}

/**
 * Parses the same way as getOrIntDefault but falls back to 0; the charging flags use it, so an
 * absent flag reads as 0.
 */
val String?.getOrIntZero:Int get(){
    var tagInt = 0
    try {
        if(this!=null){
            tagInt = toInt()
        }
    }catch (e:Exception){
        e.printStackTrace()
    }
    return tagInt
}

val String?.getOrLongDefault:Long get(){
    var tagInt = -1L
    try {
        if(this!=null){
            tagInt = toLong()
        }
    }catch (e:Exception){
        e.printStackTrace()
    }
    return tagInt
}

val String?.getOrUndefined:String get(){
    return this ?: UNDEFINED_STRING
}

/**
 * Maps a method code to a name, e.g. 3 gives "connect"; a code outside 1..11 such as 12 gives
 * "?(12)".
 */
val Int.requestMethod:String get(){
    return when(this){
        1->"startDiscovery"
        2->"stopDiscovery"
        3->"connect"
        4->"disconnect"
        5->"getHeadsetProperty"
        6->"updateHeadsetMode"
        7->"updateHeadsetVolume"
        8->"getBondStateWithTargetHost"
        9->"circulateStart"
        10->"circulateEnd"
        11->"updateHeadsetAudioEffect"
        else -> "?($this)"
    }
}

/**
 * The runtime version is the fixed string "999999"; decodeServerConnected reads that key back as
 * an Int.
 */
fun encodeBindData():Intent{
    val bindIntent = Intent()
    bindIntent.action = ACTION_BIND
    bindIntent.putExtra("headset_runtime_version","999999")
    return bindIntent
}

fun encodeUnBindData():Intent{
    val unBindIntent = Intent()
    unBindIntent.action = ACTION_UNBIND
    return unBindIntent
}

fun encodeServerConnected():Intent{
    val unBindIntent = Intent()
    unBindIntent.action = ACTION_SERVER_CONNECTED
    unBindIntent.putExtra("headset_runtime_version","999999")
    return unBindIntent
}

/**
 * decodeResponseData maps a missing deviceId to the same empty default through orEmpty.
 */
fun encodeResponseData(method:Int,statusCode:Int,deviceId:String=""):Intent{
    val responseIntent = Intent()
    responseIntent.action = ACTION_RESPONSE
    responseIntent.putExtra("method",method.toString())
    responseIntent.putExtra("statusCode",statusCode.toString())
    responseIntent.putExtra("deviceId",deviceId)
    return responseIntent
}

/**
 * The callback runs even when the response fields are absent; the method and status codes then
 * arrive as -1.
 */
fun Intent.decodeResponseData(callback: (Int, Int, String) -> Unit){
    val method = getStringExtra("method").getOrIntDefault
    val statusCode = getStringExtra("statusCode").getOrIntDefault
    val deviceId = getStringExtra("deviceId").orEmpty()
    callback(method,statusCode,deviceId)
}

/**
 * Each pair becomes a string extra after the method extra is set, so a pair keyed "method" would
 * replace the method code. decodeRequestData reads only the method, and the receiver fetches the
 * other parameters by key.
 */
fun encodeRequestData(method:Int,parameter: List<Pair<String, String>>):Intent{
    val requestIntent = Intent()
    requestIntent.action = ACTION_REQUEST
    requestIntent.putExtra("method",method.toString())
    parameter.forEach {
        requestIntent.putExtra(it.first,it.second)
    }
    return requestIntent
}

fun Intent.decodeRequestData(callback: (Int) -> Unit){
    val method = getStringExtra("method").getOrIntDefault
    callback(method)
}

fun Intent.decodeServerConnected(callback: (Int) -> Unit){
    val version = getStringExtra("headset_runtime_version").getOrIntDefault
    callback(version)
}

fun encodeNotifyData(statusCode:Int,data: HeadsetInfo?=null):Intent{
    val responseIntent = Intent()
    responseIntent.action = ACTION_NOTIFY
    responseIntent.putExtra("statusCode",statusCode.toString())
    data?.convertIntent(responseIntent)
    return responseIntent
}

/**
 * The address extra decides the result: if it is present a HeadsetInfo is rebuilt, otherwise the
 * callback gets null. The elvis branch fires only when getStringExtra returns null, because run
 * returns the callback's Unit, which is non-null.
 */
fun Intent.decodeNotifyData(callback: (Int, HeadsetInfo?) -> Unit){
    val statusCode = getStringExtra("statusCode").getOrIntDefault
    getStringExtra("address")?.run {
        callback(statusCode, convertHeadsetInfo())
    }?:callback(statusCode,null)
}

fun encodeQueryNotifyData(statusCode:Int,data: JSONObject):Intent{
    val responseIntent = Intent()
    responseIntent.action = ACTION_QUERY_NOTIFY;
    responseIntent.putExtra("statusCode",statusCode.toString())
    responseIntent.putExtra("notify_extra",data.toString())
    return responseIntent
}

/**
 * The callback runs only when notify_extra exists and parses as JSON; in the other cases the
 * problem is only logged. The try also wraps the callback, so an exception thrown inside it is
 * caught and logged in the same way.
 */
fun Intent.decodeQueryNotifyData(callback: (Int, JSONObject) -> Unit){
    val statusCode = getStringExtra("statusCode").getOrIntDefault
    val notifyExtra = getStringExtra("notify_extra").getOrUndefined
    if(notifyExtra!= UNDEFINED_STRING){
        val extraJson: JSONObject
        try {
            extraJson = JSONObject(notifyExtra)
            callback.invoke(statusCode,extraJson)
        }catch (e:Exception){
            Log.e("HS:", "[${Thread.currentThread().name}]decodeQueryNotifyData decodeQueryNotifyData create JSONObject exception")
            e.printStackTrace()
        }
    }else{
        Log.e("HS:", "[${Thread.currentThread().name}]decodeQueryNotifyData NOT FOUND NOTIFY_EXTRA")
    }
}

/**
 * Returns null instead of throwing when building the JSON fails, so callers must handle a null
 * result.
 */
fun encodeHeadsetBondState(address:String,bondState:Int):JSONObject?{
    val bondStateInfo:JSONObject?
    try {
        bondStateInfo = JSONObject()
        bondStateInfo.put("address",address)
        bondStateInfo.put("bond_state",bondState)


    }catch (e:Exception){
        Log.e("HS:", "[${Thread.currentThread().name}]encodeHeadsetBondState encodeHeadsetBondState encode json exception")
        e.printStackTrace()
        return null
    }
    return bondStateInfo
}

/**
 * A missing key makes the lookup throw, and bond_state must be an Int, as encodeHeadsetBondState
 * stores it, or the cast fails. Either way the error is logged and the callback is skipped;
 * exceptions thrown by the callback are caught here too.
 */
fun JSONObject.decodeHeadsetBondState(callback: (String, Int) -> Unit){
    try {
        val headsetAddress = this["address"] as String
        val bondState = (this["bond_state"] as Int).toInt()
        callback.invoke(headsetAddress,bondState)
    }catch (e:Exception){
        Log.e("HS:", "[${Thread.currentThread().name}]decodeHeadsetBondState decodeHeadsetBondState decode json exception")
        e.printStackTrace()
    }
}


/**
 * Each field falls back instead of failing: strings become "undefined" (the address is then
 * uppercased to "UNDEFINED"), counts become -1 and charging flags become 0.
 */
fun Intent.convertHeadsetInfo():HeadsetInfo{
    val address = getStringExtra("address").getOrUndefined.uppercase()
    val name = getStringExtra("name").getOrUndefined

    val deviceId = getStringExtra("deviceId").getOrUndefined
    val leftPower = getStringExtra("leftPower").getOrIntDefault
    val rightPower = getStringExtra("rightPower").getOrIntDefault
    val boxPower = getStringExtra("boxPower").getOrIntDefault

    val isLeftCharging = getStringExtra("isLeftCharging").getOrIntZero
    val isRightCharging = getStringExtra("isRightCharging").getOrIntZero
    val isBoxCharging = getStringExtra("isBoxCharging").getOrIntZero

    val mode = getStringExtra("mode").getOrIntDefault
    val volume = getStringExtra("volume").getOrIntDefault
    val switchState = getStringExtra("switchState").getOrIntDefault
    val wiredState = getStringExtra("wiredState").getOrIntDefault
    val audioEffectState = getStringExtra("audioEffectState").getOrIntDefault
    val findRingState = getStringExtra("findRingState").getOrIntDefault

    // The powers order is box, left, right, then the box, left and right charging flags.
    // convertIntent reads these same indices.
    return HeadsetInfo(address,name,deviceId,
        listOf(boxPower,leftPower,rightPower,isBoxCharging,isLeftCharging,isRightCharging),
        mode,volume, deviceId.classify(),switchState,wiredState,audioEffectState,findRingState
    )
}

/**
 * Writes into the given intent and returns that same instance. Values go in as strings because the
 * reader uses getStringExtra, which gives null for non-string extras and would turn them into -1.
 * powers must hold at least six entries, or indexing throws.
 */
fun HeadsetInfo.convertIntent(intent: Intent):Intent{
    intent.putExtra("address", address.uppercase())
    intent.putExtra("name", name)
    intent.putExtra("deviceId", deviceId)
    intent.putExtra("leftPower", powers[1].toString())
    intent.putExtra("rightPower", powers[2].toString())
    intent.putExtra("boxPower", powers[0].toString())
    intent.putExtra("isLeftCharging", powers[4].toString())
    intent.putExtra("isRightCharging", powers[5].toString())
    intent.putExtra("isBoxCharging", powers[3].toString())
    intent.putExtra("mode", mode.toString())
    intent.putExtra("volume", volume.toString())
    intent.putExtra("switchState", switchState.toString())
    intent.putExtra("wiredState", wiredState.toString())
    intent.putExtra("audioEffectState", audioEffectState.toString())
    intent.putExtra("findRingState", findRingState.toString())
    return intent
}
