/*
 * Reads properties by grouping the requested iids by provider authority and making one
 * content-provider call per authority. Each reply is fed into the request in that order. When the
 * request is complete, it is removed from RequestManager and reported in one of two ways: as a
 * first-after-subscribe properties_changed_v3 message when request.sent is true, or through
 * filterRequest otherwise. dispatch catches no exceptions, so they go to its caller.
 */
package com.xiaomi.iot.spec.dispatch

import android.net.Uri
import android.os.Bundle
import com.xiaomi.iot.spec.account.MiIotAccountManager
import com.xiaomi.iot.spec.init.SpecPhoneManager
import com.xiaomi.iot.spec_common.SpecEnvironment
import app.device4.AppLogger
import org.json.JSONArray
import org.json.JSONObject
import dispatch.report.MiotCloudApi
import dispatch.request.SpecRequest

class GetPropertiesHandler : DispatchCallback {

    /**
     * 根据Authority对iid进行分组，减少binder调用次数.
     * 返回结果需要报平台，需要保证对外的顺序
     */
    private fun groupByAuthority(request: SpecRequest): LinkedHashMap<String, MutableList<String>> {

        // The insertion order keeps the first-seen order of authorities. For example, iids a, b, c
        // mapping to X, Y, X give X:[a, c] and Y:[b].
        val authMap: LinkedHashMap<String, MutableList<String>> = linkedMapOf()
        request.iids.forEach { iid ->
            val specAuthority = SpecPhoneManager.getSpecDescription(iid)
            // An iid whose authority is null or empty is dropped and is not sent to any provider.
            if (specAuthority.isNullOrEmpty()) return@forEach

            if (authMap.containsKey(specAuthority)) {
                authMap[specAuthority]?.add(iid)
            } else {
                authMap.put(specAuthority, mutableListOf(iid))
            }
        }
        return authMap
    }

    override fun dispatch(request: SpecRequest) {
        val context = SpecEnvironment.getAppContext()
        val authMap = groupByAuthority(request)
        val mapIterator = authMap.entries
        // This holds one entry per authority, in map order. An entry is null when the provider
        // returned no bundle.
        val results = ArrayList<Bundle?>(authMap.size)

        for ((authority, iidList) in mapIterator) {
            val joParams: JSONObject = JSONObject().apply {
                // Each provider receives only its own iids, as {"iid": [...]}.
                put("iid", JSONArray(iidList.toTypedArray()))
            }
            val bundle = Bundle().apply {
                putLong("id", request.requestId)
                putString("params", joParams.toString())
            }

            AppLogger.debug(msg = "params: $joParams, method: ${request.method}")

            val resultBean = context.contentResolver.call(
                    Uri.parse("content://$authority"),
                    request.method,
                    null,
                    bundle)

            results += resultBean
        }

        // Replies are all applied before hasResult is checked. An incomplete request stays in
        // RequestManager and is not reported.
        results.forEach { result ->
            request.handleResponse(result?.getString("result"))
        }

        AppLogger.debug(msg = "getProperty authMap size: ${authMap.size}, result size: ${results.size} , ready to report: ${request.hasResult()}")

        if (request.hasResult()) {
            RequestManager.removeRequest(request)
            if (request.sent){
                val siidUploadObj = JSONObject().apply {
                    put("did", request.did)
                    // uid is 0 when there is no login account.
                    put("uid", MiIotAccountManager.getLoginAccount()?.userId ?: 0L)
                }
                val temp = JSONArray(request.getResultJson())
                val siidReportData = JSONArray()

                for (i in 0 until temp.length()){
                    val obj = temp.getJSONObject(i)
                    // Each result object from getResultJson is tagged with source "miphone" before
                    // it is uploaded.
                    obj.put("source","miphone")
                    siidReportData.put(obj)
                }

                siidUploadObj.put("method", "properties_changed_v3")
                siidUploadObj.put("offlineMsg", false)
                siidUploadObj.put("datas", siidReportData)
                // firstAfterSub marks this upload as the first one after a subscription.
                siidUploadObj.put("firstAfterSub", true)
                MiotCloudApi.filterJsonType2(siidUploadObj)
                AppLogger.debug(msg = "first subscribe upload result")
            }else{
                MiotCloudApi.filterRequest(request)
            }
        }
    }
}
