/*
 * Joins the shared client state of ClientBase with the DiscoveryController interface and adds no
 * members.
 */
package com.miui.circulate.api.protocol.impl;

import app.circulate.DiscoveryController;

public abstract class ClientImplBase extends ClientBase implements DiscoveryController {
}
