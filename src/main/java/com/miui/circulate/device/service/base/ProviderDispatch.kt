/*
 * Serves the device provider's entry points by routing each URI or method name to handlers
 * registered during construction. The constructor wires a shared worker pool, the export
 * supervisor and an OperationContext. It then reflectively instantiates every class named in the
 * ImportMethod and ImportPathRegistry annotations with that context, and each instance registers
 * itself with its route manager; file logging and tracking are set up last. query and call are
 * gated by the privacy setting. Before routing, insert and bulkInsert call the cleaner's onStop,
 * delete calls onStart and update calls onDestroy; category and export-list queries call cleanAll
 * after matching.
 */
package com.miui.circulate.device.service.base

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Process
import com.miui.circulate.device.service.db.DeviceListDatabase
import com.miui.circulate.device.service.method.MethodCall
import com.miui.circulate.device.service.method.MethodRouteManager
import com.miui.circulate.device.service.method.impl.InstantSearchMethod
import com.miui.circulate.device.service.path.OperationRouteManager
import com.miui.circulate.device.service.path.PathOperationRegistry
import com.miui.circulate.device.service.path.impl.DeviceByCategoryPathOperationRegistry
import com.miui.circulate.device.service.path.impl.DeviceMetaPathOperationRegistry
import com.miui.circulate.device.service.path.impl.ExportListPathOperationRegistry
import com.miui.circulate.device.service.path.impl.KeyValuePathOperationRegistry
import com.miui.circulate.device.service.path.impl.PinPathOperationRegistry
import com.miui.circulate.device.service.path.impl.QueryDeviceMetaListByCategory
import com.miui.circulate.device.service.path.impl.QueryExportDeviceList
import com.miui.circulate.device.service.tool.MultipleProtocolComposer
import com.miui.circulate.device.service.tool.OneTrackTracker
import com.miui.circulate.log.LogManager2
import circulate.logutil.CirculateLog
import java.util.Locale
import java.util.concurrent.TimeUnit

