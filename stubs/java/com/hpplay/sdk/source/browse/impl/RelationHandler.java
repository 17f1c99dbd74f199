// Stand-in for the third-party cast SDK (com.hpplay): RelationHandler.
package com.hpplay.sdk.source.browse.impl;

public class RelationHandler {
}
