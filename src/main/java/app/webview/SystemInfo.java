/*
 * Handles the bridge call getSystemInfo, gathering device and ROM facts into one JSON object that
 * is returned to the page at once. Root and virtual-machine checks, locale and Build fields come
 * first, then MIUI fields read by reflection and system properties, then the provisioning state
 * and user space id. Several keys are left out when their source is missing or fails, rather than
 * failing the whole call.
 */
package app.webview;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.xiaomi.accountsdk.account.UserSpaceHelper;
import com.xiaomi.passport.jsb.PassportJsbMethod;
import com.xiaomi.passport.jsb.PassportJsbMethodException;
import com.xiaomi.passport.jsb.PassportJsbMethodResult;
import com.xiaomi.passport.webview.PassportJsbWebView;
import com.xiaomi.verificationsdk.internal.RootChecker;
import com.xiaomi.verificationsdk.internal.VerificationException;
import com.xiaomi.verificationsdk.internal.VirtualMachineChecker;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import reflect.ReflectUtils;

public class SystemInfo extends PassportJsbMethod {

    @Override
    public String getName() {
        return "getSystemInfo";
    }

    @Override
    public PassportJsbMethodResult invoke(PassportJsbWebView view, JSONObject params) throws PassportJsbMethodException {
        Context context = view.getContext();

        JSONObject result = new JSONObject();
        try {
            result.put("isRooted", RootChecker.isRooted());

            try {
                // If this check throws a VerificationException, only the isVirtualMachine key is
                // omitted and the rest is still filled in.
                result.put("isVirtualMachine", VirtualMachineChecker.isVirtualMachine());
            } catch (VerificationException e) {
                // ignore
            }

            result.put("locale", Locale.getDefault().toString());

            result.put("romBuildModel", Build.MODEL);
            result.put("romBuildDevice", Build.DEVICE);
            result.put("romAndroidVersionName", Build.VERSION.RELEASE);
            result.put("romAndroidSDKCode", Build.VERSION.SDK_INT);
            result.put("romVersionName", Build.VERSION.INCREMENTAL);

            // miui
            try {
                // When this class can't be found, all three romMIUI keys below are skipped
                // together.
                Class<?> clazz = Class.forName("miui.os.Build");
                result.put("romMIUIIsInternational", ReflectUtils.getStaticField(clazz, "IS_INTERNATIONAL_BUILD"));
                result.put("romMIUIIsTablet", ReflectUtils.getStaticField(clazz, "IS_TABLET"));
                result.put("romMIUIRegion", ReflectUtils.invokeStatic("miui.os.Build", "getRegion"));
            } catch (ClassNotFoundException e) {
                // ignore
            }

            // systemproperties
            Object obj = ReflectUtils.invokeStatic("android.os.SystemProperties", "get", "ro.mi.os.version.incremental");
            // Each ro.mi.os property is only added when the reflective call returns a non-empty
            // String, so an unset property leaves its key out.
            if (obj instanceof String && !TextUtils.isEmpty((String) obj)) {
                result.put("romOSIncremental", obj);
            }

            obj = ReflectUtils.invokeStatic("android.os.SystemProperties", "get", "ro.mi.os.version.code");
            if (obj instanceof String && !TextUtils.isEmpty((String) obj)) {
                result.put("romOSVersionCode", obj);
            }

            obj = ReflectUtils.invokeStatic("android.os.SystemProperties", "get", "ro.mi.os.version.name");
            if (obj instanceof String && !TextUtils.isEmpty((String) obj)) {
                result.put("romOSVersionName", obj);
            }

            obj = ReflectUtils.invokeStatic("android.os.SystemProperties", "get", "ro.miui.ui.version.name");
            // Unlike the three checks above, this one adds the key even for an empty String.
            if (obj instanceof String) {
                result.put("romMIUIVersionName", obj);
            }

            // DEVICE_PROVISIONED falls back to 0 when unset, so any value other than 1, including
            // a missing setting, reports the device as still in its provisioning step.
            boolean isInProvisionStep = Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0) != 1;
            result.put("inMIUIProvisionStep", isInProvisionStep);

            result.put("userSpaceId", UserSpaceHelper.getUserSpaceId());

            // Any JSONException raised while building the object ends up reported to the page as
            // error code 105.
            return new PassportJsbMethodResult(result);
        } catch (JSONException e) {
            // should never happen
            throw new PassportJsbMethodException(105, "should never happen");
        }
    }

}
