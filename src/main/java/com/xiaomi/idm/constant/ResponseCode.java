package com.xiaomi.idm.constant;

import com.xiaomi.idm.exception.EventException;
import com.xiaomi.idm.exception.IDMException;
import com.xiaomi.idm.exception.OobException;
import com.xiaomi.idm.exception.RequestException;

import java.util.Locale;

/**
 * Result codes of the IDM calls, one enum a kind. A success is 0 and failures are negative where
 * the callers compare against the success code. fromCode gives UNKNOWN for a code the enum does not
 * hold, so its result is never null.
 */
public interface ResponseCode {

    int getCode();

    String getMsg();

    /**
     * The message is the constant's name in lower case, words split by spaces.
     */
    static String msgOf(Enum<?> code) {
        return code.name().toLowerCase(Locale.ROOT).replace('_', ' ');
    }

    enum RequestCode implements ResponseCode {
        REQUEST_SUCCEED(0),
        ERR_SERVICE_NOT_FOUND(-1),
        ERR_ACTION_NOT_FOUND(-2),
        ERR_RESPONSE_NULL(-3),
        ERR_RESPONSE_PARSE_IN_ACTION(-4),
        ERR_RMI_CANCELED(-5),
        UNKNOWN(-9999);

        public final int code;
        public final String msg;

        RequestCode(int code) {
            this.code = code;
            this.msg = msgOf(this);
        }

        public static RequestCode fromCode(int code) {
            for (RequestCode c : values()) {
                if (c.code == code) {
                    return c;
                }
            }
            return UNKNOWN;
        }

        public static String getResponseMsg(int code) {
            return fromCode(code).msg;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMsg() {
            return msg;
        }

        public RequestException createException() {
            return new RequestException(this);
        }
    }

    enum MiConnectCode implements ResponseCode {
        MI_CONNECT_DISCONNECTED(-1),
        MI_CONNECT_ERR_NOT_FOUND(-2),
        MI_CONNECT_ERR_VERSION_TOO_LOW(-3),
        MI_CONNECT_ERR_ON_NULL_BINDING(-4),
        MI_CONNECT_ERR_ON_BINDING_DIED(-5),
        MI_CONNECT_ERR_REMOTE_EXCEPTION(-6);

        public final int code;
        public final String msg;

        MiConnectCode(int code) {
            this.code = code;
            this.msg = msgOf(this);
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMsg() {
            return msg;
        }

        public IDMException createException() {
            return IDMException.create(this);
        }
    }

    enum EventCode implements ResponseCode {
        EVENT_SUCCESS(0),
        EVENT_ERR_EVENT_CALLBACK_NOT_SET_YET(-1),
        EVENT_ERR_CLASSTYPE_INVALID(-2),
        EVENT_ERR_LOCAL_MC_VERSION_TOO_LOW(-3),
        EVENT_ERR_REQUEST_SENDING_FAILED(-4),
        EVENT_ERR_PARSE_REQUEST_ERR(-5),
        EVENT_ERR_PARSE_RESPONSE_ERR(-6),
        EVENT_ERR_NULL_CLIENT_ID(-7),
        EVENT_ERR_CANCELED(-8),
        UNKNOWN(-9999);

        public final int code;
        public final String msg;

        EventCode(int code) {
            this.code = code;
            this.msg = msgOf(this);
        }

        public static EventCode fromCode(int code) {
            for (EventCode c : values()) {
                if (c.code == code) {
                    return c;
                }
            }
            return UNKNOWN;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMsg() {
            return msg;
        }

        public EventException createException() {
            return new EventException(this);
        }
    }

    enum OobCode implements ResponseCode {
        OOB_ERR_SDK_TIMEOUT(-1),
        UNKNOWN(-9999);

        public final int code;
        public final String msg;

        OobCode(int code) {
            this.code = code;
            this.msg = msgOf(this);
        }

        public static OobCode fromCode(int code) {
            for (OobCode c : values()) {
                if (c.code == code) {
                    return c;
                }
            }
            return UNKNOWN;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMsg() {
            return msg;
        }

        public OobException createException() {
            return new OobException(code, msg);
        }
    }

