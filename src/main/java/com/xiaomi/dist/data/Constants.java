/*
 * Groups shared constants into nested holders: operation name strings, integer result codes,
 * string keys, and four annotation types whose member fields carry enumerated values. Nothing here
 * holds state or logic. Every field is a compile-time constant, so the compiler copies its value
 * into each user, and changing a value means recompiling every class that reads it.
 */
package com.xiaomi.dist.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constants {
    public static class Method {
        public static final String INIT = "init";
        public static final String SYNC = "sync";
        public static final String SUBSCRIBE = "subscribe";
        public static final String UNSUBSCRIBE = "unsubscribe";
        public static final String PUT = "put";
        public static final String GET = "get";
        public static final String DELETE = "delete";
    }

    /**
     * Result codes fall into bands. 0 to 2 are general outcomes, 100 to 102 report missing inputs,
     * 200 to 202 report config or match failures, and 301 to 306 report per-operation failures. A
     * new code should go in the band it belongs to.
     */
    public static class Verify {
        public static final int SUCCESS = 0;
        public static final int ERROR = 1;
        public static final int PRIVACY_UNAUTHORIZED = 2;
        public static final int PARSE_CONFIG_ERROR = 200;
        public static final int SERVICE_ID_NOT_MATCH = 201;
        public static final int METHOD_NOT_MATCH = 202;
        public static final int INIT_ERROR = 301;
        public static final int WRITE_PERMISSION_ERROR = 302;
        public static final int READ_PERMISSION_ERROR = 303;
        public static final int DELETE_ERROR = 304;
        public static final int GET_ERROR = 305;
        public static final int SYNC_ERROR = 306;

        public static final int EXTRAS_EMPTY = 100;
        public static final int SERVICE_ID_EMPTY = 101;
        public static final int RESULT_RECEIVER_EMPTY = 102;
    }

    /**
     * Every key shares the dist_data_ prefix, and the kit package repeats the same literals, so
     * editing one copy without the other makes the two sets disagree.
     */
    public static class Key {
        public static final String SERVICE_ID = "dist_data_service_id";
        public static final String RESULT = "dist_data_result";
        public static final String CALLBACK_TYPE = "dist_data_callback_type";
        public static final String REMOTE_DEVICE_ID = "dist_data_remote_device_id";
        public static final String ENTITY_LIST = "dist_data_entity_list";
        public static final String DELETE_ENTITY_LIST = "dist_data_delete_entity_list";
        public static final String UPDATE_ENTITY_LIST = "dist_data_update_entity_list";
        public static final String RECEIVER = "dist_data_receiver";
        public static final String SYNC_MODE = "dist_data_sync_mode";
        public static final String AUTO_SYNC = "dist_data_auto_sync";
        public static final String CHANGE_CALLBACK = "dist_data_change_callback";
        public static final String SUBSCRIBE_CALLBACK = "dist_data_subscribe_callback";
        public static final String TOKEN_BINDER = "dist_data_token_binder";
    }

    /**
     * Source retention means the annotation is dropped at compile time. Its fields are implicitly
     * public static final, so they serve as plain int constants. PULL_PUSH's value 3 equals PULL |
     * PUSH, that is 1 | 2.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SyncMode {
        /**
         * 同步模式-拉取远端设备上的数据到本地设备
         */
        int PULL = 1;

        /**
         * 同步模式-推送本地设备上的数据到远端设备
         */
        int PUSH = 2;

        /**
         * 同步模式-双向同步
         */
        int PULL_PUSH = 3;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AccessType {
        /**
         * 读权限，可通过get从远端设备获取该权限对应的数据
         */
        int READ = 1;
        /**
         * 写权限，可通过put/delete向远端设备写入该权限对应的数据
         */
        int WRITE = 2;
    }

    /**
     * Unlike the other value sets, channel types are strings, so "1" here is not interchangeable
     * with the int 1 used by SyncMode.PULL or AccessType.READ.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChannelType {
        /**
         * WLAN隧道
         */
        String WLAN = "1";

        /**
         * BLE通道
         */
        String BLE = "2";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DataFlag {
        int DEFAULT = 0;
        int REMOVE = 1;
        int UPDATE = 2;
    }

}
