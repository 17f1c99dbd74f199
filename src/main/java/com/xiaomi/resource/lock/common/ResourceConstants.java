/*
 * Shared constants for the resource lock: a content URI and four groups of string values. These
 * groups are resource types, business tags, service names and rule asset paths. Type, Tag and
 * Service are StringDef annotations, so lint can flag arguments outside their value lists where
 * they are applied; nothing checks the values at runtime.
 */
package com.xiaomi.resource.lock.common;

import android.net.Uri;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ResourceConstants {
    /**
     * Parsed once when the interface is first initialized, and shared by every user.
     */
    Uri CONTENT_URI = Uri.parse("content://com.xiaomi.resource.lock");

    /* 资源的类型 */
    @StringDef({
            Type.CHANNEL_WLAN ,
            Type.CHANNEL_P2P ,
            Type.CHANNEL_WLAN_ONLY,
            Type.CHANNEL_P2P_ONLY,
            Type.NONE})
    @interface Type {
        // Every type value starts with the "res:" prefix; NONE is the only one that means no
        // resource is held.
        String CHANNEL_WLAN = "res:channel_wlan";
        String CHANNEL_P2P = "res:channel_p2p";

        String CHANNEL_WLAN_ONLY = "res:channel_wlan_only";
        String CHANNEL_P2P_ONLY = "res:channel_p2p_only";
        String NONE = "res:none"; //无占用
    }

    /**
     * The values are compared as plain strings, so tags are matched by content and not by constant
     * identity.
     */
    @StringDef({
            Tag.TAG_DISTRIBUTEDFILE ,
            Tag.TAG_MISHARE ,
            Tag.TAG_VTCAMERA,
            Tag.TAG_MELMEZA,
            Tag.TAG_MIS,
            Tag.TAG_MIRROR,
            Tag.TAG_CLIOBOARD,
            Tag.TAG_CAST,
            Tag.TAG_KEYMOUSE,
            Tag.TAG_DESKTOP,
            Tag.TAG_MEDIARESOURCE,
            Tag.TAG_EASYTETHER})
    @Retention(RetentionPolicy.SOURCE)
    @interface Tag {
        String TAG_DISTRIBUTEDFILE = "distributedFile";
        String TAG_MISHARE = "mishare";
        String TAG_VTCAMERA = "vtcamera";
        String TAG_MELMEZA = "melmeza";
        String TAG_MIS = "mis";
        String TAG_MIRROR = "mirror";
        // Its value, "universalClipboard", is the same as SERVICE_NAME_CLIPBOARD; TAG_CAST
        // likewise equals SERVICE_NAME_MIRROR, so a bare string cannot tell which group it came
        // from.
        String TAG_CLIOBOARD = "universalClipboard";
        String TAG_CAST = "cast";
        String TAG_KEYMOUSE = "keyMouse";
        String TAG_DESKTOP = "desktop";
        String TAG_MEDIARESOURCE = "media_resource";
        String TAG_EASYTETHER = "easytether";
    }

    /**
     * Lists the values a service name may take where the Service annotation is applied.
     */
    @StringDef({
            Service.SERVICE_NAME_MEDIARESOURCE,
            Service.SERVICE_NAME_MIS,
            Service.SERVICE_NAME_MIRROR,
            Service.SERVICE_NAME_CLIPBOARD,
            Service.SERVICE_NAME_DISTRIBUTEDFILE,
            Service.SERVICE_NAME_MISHARE,
            Service.SERVICE_NAME_VTCAMERA,
            Service.SERVICE_NAME_EASYTETHER
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface Service {
        String SERVICE_NAME_MEDIARESOURCE = "MediaResourceFileService";
        String SERVICE_NAME_MIS = "misauto";
        String SERVICE_NAME_MIRROR = "cast";
        String SERVICE_NAME_CLIPBOARD = "universalClipboard";
        String SERVICE_NAME_DISTRIBUTEDFILE = "DistributedFileServer";
        String SERVICE_NAME_MISHARE = "miLyraShareTransfer";
        String SERVICE_NAME_VTCAMERA = "";
        String SERVICE_NAME_EASYTETHER = "LyraAccountApService";
    }

    /**
     * Paths relative to the assets root; RulesManager passes them to
     * ConflictRulesUtils.readAssetFile.
     */
    @interface File {
        /*assets file*/
        String BIZ_RULES_FILE =  "resource_conflict_rules/biz_rules.json";
        String RESOURCE_RULES_FILE = "resource_conflict_rules/resource_rules.json";
    }
}
