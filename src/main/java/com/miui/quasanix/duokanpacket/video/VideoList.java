/*
 * Bare holder pairing a length with a URL.
 */
package com.miui.quasanix.duokanpacket.video;

public class VideoList {
    public int length = 0;
    public String url = null;
}