    enum SendBlockCode implements ResponseCode {
        SEND_BLOCK_SUCCESS(0),
        SEND_BLOCK_ERR_PARAM_ILLEGAL(-1),
        SEND_BLOCK_ERR_MEM_EXCEED(-2),
        SEND_BLOCK_ERR_TIMEOUT(-3),
        UNKNOWN(-9999);

        public final int code;
        public final String msg;

        SendBlockCode(int code) {
            this.code = code;
            this.msg = msgOf(this);
        }

        public static SendBlockCode fromCode(int code) {
            for (SendBlockCode c : values()) {
                if (c.code == code) {
                    return c;
                }
            }
            return UNKNOWN;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMsg() {
            return msg;
        }

        public IDMException createException() {
            return IDMException.create(this);
        }
    }

    enum ConnectCode implements ResponseCode {
        CONN_STAT_CONNECTED(0),
        CONN_STAT_DISCONNECT(1),
        CONN_STAT_TO_BE_CONFIRM(2),
        CONN_STAT_LOCAL_REJECTED(3),
        CONN_STAT_ERR_SERVICE_NOT_FOUND(4),
        CONN_STAT_ERR_ILLEGAL_PARAMETER(5),
        UNKNOWN(-9999);

        public final int code;
        public final String msg;

        ConnectCode(int code) {
            this.code = code;
            this.msg = msgOf(this);
        }

        public static ConnectCode fromCode(int code) {
            for (ConnectCode c : values()) {
                if (c.code == code) {
                    return c;
                }
            }
            return UNKNOWN;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMsg() {
            return msg;
        }

        public IDMException createException() {
            return IDMException.create(this);
        }
    }

    enum AdvertisingCode implements ResponseCode {
        START_ADVERTISING_SUCCESS(0),
        ALREADY_ADVERTISING(1),
        UPDATE_ADVERTISING_SUCCESS(2),
        STOP_ADVERTISING_SUCCESS(3),
        NOT_IN_ADVERTISING(4),
        UPDATE_SERVICE_OPERATION_DENIED(5),
        UPDATE_SERVICE_UNNECESSARY(6),
        UPDATE_SERVICE_PARAM_ILLEGAL(7),
        ADV_ERR_SERVICE_NOT_AVAILABLE(8),
        ADV_ERR_SERVICE_ID_EMPTY(9),
        ADV_ERR_NOT_SUPPORT_OFFLINE_ACCOUNT(10),
        ADV_ERR_NOT_SUPPORT_UPDATE_SERVICE(11),
        UNKNOWN(-9999);

        public final int code;
        public final String msg;

        AdvertisingCode(int code) {
            this.code = code;
            this.msg = msgOf(this);
        }

        public static AdvertisingCode fromCode(int code) {
            for (AdvertisingCode c : values()) {
                if (c.code == code) {
                    return c;
                }
            }
            return UNKNOWN;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMsg() {
            return msg;
        }
    }

    enum AccountChangedCode implements ResponseCode {
        UNKNOWN(-9999);

        public final int code;
        public final String msg;

        AccountChangedCode(int code) {
            this.code = code;
            this.msg = msgOf(this);
        }

        public static AccountChangedCode fromCode(int code) {
            for (AccountChangedCode c : values()) {
                if (c.code == code) {
                    return c;
                }
            }
            return UNKNOWN;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMsg() {
            return msg;
        }
    }

    enum SubsEventCode implements ResponseCode {
        SUBS_EVENT_SUBSCRIBE_SUCCESS(0),
        SUBS_EVENT_UNSUBSCRIBE_SUCCESS(1),
        SUBS_EVENT_ERR_EVENT_NOT_FOUND(-1),
        SUBS_EVENT_ERR_SERVICE_REJECTED(-2);

        public final int code;
        public final String msg;

        SubsEventCode(int code) {
            this.code = code;
            this.msg = msgOf(this);
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMsg() {
            return msg;
        }
    }

    /**
     * The result type of IDMService.Property.writeProperty; no caller names a status yet.
     */
    enum PropertyStatusCode {
    }
}
