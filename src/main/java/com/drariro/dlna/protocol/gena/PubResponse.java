package com.drariro.dlna.protocol.gena;

/**
 * publish response
 */
public class PubResponse {
}
