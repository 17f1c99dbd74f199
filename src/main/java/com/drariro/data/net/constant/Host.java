/*
 * Base URLs of the privacy service; each ends with a slash so Api paths can be appended directly.
 */
package com.drariro.data.net.constant;

public class Host {

    public static final String HOST_RELEASE = "https://privacy.api.vendor.example/collect/";

    public static final String HOST_SANDBOX = "http://sandbox.api.vendor.example/collect/";
}
