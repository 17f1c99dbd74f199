// Stand-in for the third-party cast SDK (com.hpplay): RelationThread.
package com.hpplay.sdk.source.browse.handler;

public class RelationThread {
}
