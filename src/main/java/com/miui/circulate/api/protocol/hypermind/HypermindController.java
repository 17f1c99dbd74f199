package com.miui.circulate.api.protocol.hypermind;

import com.drariro.hmindlib.HMindManager;

import app.circulate.ServiceController;

/**
 * The service controller of the HyperMind client; it holds the habit manager the client started
 * (null when that failed).
 */
public class HypermindController implements ServiceController {
    private final HMindManager mHMindManager;

    public HypermindController(HMindManager manager) {
        this.mHMindManager = manager;
    }
}
