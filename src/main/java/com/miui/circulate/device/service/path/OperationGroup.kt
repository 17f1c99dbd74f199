/*
 * Holds one map per kind of content operation, each keyed by route code. One code can appear in
 * several maps, so a single path can offer query, insert, update and delete handlers
 * independently. A missing key means that operation is not supported on that route.
 */
package com.miui.circulate.device.service.path

import com.miui.circulate.device.service.operation.BulkInsertOperation
import com.miui.circulate.device.service.operation.DeleteOperation
import com.miui.circulate.device.service.operation.InsertOperation
import com.miui.circulate.device.service.operation.QueryOperation
import com.miui.circulate.device.service.operation.UpdateOperation
import java.util.HashMap

data class OperationGroup(
    val query: HashMap<Int, QueryOperation> = HashMap(),
    val bulkInsert: HashMap<Int, BulkInsertOperation> = HashMap(),
    val insert: HashMap<Int, InsertOperation> = HashMap(),
    val update: HashMap<Int, UpdateOperation> = HashMap(),
    val delete: HashMap<Int, DeleteOperation> = HashMap(),
)
