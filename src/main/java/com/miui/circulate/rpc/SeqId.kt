package com.miui.circulate.rpc

/**
 * Identifies the call a message belongs to; implementations compare by value.
 */
interface SeqId
