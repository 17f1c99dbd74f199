/*
 * Empty abstract base type for client tasks; it declares no members.
 */
package com.xiaomi.dist.universalclipboardservice.client.tasks;

public abstract class ClientTask {

}
