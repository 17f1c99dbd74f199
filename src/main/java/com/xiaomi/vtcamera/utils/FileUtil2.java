/*
 * Reads a whole asset file into one string.
 */
package com.xiaomi.vtcamera.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class FileUtil2 {

    public static String readAssetAsString(Context context, String fileName){
        try (BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(fileName)))){
            String temp = "";
            StringBuilder stringBuilder = new StringBuilder();
            // readLine strips line breaks and nothing puts them back, so "a\nb" comes out as "ab".
            while ((temp = bufferedReader.readLine()) != null){
                stringBuilder.append(temp);
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            VcsLog.debug("FileUtil","getFileStringFromAsserts: " + e);
        }
        return "";
    }

}
