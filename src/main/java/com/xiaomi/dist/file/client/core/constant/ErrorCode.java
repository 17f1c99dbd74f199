/*
 * Integer error codes with short English descriptions, looked up by code through getErrorDesc.
 */
package com.xiaomi.dist.file.client.core.constant;

import static java.util.Map.entry;

import java.util.Map;

public class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int ERROR = -1;

    /**
     * Failure codes fall in bands by leading digits: -100xx, -110xx and -120xx.
     */
    public static final int ERROR_DFS_CONNECT_FAILED = -10002;
    public static final int ERROR_DFS_NOT_CONNECTED = -10003;
    public static final int ERROR_DFS_DISCONNECTED = -10004;
    public static final int ERROR_DFS_MEDIUMTYPE_CHANGED = -10005;
    public static final int ERROR_DFS_REMOTE_ONLINE_ERROR = -10006;
    public static final int ERROR_DFS_SMB_INIT_FAILED = -10007;

    public static final int ERROR_API_INVOKE_EXCEPTION = -11001;
    public static final int ERROR_API_INVOKE_TIMEOUT = -11002;
    public static final int ERROR_API_RESULT_ERROR = -11003;

    /**
     * Unlike the other failure codes, this one is positive.
     */
    public static final int FILE_TRANSFER_SMB_SERVICE_DISCONNECT = 399;

    public static final int ERROR_FILE_NOT_EXIST = -12001;
    /**
     * Map.ofEntries builds an unmodifiable map and would throw at class load if two constants
     * shared a value. SUCCESS and ERROR have no entry.
     */
    public static final Map<Integer, String> errorMap = Map.ofEntries(
            entry(ERROR_DFS_CONNECT_FAILED, "connect failed"),
            entry(ERROR_DFS_NOT_CONNECTED, "server is not connected"),
            entry(ERROR_DFS_DISCONNECTED, "dfs service disconnected"),
            entry(ERROR_DFS_MEDIUMTYPE_CHANGED, "dfs service medium type changed"),
            entry(ERROR_DFS_REMOTE_ONLINE_ERROR, "dfs make remote device online error"),
            entry(ERROR_DFS_SMB_INIT_FAILED, "dfs smb init failed"),
            entry(ERROR_API_INVOKE_EXCEPTION, "api invoke exception"),
            entry(ERROR_API_INVOKE_TIMEOUT, "api invoke timeout"),
            entry(ERROR_API_RESULT_ERROR, "api invoke result error"),
            entry(FILE_TRANSFER_SMB_SERVICE_DISCONNECT, "smb service disconnect"),
            entry(ERROR_FILE_NOT_EXIST, "file not exist")
    );

    public static String getErrorDesc(int errorCode) {
        // Returns null for any code without an entry. For example, getErrorDesc(-10003) gives
        // "server is not connected", while getErrorDesc(0) and getErrorDesc(-1) give null.
        return errorMap.get(errorCode);
    }
}
