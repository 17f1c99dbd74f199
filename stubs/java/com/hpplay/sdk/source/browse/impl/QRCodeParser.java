// Stand-in for the third-party cast SDK (com.hpplay): QRCodeParser.
package com.hpplay.sdk.source.browse.impl;

public class QRCodeParser {
}
