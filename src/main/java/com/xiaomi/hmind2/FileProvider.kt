/*
 * Declares an app-package FileProvider subclass that adds no behavior of its own.
 */
package com.xiaomi.hmind2

class FileProvider : androidx.core.content.FileProvider()
