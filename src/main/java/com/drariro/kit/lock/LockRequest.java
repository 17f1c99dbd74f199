/*
 * Holds four package-private string fields for one lock request, with no logic.
 */
package com.drariro.kit.lock;

class LockRequest {
    String tag;
    String lockName;
    String lockScope;
    String lockUrn;
}
