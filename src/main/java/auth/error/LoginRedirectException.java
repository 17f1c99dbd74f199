/*
 * Checked exception carrying a user id, a notification URL and, optionally, the login content. All
 * three are fixed at construction and read back through getters.
 */
package auth.error;

import account.net.LoginResult;

public class LoginRedirectException extends Exception {
    private static final long serialVersionUID = 1L;
    private final String userId;
    private final String notificationUrl;
    private final LoginResult.LoginContent loginContent;

    /**
     * The two-argument form leaves the login content null, so getLoginContent can return null.
     */
    public LoginRedirectException(String userId, String notificationUrl) {
        this(userId, notificationUrl, null);
    }

    public LoginRedirectException(String userId, String notificationUrl, LoginResult.LoginContent loginContent) {
        this.userId = userId;
        this.notificationUrl = notificationUrl;
        this.loginContent = loginContent;
    }

    public LoginResult.LoginContent getLoginContent() {
        return loginContent;
    }

    public String getNotificationUrl() {
        return notificationUrl;
    }

    public String getUserId() {
        return userId;
    }
}
