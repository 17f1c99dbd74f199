/*
 * Callback interface with one hook for account login and one for logout.
 */
package com.xiaomi.melmeza.mylibrary.api;

public interface IAccountListener {
    void loginAccount();
    void logoutAccount();
}
