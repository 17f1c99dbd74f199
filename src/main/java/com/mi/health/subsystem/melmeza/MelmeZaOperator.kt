/*
 * Runs one media-cast server at a time that streams camera frames to the device identified by did.
 * startServer works inside a coroutine: it tears down any previous server, creates a new
 * controller, stores it in the shared server field, initialises it on a site-local address with a
 * listener, then sets media info and starts it. The listener feeds the camera into the surface the
 * server hands back. It also reports the outcome through DataOperator.publishCameraResponse, with
 * 0 on start and 1 on error. disconnect stops, uninitialises and clears whatever server currently
 * holds.
 */
package com.mi.health.subsystem.melmeza

import android.content.Context
import android.view.Surface
import app.camera3.CameraController2
import app.melmeza.GarvoLorController
import com.mi.health.subsystem.common.Logger2
import com.xiaomi.melmeza.mediacastio.common.GarvoLorMediaInfo
import com.xiaomi.melmeza.mediacastio.common.URI
import com.xiaomi.melmeza.mediacastio.server.DortaLiaListener
import java.net.NetworkInterface
import wear.messaging.DataOperator

object MelmeZaOperator {

    /**
     * Shared by startServer, disconnect and the init-failure path, and replaced on each
     * startServer call, so it refers to the newest controller or null after a successful
     * disconnect.
     */
    var server: GarvoLorController?= null

