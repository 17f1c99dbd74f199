/*
 * Handles a signed request to export a zipped log. The request's extras are read on a shared
 * single-thread executor and checked against an embedded RSA public key and a 30-second freshness
 * window. The zip is then copied to the content URI carried in the intent's data. Each stage goes
 * through reportProgress, which logs, records an analytics event and, when asked, broadcasts the
 * status to a fixed package. The extras live in fields because the broadcast and analytics calls
 * read them, so processIntent fills them before any report.
 */
package log.upload

import android.content.Intent
import android.util.Base64
import android.util.Log
import app.global.AppState
import app.util2.Analytics
import app.util2.RetrievalStatus
import logzip.LogZipper
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs

class UploadLogProcessor(private val intent: Intent) {
    private var idType: String? = null
    private var userId: String? = null
    private var retrievalId: String? = null
    private var time = -1L
    private var signature: String? = null

    /**
     * Returns at once and the work runs on the shared executor, so requests from several
     * processors are handled one at a time in submission order.
     */
    fun startProcessing() {
        EXECUTOR.execute {
            processIntent()
        }
    }

    private fun processIntent() {
        Log.d("PushUploadLogProcessor", intent.toString())
        idType = intent.getStringExtra("idType")
        userId = intent.getStringExtra("userId")
        retrievalId = intent.getStringExtra("retrievalId")
        // Time is in seconds, scaled by 1000 below; a missing value stays -1, which the window
        // check rejects.
        time = intent.getLongExtra("time", -1)
        signature = intent.getStringExtra("signature")
        // Failure reports here pass false, so nothing is broadcast for unverified or stale
        // requests; only the log and analytics record them.
        if (!verifySignature()) {
            reportProgress(RetrievalStatus.BAD_PARAMETERS, false)
            return
        }
        // Example: time 1000 becomes 1,000,000 ms, so the request passes only while the clock
        // reads between 970,000 and 1,030,000 ms.
        if (abs(System.currentTimeMillis() - 1000 * time) > 30 * 1000) {
            reportProgress(RetrievalStatus.TIME_EXPIRED, false)
            return
        }

        reportProgress(RetrievalStatus.RETRIEVAL_START, true)
        var file: File? = null
        try {
            // A thrown exception is logged and then handled like a null result, reported as
            // ZIP_FAIL.
            file = LogZipper.zipLog()
        } catch (e: Exception) {
            Log.e("PushUploadLogProcessor", "zipLogToCacheException", e)
        }
        if (file == null) {
            reportProgress(RetrievalStatus.ZIP_FAIL, true)
        } else {
            reportProgress(RetrievalStatus.ZIP_FINISH, true)
            try {
                val url = intent.data
                if (url != null) {
                    var bytes = 0
                    val instr: InputStream = FileInputStream(file)
                    instr.use {
                        // With no application or no descriptor, the stream below gets a null
                        // descriptor, and the resulting exception ends in WRITE_TO_MARKET_FAIL
                        // through the catch.
                        val outPfd = AppState.app?.contentResolver?.openFileDescriptor(url, "w")
                        outPfd.use {
                            val outFd = outPfd?.fileDescriptor
                            val outstr: OutputStream = FileOutputStream(outFd)
                            outstr.use {
                                // Copies in 4 KB chunks, counting the bytes written until read
                                // returns a negative value at end of file.
                                val buffer = ByteArray(4096)
                                var partialBytes: Int
                                while (true) {
                                    partialBytes = instr.read(buffer)
                                    if (partialBytes < 0) {
                                        break
                                    }
                                    bytes += partialBytes
                                    outstr.write(buffer, 0, partialBytes)
                                }
                                outstr.flush()
                                outstr.close()
                            }
                        }
                    }
                    // An empty copy is turned into an IOException so the catch below reports it as
                    // a write failure.
                    if (bytes == 0) {
                        throw IOException("write 0 bytes.")
                    } else {
                        reportProgress(RetrievalStatus.WRITE_TO_MARKET_FINISH, true)
                    }
                } else {
                    reportProgress(RetrievalStatus.NO_MARKET_URI, true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                reportProgress(RetrievalStatus.WRITE_TO_MARKET_FAIL, true)
            }
        }
    }

    fun sendStatusBroadcast(rs: RetrievalStatus) {
        val statusIntent = Intent()
        statusIntent.action = "com.xiaomi.milogsdk.UPLOAD_LOG_BY_SDK_STATUS"
        statusIntent.setPackage("com.xiaomi.market")
        statusIntent.putExtra("idType", idType)
        statusIntent.putExtra("userId", userId)
        statusIntent.putExtra("retrievalId", retrievalId)
        statusIntent.putExtra("status", rs.code)
        statusIntent.putExtra("originalTimestamp", time)
        statusIntent.putExtra("pkgName", AppState.INSTANCE.packageName)
        statusIntent.putExtra("signature", signature)
        AppState.app?.sendBroadcast(statusIntent)
    }

    /**
     * Logs the status, optionally broadcasts it, then tracks one analytics event whose item_name
     * depends on the status: RETRIEVAL_SUCCESS counts as finished, codes of 4000 or more as
     * failures, and everything else as progress.
     */
    fun reportProgress(rs: RetrievalStatus, sendStatus: Boolean) {
        Log.d("PushUploadLogProcessor", "reportProgress/status=${rs.name}, rid=$retrievalId")
        if (sendStatus) {
            sendStatusBroadcast(rs)
        }
        val paramsMap: MutableMap<String, String?> = mutableMapOf(
            "request_type" to "log_retrieval",
            "retrieval_id" to retrievalId,
            "retrieval_user_id" to userId,
            "retrieval_id_type" to idType
        )
        if (rs == RetrievalStatus.RETRIEVAL_SUCCESS) {
            paramsMap["item_name"] = "retrieval_finish"
        } else if (rs.code >= 4000) {
            paramsMap["item_name"] = "retrieval_fail"
            paramsMap["retrieval_fail_type"] = rs.name.lowercase()
            // A failing status with sendStatus true yields two broadcasts: first the specific
            // status, then RETRIEVAL_FAILED.
            if (sendStatus) {
                sendStatusBroadcast(RetrievalStatus.RETRIEVAL_FAILED)
            }
        } else {
            paramsMap["item_name"] = "retrieval_process"
            paramsMap["retrieval_status"] = rs.name.lowercase()
        }
        Analytics.oneTrack.track("request", paramsMap)
    }

    /**
     * Returns false for a missing signature or on any exception, such as bad Base64 or a key
     * error; otherwise returns the RSA check result.
     */
    fun verifySignature(): Boolean {
        val signature = signature ?: return false
        try {
            val sig = Signature.getInstance("MD5withRSA")
            val decoded = Base64.decode(
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCIDV8I1zpoazcFmv3VNtG/E9/QC14gDhBoW9Yq6o9UNLaOZC41yoGa7hjHqjuPOcmPJ61Wmv7i5UbB5BceGRl2i0pSyOzeAeYpoY5cNRStfQlXFlwV1Ig1P081rxBcCgkWZvhodsWp9yRdKOTTHUCj0FpgD94/2QhvqkxOaW9vAwIDAQAB",
                Base64.DEFAULT
            )
            val pubKey = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(decoded))
            sig.initVerify(pubKey)
            // The signed message joins retrievalId, this app's package name and the raw seconds
            // value with underscores, e.g. abc_pkg_1234.
            sig.update(("${retrievalId}_${AppState.INSTANCE.packageName}_${time}").toByteArray())
            return sig.verify(Base64.decode(signature, Base64.DEFAULT))
        } catch (e: Exception) {
            return false
        }
    }

    companion object {
        /**
         * Shared by all instances, so one worker thread serves every request in turn.
         */
        private val EXECUTOR: ExecutorService = Executors.newSingleThreadExecutor()
    }
}
