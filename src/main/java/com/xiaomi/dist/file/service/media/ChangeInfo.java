/*
 * Holds one media file change record whose package-visible fields are filled directly, for example
 * by DBHelper.query. It turns the record into a JSON object for sending, or into a readable
 * multi-line text for logs.
 */
package com.xiaomi.dist.file.service.media;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 媒体变更信息类，保存文件变更的基本信息，包括ID、操作、路径、日期、大小和媒体类型
 */
public class ChangeInfo {
    /**
     * 媒体变更信息类的变量
     */
    String id;
    boolean isDir;
    int action;
    String path;
    long dateAdd;
    long dateModify;
    long size;
    String mimeType;
    int mediaType;
    /**
     * Derived by MediaTools.getMediaType from path, mediaType and mimeType. toJson writes this
     * value, not mediaType, under the media_type key.
     */
    int customMediaType;
    /**
     * 将媒体变更信息类的变量转换成JSON对象
     *
     * @return JSONObject 包含媒体变更信息的JSON对象
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("_id", id);
            jsonObject.put("action", action);
            jsonObject.put("isDir", isDir);
            jsonObject.put("_data", path);
            // A date of zero or below is left out rather than converted. A record built by
            // DBHelper.query never sets the dates, so its JSON has no date keys.
            if (dateAdd > 0) {
                jsonObject.put("date_added", MediaTools.unixToWindowsTimestamp(dateAdd));
            }
            if (dateModify > 0) {
                jsonObject.put("date_modified", MediaTools.unixToWindowsTimestamp(dateModify));
            }
            jsonObject.put("_size", size);
            jsonObject.put("media_type", customMediaType);
        } catch (JSONException e) {
            // A failed put is only printed, and the keys added before it are still returned.
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 将文件信息以字符串形式返回。
     *
     * @return 文件信息字符串，包括ID、操作、是否为目录、路径、创建日期、修改日期、大小（KB）、MIME类型、媒体类型、自定义媒体类型
     */
    @Override
    public String toString() {
        return "文件信息: \n" +
                "ID: " + id + "\n" +
                "操作: " + action + "\n" +
                "是否为目录: " + (isDir ? "是" : "否") + "\n" +
                "路径: " + path + "\n" +
                "创建日期: " + dateAdd + "\n" +
                "修改日期: " + dateModify + "\n" +
                "大小: " + size + " KB" + "\n" +
                "MIME类型: " + mimeType + "\n" +
                "媒体类型: " + mediaType + "\n" +
                "自定义媒体类型: " + customMediaType;
    }
}
