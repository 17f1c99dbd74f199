// Stand-in for the third-party cast SDK (com.hpplay): MirrorController.
package com.hpplay.sdk.source.mirror;

public class MirrorController {
}
