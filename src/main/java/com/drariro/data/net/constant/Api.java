/*
 * Relative endpoint paths, appended to the release host to form each privacy request URL.
 */
package com.drariro.data.net.constant;

public class Api {

    public static final String PRIVACY_AGREE = "privacy/agree/v1";

    public static final String PRIVACY_REVOKE = "privacy/revoke/v1";
}
