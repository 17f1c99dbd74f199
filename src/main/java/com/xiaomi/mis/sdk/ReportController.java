/*
 * Abstract class with no members; it cannot be instantiated directly.
 */
package com.xiaomi.mis.sdk;

public abstract class ReportController {
}