    private fun findSiteLocalAddress(): String? {
        try {
            val networkInterfaces = NetworkInterface.getNetworkInterfaces()
            while (networkInterfaces.hasMoreElements()) {
                val iface = networkInterfaces.nextElement()
                val addresses = iface.inetAddresses
                while (addresses.hasMoreElements()) {
                    val addr = addresses.nextElement()
                    if (!addr.isLoopbackAddress && addr.isSiteLocalAddress) {
                        // 找到局域网地址，返回
                        return addr.hostAddress
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // 如果没有找到局域网地址，返回 null
        return null
    }

    /**
     * Teardown is queued on the IO scope, so the caller returns before it happens; if stopServer
     * or unInitServer throws, the error is only logged and server is not set to null.
     */
    fun disconnect(){
        MelmeZaScopeHolder.lazy.launchOnIo {

            try {
                server?.stopServer()
                server?.unInitServer()
                server = null
            }catch (e:Exception){
                Logger2.logError("MelmeZaOperator", "onDisconnected error: ${e.message}")
            }
        }
    }

    fun startServer(
        context: Context,
        did: String,
        width: Int,
        height: Int,
        fps: Int,
        bps: Int,
        requestId: Int,
        serviceId: Int,
        enableMpt: Int,
        enableRtsp: Int,
        useLyra: Int,
        codec: Int,
        imagePacketMaxSize: Int?
    ) {
        // All work below runs in the coroutine, so the caller gets no return value and learns the
        // outcome only from the published camera responses.
        MelmeZaScopeHolder.lazy.launchInScope {
            Logger2.logInfo(
                "MelmeZaOperator",
                "initServer:server:${server},"+
                        " did=$did, width=$width, height=$height, fps=$fps, bps=$bps," +
                        " requestId=$requestId, serviceId=$serviceId in io"
            )
            // 检查server是否已经初始化
            if (server != null) {
                // The old controller is stopped before being replaced; a failure here is only
                // logged and setup continues with a new instance.
                try {
                    server?.stopServer()
                    server?.unInitServer()
                }catch (e:Exception){
                    Logger2.logError("MelmeZaOperator", "onDisconnected error: ${e.message}")
                }
                Logger2.logInfo("MelmeZaOperator", "initServer: server is not null")
            }
            // Captured as current so the listener callbacks tear down the instance they were
            // registered on, even after the field points to a newer one.
            val current = GarvoLorController(context)
            server = current
            Logger2.logInfo("MelmeZaOperator", "initServer: server is null")

            // The millisecond timestamp makes the server name differ on every start.
            val serverName = MelmeZaHolder.INSTANCE.toString() + ".MI_PLAY_SERVER_NAME" + System.currentTimeMillis()
            // Falls back to loopback when no site-local address exists, which limits the server to
            // this device.
            val localIP = findSiteLocalAddress()?:"127.0.0.1"
            val iLocalURI = URI(localIP, 0) // 创建一个URI对象, 0代表随机端口
            // 未指定时使用默认类型
            val type = if(serviceId==0) 33554432 else serviceId

            Logger2.logInfo(
                "MelmeZaOperator",
                "initServer: serverName=$serverName, localIP=$localIP, server=$server, type=$type in io"
            )
            // A null result means the field was already null here; any non-zero value means
            // initialisation failed.
            val result = server?.initServer(iLocalURI, type, serverName, object : DortaLiaListener() {

                override fun onConnected() {
                    Logger2.logInfo("MelmeZaOperator", "onConnected")
                    super.onConnected()
                }

                // Teardown is queued on the IO scope and only stops the captured instance; the
                // shared server field is left unchanged.
                override fun onDisconnected() {
                    Logger2.logInfo("MelmeZaOperator", "onDisconnected")
                    super.onDisconnected()
                    MelmeZaScopeHolder.lazy.launchOnIo {

                        try {
                            synchronized(this){
                                current.stopServer()
                                current.unInitServer()
                            }
                        }catch (e:Exception){
                            Logger2.logError("MelmeZaOperator", "onDisconnected error: ${e.message}")
                        }
                    }
                }

                // Tears down the captured instance and, without waiting for that, publishes code 1
                // for this requestId so the requester sees the failure.
                override fun onError(code: Int, msg: Int) {
                    Logger2.logInfo("MelmeZaOperator", "onError code: $code msg: $msg")
                    super.onError(code, msg)
                    MelmeZaScopeHolder.lazy.launchOnIo {
                        try {
                            synchronized(this){
                                current.stopServer()
                                current.unInitServer()
                            }
                        }catch (e:Exception){
                            Logger2.logError("MelmeZaOperator", "onError error: ${e.message}")
                        }
                    }

                    DataOperator.publishCameraResponse(
                        context,
                        did,
                        1,
                        requestId
                    )
                }

                override fun onInfo(name: String, value: String) {
                    Logger2.logInfo("MelmeZaOperator", "onInfo name: $name value: $value")
                    super.onInfo(name, value)
                }

                // The server supplies the output surface; the camera is started with this call's
                // did, size, fps and requestId, and imagePacketMaxSize is passed through
                // unchanged.
                override fun onOutSurface(surface: Surface) {
                    Logger2.logInfo("MelmeZaOperator", "onOutSurface start")
                    // 直接执行相机操作，输出到回调的 Surface
                    CameraController2.cameraControl2(
                        context,
                        did,
                        0,
                        width,
                        height,
                        fps,
                        surface,
                        requestId,
                        null, null, null,
                        imagePacketMaxSize
                    )
                }

                // Code 0 for this requestId is sent only once the server reports it is listening.
                override fun onStarted(localPort: Int) {
                    Logger2.logInfo("MelmeZaOperator", "onStarted localPort: $localPort，serverName: $serverName")
                    super.onStarted(localPort)
                    // 服务启动后，返回 code=0
                    DataOperator.publishCameraResponse(
                        context,
                        did,
                        0,
                        requestId
                    )
                }

            }
            )
            Logger2.logInfo("MelmeZaOperator", "result:$result")

            // Both null and non-zero results abort before media info is set, and this path
            // publishes no response.
            if (result == null || result != 0) {
                try {
                    synchronized(this){
                        server?.stopServer()
                        server?.unInitServer()
                    }
                }catch (e:Exception){
                    Logger2.logError("MelmeZaOperator", "onError error: ${e.message}")
                }
                return@launchInScope
            }

            // 设置Media参数
            val videoType = if(codec == 1) "video/hevc" else "video/avc"
            // codec 1 selects HEVC and any other value AVC. Bitrate is bps × 1024 × 8 in Int
            // arithmetic, e.g. 512 gives 4,194,304, and values of 262,144 or more overflow.
            val mMediaInfo = GarvoLorMediaInfo.Builder()
                .setVideoWidth(width)
                .setVideoHeight(height)
                .setVideoFps(fps)
                .setCurVideoHeight(height)
                .setCurVideoWidth(width)
                .setCurVideoFps(fps)
                .setVideoFormat(videoType)
                .setVideoProfile(2)
                .setVideoLevel(6)
                .setVideoBitrate(bps * 1024 * 8)
                .setSceneType(1)
                .setEnableMpt(enableMpt)
                .setEnableRtsp(enableRtsp)
                .setUseLyraChannel(useLyra)
                .create()
            server?.setMediaInfo(mMediaInfo)
            Logger2.logInfo("MelmeZaOperator", "mMediaInfo set success: $mMediaInfo")

            // The remote address is built from did alone.
            val iADDRInfo = URI(did) // 创建一个URI对象
            Logger2.logInfo("MelmeZaOperator", "iADDRInfo set success: $iADDRInfo")

            // 启动服务
            try {
                // A failure here is only logged; the controller stays stored and no response is
                // published, since only onStarted sends code 0.
                server?.startServer(iADDRInfo)
                Logger2.logInfo("MelmeZaOperator", "start.")
            }catch (e:Exception){
                Logger2.logError("MelmeZaOperator", "startServer error: ${e.message}")
            }
        }
    }
}
