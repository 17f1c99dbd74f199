// Stand-in for the vendor login SDK (youpin): the service token of a signed-in account.
package com.xiaomi.youpin.login.entity.account;

public class MiServiceTokenInfo {
    public String cUserId;
    public String serviceToken;
    public String ssecurity;
    /** Server time minus local time, in ms. */
    public long timeDiff;
}
