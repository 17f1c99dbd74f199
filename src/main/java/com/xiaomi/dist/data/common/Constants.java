/*
 * Shared constants for the data layer: method names, Bundle keys, access, channel, sync and
 * data-flag values, and result codes. The annotation types only group constants; with SOURCE
 * retention they are dropped by the compiler and are absent at run time.
 */
package com.xiaomi.dist.data.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constants {

    public static class Method {
        public static final String INIT = "init";
        public static final String PUT = "put";
        public static final String GET = "get";
        public static final String DELETE = "delete";
        public static final String SUBSCRIBE = "subscribe";
        public static final String UNSUBSCRIBE = "unsubscribe";
        public static final String SYNC = "sync";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AccessType {
        /**
         * READ and WRITE are separate bits, so both together is 0x03 and a mask test such as type
         * & WRITE isolates one.
         */
        int READ = 0x01;
        int WRITE = 0x02;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ChannelType {
        /**
         * Channel types are strings, not ints, so they are compared with equals.
         */
        String WLAN = "1";
        String BLE = "2";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SyncMode {
        int PULL = 0x01;
        int PUSH = 0x02;
        /**
         * PULL_PUSH is PULL | PUSH: 0x01 | 0x02 = 0x03, so a test for either bit succeeds on it.
         */
        int PULL_PUSH = 0x03;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DataFlag {
        /**
         * DEFAULT is zero, and REMOVE and UPDATE occupy the distinct bits 0x01 and 0x02.
         */
        int DEFAULT = 0x00;
        int REMOVE = 0x01;
        int UPDATE = 0x02;
    }

    public static class Key {
        /**
         * Each Bundle key starts with dist_data_; a new key that follows the prefix stays distinct
         * from these.
         */
        public static final String RECEIVER = "dist_data_receiver";
        public static final String CALLBACK_TYPE = "dist_data_callback_type";
        public static final String CHANGE_CALLBACK = "dist_data_change_callback";
        public static final String SUBSCRIBE_CALLBACK = "dist_data_subscribe_callback";
        public static final String SUBSCRIBE_STATE = "dist_data_subscribe_state";

        public static final String RESULT = "dist_data_result";
        public static final String SERVICE_ID = "dist_data_service_id";
        public static final String ENTITY_LIST = "dist_data_entity_list";
        public static final String DELETE_ENTITY_LIST = "dist_data_delete_entity_list";
        public static final String UPDATE_ENTITY_LIST = "dist_data_update_entity_list";
        public static final String REMOTE_DEVICE_ID = "dist_data_remote_device_id";
        public static final String SYNC_MODE = "dist_data_sync_mode";
        public static final String AUTO_SYNC = "dist_data_auto_sync";

        public static final String TOKEN_BINDER = "dist_data_token_binder";
    }

    /**
     * Result codes by range: 0 to 3 general, 100 to 102 parameters, 200 to 202 schema checks, 301
     * to 306 command execution.
     */
    public static class Verify {
        /**
         * SUCCESS
         */
        public static final int SUCCESS = 0x00;
        /*
         * 公共错误
         */
        public static final int ERROR = 0x01;
        /**
         * Zero alone means success; the general error codes after it run 0x01 to 0x03.
         */
        public static final int PRIVACY_UNAUTHORIZED = 0x02;
        public static final int DATA_NOT_NEED_PUSH_ERROR = 0x03;

        /**
         * 参数异常
         */
        public static final int EXTRAS_EMPTY = 0x64;
        /**
         * The hex values 0x64 to 0x66 are decimal 100 to 102, placing parameter errors just below
         * the decimal 200 group.
         */
        public static final int SERVICE_ID_EMPTY = 0x65;
        public static final int RESULT_RECEIVER_EMPTY = 0x66;

        /**
         * schema校验异常
         */
        public static final int PARSE_CONFIG_ERROR = 200;
        public static final int SERVICE_ID_NOT_MATCH = 201;
        public static final int METHOD_NOT_MATCH = 202;

        /**
         * 执行命令异常
         */
        public static final int INIT_ERROR = 301;
        /**
         * Command codes run from INIT_ERROR at 301 to SYNC_ERROR at 306 without gaps, so the next
         * one would be 307.
         */
        public static final int WRITE_PERMISSION_ERROR = 302;
        public static final int READ_PERMISSION_ERROR = 303;
        public static final int DELETE_ERROR = 304;
        public static final int GET_ERROR = 305;
        public static final int SYNC_ERROR = 306;
    }
}
