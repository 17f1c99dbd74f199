/*
 * Holds one result sent back by the remote service: the device, the request method byte and the
 * status.
 */
package com.miui.circulate.milerio.api.client.sharechannel.ui2client

class ResponseData(val deviceId:String, val method:Byte, val status:Int) {
}
