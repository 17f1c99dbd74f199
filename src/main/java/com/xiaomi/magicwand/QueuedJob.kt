/*
 * Job wrapper that forwards every Job call and carries the queue tag.
 */
package com.xiaomi.magicwand

import kotlinx.coroutines.Job

internal class QueuedJob(val queueTag: Any, _job: Job): Job by _job