@ImportMethod(
    value = [
        InstantSearchMethod::class
    ]
)
@ImportPathRegistry(
    value = [
        PinPathOperationRegistry::class,
        ExportListPathOperationRegistry::class,
        DeviceMetaPathOperationRegistry::class,
        DeviceByCategoryPathOperationRegistry::class,
        KeyValuePathOperationRegistry::class
    ]
)
class ProviderDispatch(
    ctx: Context,
    db: DeviceListDatabase,
    notify: UriObserver
) : DeviceProviderApi {
    private val workerThreadPool: WorkerThreadPool = WorkerThreadPool()
    private val multipleProtocolComposer: MultipleProtocolComposer = MultipleProtocolComposer()
    /**
     * The supervisor and the operation context receive the same pool instance, so evaluations and
     * routed operations share its two threads.
     */
    private val exportListSupervisor: ExportSupervisorImpl = ExportSupervisorImpl(
        ctx, notify, db, workerThreadPool
    )
    private val operationContext: OperationContext = OperationContext(
        ctx, notify, db, exportListSupervisor, multipleProtocolComposer, workerThreadPool
    )
    private val operationRouteManager: OperationRouteManager = OperationRouteManager()
    private val methodCallRouteManager: MethodRouteManager = MethodRouteManager()
    private val deviceCleaner: DeviceCleaner = DeviceCleaner(operationContext)
    private val ctaChecker: CtaChecker = CtaChecker(ctx)

    init {
        // @ImportMethod
        val importMethod = ProviderDispatch::class.java.getAnnotation(
            ImportMethod::class.java
        )
        if (importMethod != null) {
            // Each listed class must declare a constructor taking exactly one OperationContext and
            // must be a MethodCall; otherwise the lookup or the cast throws and construction of
            // the dispatcher fails.
            importMethod.value.forEach {
                (it.java.getDeclaredConstructor(OperationContext::class.java)
                    .newInstance(operationContext) as MethodCall).initialize(methodCallRouteManager)
            }
        }

        // @ImportPathRegistry
        val impPath = ProviderDispatch::class.java.getAnnotation(
            ImportPathRegistry::class.java
        )
        if (impPath != null) {
            // The same contract applies here, with PathOperationRegistry in place of MethodCall,
            // registering into the URI route manager.
            impPath.value.forEach {
                (it.java.getDeclaredConstructor(OperationContext::class.java)
                    .newInstance(operationContext) as PathOperationRegistry).initialize(
                        operationRouteManager
                    )
            }
        }

        // log
        val logBuilder = LogManager2.Builder("MDC", ctx)
        logBuilder.setEnableFileLog(true)
        logBuilder.setRetentionMillis(TimeUnit.DAYS.toMillis(5))
        logBuilder.setLogDirName("/debug_log/provider")
        // The process id goes into the file name, for example log_1234.txt for pid 1234, so each
        // process writes its own file.
        logBuilder.setFileName(String.format(Locale.getDefault(), "log_%d.txt", Process.myPid()))
        logBuilder.build()
        OneTrackTracker.instance.init(ctx)
    }

    override fun bulkInsert(uri: Uri, values: Array<out ContentValues>): Int {
        // The cleaner hook runs before matching, so it fires even when the URI is then rejected.
        // An unmatched key finds no operation and throws IllegalArgumentException naming the URI.
        deviceCleaner.onStop()
        val matchKey = operationRouteManager.match(uri)
        return operationRouteManager.opGroup.bulkInsert[matchKey]?.bulkInsert(uri, values)
            ?: throw IllegalArgumentException("bulkInsert illegal uri[$uri]")
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        return if (ctaChecker.isPrivacyEnabled()) {
            methodCallRouteManager.dynamicInvoke(method, arg, extras)
        } else {
            // When privacy is off, no method is dispatched and the caller gets a Bundle with
            // result -1 rather than null.
            CirculateLog.w("MDC", "cta fail, reject invoke $method")
            Bundle().apply {
                putInt("result", -1)
            }
        }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        deviceCleaner.onStart()
        val matchKey = operationRouteManager.match(uri)
        return operationRouteManager.opGroup.delete[matchKey]?.delete(
            uri,
            selection,
            selectionArgs
        )
            ?: throw IllegalArgumentException("delete illegal uri[$uri]")
    }

    override fun getType(uri: Uri): String {
        // Every URI reports the same directory MIME type, whichever route it would match.
        return "vnd.android.cursor.dir/device"
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        deviceCleaner.onStop()
        val matchKey = operationRouteManager.match(uri)
        val operation = operationRouteManager.opGroup.insert[matchKey]
            ?: throw IllegalArgumentException("insert illegal uri[$uri]")
        return operation.insert(uri, values)
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        // With privacy off, the query returns null before any route matching happens, so even an
        // illegal URI does not throw here.
        if (!ctaChecker.isPrivacyEnabled()) {
            CirculateLog.w("MDC", "cta fail, query empty list")
            return null
        }
        CirculateLog.d("MDC", "ProviderDispatch.query: uri= " + CirculateLog.sanitize(uri.toString()))
        val matchKey = operationRouteManager.match(uri)
        val operation = operationRouteManager.opGroup.query[matchKey]
            ?: throw IllegalArgumentException("query illegal uri[$uri]")
        // Only these two query kinds trigger cleanAll, and it runs before the query reads its
        // rows.
        if (operation is QueryDeviceMetaListByCategory || operation is QueryExportDeviceList) {
            deviceCleaner.cleanAll()
        }
        return operation.query(uri, projection, selection, selectionArgs, sortOrder)
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        // update is the only entry point that calls onDestroy on the cleaner.
        deviceCleaner.onDestroy()
        val matchKey = operationRouteManager.match(uri)
        return operationRouteManager.opGroup.update[matchKey]?.update(
            uri,
            values,
            selection,
            selectionArgs
        )
            ?: throw IllegalArgumentException("update illegal uri[$uri]")
    }
}
