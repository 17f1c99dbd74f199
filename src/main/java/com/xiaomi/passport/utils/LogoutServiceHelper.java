/*
 * Keeps a set of service ids in the private preferences file "sp_service_id" and asks the account
 * server to invalidate their tokens at logout. addServiceId records each id, getServiceIds reads
 * the set, and invalidateServiceTokens sends all recorded ids to one of two logout URLs. It
 * authenticates with either a passportapi service token or the pass token, sent as cookies. Only a
 * response code of 0 clears the stored ids, so after a failed call they remain for a later
 * attempt.
 */
package com.xiaomi.passport.utils;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.xiaomi.accountsdk.account.AccountConstants;
import com.xiaomi.accountsdk.utils.AccountLog;
import com.xiaomi.passport.accountmanager.PassportAccountManager;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;

import account.net.AuthErrorException;
import net.HttpRequest;
import account.net.ServerErrorException;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LogoutServiceHelper {
    /**
     * Removes every key in the file, not only serviceIds; it runs only after the server returns
     * code 0.
     */
    private static void clearServiceIds(Context context) {
        context.getSharedPreferences("sp_service_id", Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Returns an empty set when nothing was stored; callers must not modify the returned set.
     */
    public static Set<String> getServiceIds(Context context) {
        return context.getSharedPreferences("sp_service_id", Context.MODE_PRIVATE).getStringSet("serviceIds", new HashSet());
    }

    /**
     * Returns false when there is no account, no ids, no service token, a nonzero code, or an IO,
     * auth, server or JSON error; returns true on code 0 or when no pass token exists.
     */
    public static boolean invalidateServiceTokens(Context context, Set<String> serviceIdSet, boolean useServiceToken) {
        Map params = new HashMap();
        Map cookies = new HashMap();
        PassportAccountManager accountManager = PassportAccountManager.get(context);
        Account account = accountManager.getXiaomiAccount();
        if (account == null) {
            AccountLog.log("LogoutInvalidateServiceTokenHelper", "no xiaomi account.");
            return false;
        } else if (serviceIdSet == null || serviceIdSet.isEmpty()) {
            AccountLog.log("LogoutInvalidateServiceTokenHelper", "serviceIdSet is empty");
            return false;
        } else {
            String url;
            // Authenticate either with the passportapi service token or with the pass token
            if (useServiceToken) {
                url = AccountConstants.URL_LOGOUT_APP_WITH_SERVICE_TOKEN;
                ServiceTokenResult serviceTokenResult = accountManager.getServiceToken(account, "passportapi", null).get();
                if (TextUtils.isEmpty(serviceTokenResult.serviceToken)) {
                    AccountLog.log("LogoutInvalidateServiceTokenHelper", "serviceToken is null");
                    return false;
                }
                cookies.put("serviceToken", serviceTokenResult.serviceToken);
                cookies.put("cUserId", serviceTokenResult.cUserId);
                cookies.put("userId", account.name);
                cookies.put("passportapi_ph", serviceTokenResult.ph);
                params.put("passportapi_ph", serviceTokenResult.ph);
            } else {
                url = AccountConstants.URL_LOGOUT_APP_WITH_PASS_TOKEN;
                String passToken = accountManager.getPassToken(account);
                if (TextUtils.isEmpty(passToken)) {
                    // Counts as success without sending any request, and the stored ids stay in
                    // place.
                    return true;
                }
                cookies.put("passToken", passToken);
            }
            // For example, ids {a, b} become "a,b"; HashSet order is not fixed, so the ids may be
            // joined in either order.
            params.put("sids", String.join(",", serviceIdSet));
            params.put("userId", account.name);
            params.put("deviceId", DeviceIds.getDeviceId());
            try {
                String body = HttpRequest.request(url, params, cookies, true).getBody();
                // getInt throws JSONException when the body lacks a numeric code, which the catch
                // below turns into false.
                int i = new JSONObject(body).getInt("code");
                AccountLog.log("LogoutInvalidateServiceTokenHelper", "request resultCode: " + i);
                if (i == 0) {
                    clearServiceIds(context);
                    return true;
                }
                return false;
            } catch (IOException | AuthErrorException | ServerErrorException | JSONException e) {
                AccountLog.logError("LogoutInvalidateServiceTokenHelper", "logoutApp error: ", e);
                return false;
            }
        }
    }

    /**
     * The set absorbs duplicates, so adding the same id twice stores it only once.
     */
    public static void addServiceId(Context context, String str) {
        SharedPreferences.Editor edit = context.getSharedPreferences("sp_service_id", Context.MODE_PRIVATE).edit();
        // The set returned by getStringSet must not be modified, so work on a copy
        Set<String> serviceIds = new HashSet<>(getServiceIds(context));
        serviceIds.add(str);
        edit.putStringSet("serviceIds", serviceIds);
        edit.apply();
    }
}
