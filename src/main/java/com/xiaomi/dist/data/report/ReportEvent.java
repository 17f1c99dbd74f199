/*
 * Event name and parameter keys for the client data-sync analytics event, as used by ReportHelper.
 */
package com.xiaomi.dist.data.report;

class ReportEvent {
    public static class ClientSyncEvent {
        public static final String EVENT_NAME = "dist_data_client_sync";
        /**
         * The service identifier is sent under the short key "id", not "service_id".
         */
        public static final String KEY_SERVICE_ID = "id";
        public static final String KEY_NETWORK_TYPE = "network_type";
        public static final String KEY_ACTION_TYPE = "action_type";
        public static final String KEY_SYNC_SCENE = "sync_scene";
        public static final String KEY_DEVICE_TYPE = "device_type";
        public static final String KEY_RESULT_CODE = "result_code";
    }
}
