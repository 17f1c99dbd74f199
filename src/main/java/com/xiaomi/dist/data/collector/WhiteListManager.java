/*
 * Keeps a package-name to service-id whitelist in a JSON file named by WHITE_LIST under the app's
 * files directory, with a static in-memory copy in mWhiteList. A caller's Bundle becomes an
 * ordered map through extractInfoToMap, and writeWhileListToFile stores that map in memory and
 * serializes it with Gson. Lookups such as getIdListByPkgList and isContain use the memory copy
 * when present and otherwise parse the file through getWhiteList. Every instance method is
 * synchronized on the instance, so on the object from getInstance, reads, writes and deletion of
 * the shared map and file run one at a time.
 */
package com.xiaomi.dist.data.collector;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 白名单管理类
 */
public class WhiteListManager {
    private static final String TAG = "dist-data-WhiteListManager";
    private static WhiteListManager instance;
    private static final String WHITE_LIST = "/white_list.json";
    /**
     * Cached whitelist; null means nothing is held in memory, writeWhileListToFile is the only
     * method that assigns a map here, and deleteWhiteList clears it.
     */
    private static Map<String, Integer> mWhiteList;
    public static synchronized WhiteListManager getInstance() {
        if (instance == null) {
            instance = new WhiteListManager();
        }
        return instance;
    }
    /**
     * The memory copy is cleared first, so later lookups fall back to the file; once the file is
     * gone they report no whitelist, and a failed delete is only logged, leaving the old file to
     * be read again.
     */
    public synchronized void deleteWhiteList(Context context) {
        mWhiteList = null;
        String fileName = context.getFilesDir() + WHITE_LIST;
        File file = new File(fileName);
        if (file.exists()) {
            if (file.delete()) {
                Log.d(TAG, "File deleted successfully.");
            } else {
                Log.d(TAG, "Failed to delete the file.");
            }
        } else {
            Log.d(TAG, "File does not exist or is not a .json file.");
        }
    }

    //将业务传入的bundle转换为map结构
    public synchronized Map<String, Integer> extractInfoToMap(Bundle extras) {
        Map<String, Integer> map = new LinkedHashMap<>();
        // IDs and names come from the Bundle keys ID and PACKAGE_NAME and are paired by index; a
        // missing key yields null, which the check below rejects.
        List<Integer> serviceIdList = extras.getIntegerArrayList("ID");
        List<String> packageNameList = extras.getStringArrayList("PACKAGE_NAME");
        //检查业务传入的id列表和packageName列表信息是否合法
        if (serviceIdList == null || serviceIdList.isEmpty() || packageNameList == null || packageNameList.isEmpty() ||
                serviceIdList.size() != packageNameList.size()) {
            // Null, rather than an empty map, marks an invalid registration, for example three IDs
            // with two package names.
            Log.e(TAG, "Business has registered a illegal list.");
            return null;
        }
        // 将列表元素一一对应放入Map中
        for (int i = 0; i < serviceIdList.size(); i++) {
            // A repeated package name keeps its first position in the LinkedHashMap but takes the
            // later ID: names [a, a] with IDs [1, 2] give {a=2}.
            map.put(packageNameList.get(i), serviceIdList.get(i));
        }
        return map;
    }
    //根据包名列表获取服务id列表
    public synchronized List<Integer> getIdListByPkgList(List<String> pkgList, Context context) {
        //创建一个用于保存服务id列表的list
        List<Integer> serviceIdList = new ArrayList<>();
        //如果白名单不存在，返回空列表
        if (!isWhiteListExist(context)) {
            Log.e(TAG, "Whitelist is not exit, please try to register whitelist again.");
            return serviceIdList;
        }
        //如果白名单已经保存到内存中，则优先使用maps所指向的白名单，如果内存中不存在，则读本地白名单
        Map<String, Integer> maps = mWhiteList != null ? mWhiteList : getWhiteList(context);
        //以包名为key，遍历白名单获取对应的serviceId
        for (String packageName : pkgList) {
            // Names absent from the whitelist are skipped, so the result keeps pkgList order but
            // may be shorter: pkgList [a, x] with whitelist {a=5} gives [5].
            Integer serviceId = maps.get(packageName);
            if (serviceId == null) {
                continue;
            }
            serviceIdList.add(serviceId);
            Log.d(TAG, packageName + " id is " + serviceId);
        }
        return serviceIdList;
    }
    //获取保存在本地的白名单
    public synchronized Map<String, Integer> getWhiteList(Context context) {
        // A map parsed from the file is returned but not stored in mWhiteList here, so until
        // writeWhileListToFile runs each call reads and parses the file again.
        if (mWhiteList != null) {
            return mWhiteList;
        }
        String path = WHITE_LIST;
        String fileName = context.getFilesDir().getAbsoluteFile() + path;
        Map<String, Integer> map = new LinkedHashMap<>();
        try {
            File file = new File(fileName);
            if (!file.exists()) {
                Log.d(TAG, "File does not exists!");
                return map;
            }
            StringBuilder stringBuilder = new StringBuilder();
            // Lines are concatenated with their line breaks dropped; writeWhileListToFile writes
            // the JSON as a single line.
            try (BufferedReader bufferedReader = new BufferedReader(new FileReader(fileName))) {
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }

            String jsonString = stringBuilder.toString();
            Log.d(TAG, "The whitelist which one read from local file is :" + jsonString);

            Gson gson = new Gson();
            Type type = new TypeToken<Map<String, Integer>>() {}.getType();

            map = gson.fromJson(jsonString, type);
            // An empty file makes Gson return null, so it is replaced by an empty map and this
            // method never returns null.
            if (map == null) {
                map = new LinkedHashMap<>();
            }
        } catch (Exception e) {
            // A read or parse failure is logged and returns the empty map assigned before the try.
            Log.e(TAG, "An error occurred while reading the whitelist." + e);
        }
        return map;
    }
    //检查白名单中是否包含当前的packageName
    public synchronized boolean isContain(String packageName, Context context) {
        if (mWhiteList != null) {
            return mWhiteList.containsKey(packageName);
        } else {
            Map<String, Integer> maps = getWhiteList(context);
            return maps.containsKey(packageName);
        }
    }
    //检查白名单是否存在
    public synchronized boolean isWhiteListExist(Context context) {
        // A memory copy counts as existing without checking the file; otherwise only the file's
        // presence is tested, not whether it parses.
        if (mWhiteList != null) {
            return true;
        }
        String path = WHITE_LIST;
        String fileName = context.getFilesDir().getAbsoluteFile() + path;
        File file = new File(fileName);
        if (file.exists()) {
            Log.d(TAG, "PIN business whitelist exists, path is : " + fileName);
            return true;
        }
        Log.d(TAG, "PIN business whitelist is not exists!");
        return false;
    }
    //白名单写入本地文件
    public synchronized void writeWhileListToFile(Map<String, Integer> map, Context context) {
        // An equal map, compared by entries with order ignored, skips both the memory update and
        // the disk write.
        if (map.equals(mWhiteList)) {
            return;
        }
        // Memory is replaced before the write, so if the write fails lookups see the new map while
        // the file keeps its previous contents.
        mWhiteList = map;
        String path = WHITE_LIST;
        String fileName = context.getFilesDir().getAbsoluteFile() + path;
        Gson gson = new Gson();
        String json = gson.toJson(map);
        // FileWriter truncates an existing file, so the file holds only the latest map written.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(fileName))) {
            writer.write(json);
            Log.d(TAG, "Whitelist map is written to file successfully.");
        } catch (IOException e) {
            Log.e(TAG, "Whitelist map failed to write to file." + e);
        }
    }
}
