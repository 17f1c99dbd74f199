/*
 * Numeric codes of the binary message protocol: message types, header lengths, command codes,
 * result codes and the one-byte entry types that tag values inside a message body. Each group is
 * its own numbering, so a value can appear in several groups, e.g. 0x01 is both
 * QUASANIX_MSG_TYPE_AUTH and PLAYCTRL_CODE_PLAY. A value is therefore meaningful only together
 * with the message type it belongs to. VideoURLPacket uses the PLAYCTRL_TYPE values as the type
 * bytes of its entries.
 */
package com.miui.quasanix.duokanpacket.common;

public class QuasanixDef
{
    //common
    public static final short QUASANIX_MAX_LEN = 1500;
    /**
     * Common header size in bytes, set apart from the 7-byte lengths declared below for
     * play-control, local-command and photo messages.
     */
    public static final short QUASANIX_HDR_LEN = 3;

    //auth
    public static final byte QUASANIX_MSG_TYPE_AUTH = 0x01;
    public static final byte QUASANIX_AUTH_SUCCESS = 0x04;
    public static final byte QUASANIX_AUTH_FAIL = 0x05;

    //SubType heartbeat packet
    public static final byte QUASANIX_MSG_TYPE_HEARTBEAT =0x02;

    //play ctrl packet
    public static final byte QUASANIX_MSG_TYPE_PLAYCTRL = 0x03;
    public static final short PLAYCTRL_HDR_LEN = 7;
    /**
     * Size of an integer entry: one type byte plus four value bytes, the length of the array
     * makeTypeInt returns.
     */
    public static final short PLAYCTRL_TYPEINT_LEN = 5;

    /**
     * Command codes 0x01 through 0x10 with no gaps, declared slightly out of numeric order;
     * PLAYCTRL_CODE_MAX equals the highest, PLAYCTRL_CODE_MUSIC_PLAY.
     */
    public static final byte PLAYCTRL_CODE_PLAY = 0x01;
    public static final byte PLAYCTRL_CODE_STOP = 0x02;
    public static final byte PLAYCTRL_CODE_PAUSE = 0x03;
    public static final byte PLAYCTRL_CODE_RESUME = 0x04;
    public static final byte PLAYCTRL_CODE_SEEK = 0x05;
    public static final byte PLAYCTRL_CODE_RESP = 0x06;
    public static final byte PLAYCTRL_CODE_QUERY = 0x07;
    public static final byte PLAYCTRL_CODE_QUERY_RESULT = 0x08;
    public static final byte PLAYCTRL_CODE_MULTI_PARA_URLS = 0x0b;
    public static final byte PLAYCTRL_CODE_REV_REQ = 0x09;
    public static final byte PLAYCTRL_CODE_REV_REQ_ACK = 0x0a;
    public static final byte PLAYCTRL_CODE_SET_RESOLUTION = 0x0c;
    public static final byte PLAYCTRL_CODE_SET_PREFER_SOURCE = 0x0d;
    public static final byte PLAYCTRL_CODE_SET_VOLUME = 0x0e;
    public static final byte PLAYCTRL_CODE_INFORM = 0x0f;
    public static final byte PLAYCTRL_CODE_MUSIC_PLAY = 0x10;
    public static final byte PLAYCTRL_CODE_MAX = 0x10;

    public static final byte PLAYCTRL_REV_REQ_RESOLUTION = 0x1;
    public static final byte PLAYCTRL_REV_REQ_MUSICCONTROL = 0x2;

    /**
     * Result codes, with 0 for success.
     */
    public static final byte PLAYCTRL_RES_SUCCESS = 0;
    public static final byte PLAYCTRL_RES_ERROR = 1;
    public static final byte PLAYCTRL_RES_INVALIDURL = 2;
    public static final byte PLAYCTRL_RES_INVALIDPOS = 3;
    public static final byte PLAYCTRL_RES_NOPERMISSION = 4;

    /**
     * Entry type bytes 0x1 through 0x13, each distinct, which lets VideoURLPacket use them as case
     * labels in one switch; it handles URL, TITLE, RESOLUTION, MUSIC_PLAY_ORDER and MUSIC_EDIT.
     */
    public static final byte PLAYCTRL_TYPE_LENGTH = 0x1;
    public static final byte PLAYCTRL_TYPE_POSITION = 0x2;
    public static final byte PLAYCTRL_TYPE_URL = 0x3;
    public static final byte PLAYCTRL_TYPE_TITLE = 0x4;
    public static final byte PLAYCTRL_TYPE_RES_URLS = 0x5;
    public static final byte PLAYCTRL_TYPE_EVLERIO_VIDEO_INFO = 0x6;
    public static final byte PLAYCTRL_TYPE_PLAYSTATUS = 0x7;
    public static final byte PLAYCTRL_TYPE_RESOLUTION = 0x8;
    public static final byte PLAYCTRL_TYPE_SOURCE = 0x9;
    public static final byte PLAYCTRL_TYPE_MEDIAID = 0xa;
    public static final byte PLAYCTRL_TYPE_CI = 0xb;
    public static final byte PLAYCTRL_TYPE_VOLUME = 0xc;
    public static final byte PLAYCTRL_TYPE_SP_PARAMETERS = 0xd;
    public static final byte PLAYCTRL_TYPE_DEVICENAME = 0xe;
    public static final byte PLAYCTRL_TYPE_MUSIC_PLAY_TYPE = 0xf;
    public static final byte PLAYCTRL_TYPE_MUSIC_PLAY_ORDER = 0x10;
    public static final byte PLAYCTRL_TYPE_MUSIC_EDIT = 0x11;
    public static final byte PLAYCTRL_TYPE_MUSIC_METADATA = 0x12;
    public static final byte PLAYCTRL_TYPE_EXTRA = 0x13;

    // local command messages
    public static final byte QUASANIX_MSG_TYPE_LOCAL = -2;
    /**
     * Goes with QUASANIX_MSG_TYPE_LOCAL, which is -2 and so stays apart from every positive
     * message type here.
     */
    public static final short LOCALCMD_HDR_LEN = 7;

    public static final byte LOCALCMD_CODE_SETNAME = 1;
    public static final byte LOCALCMD_CODE_DISCONNECTED = 2;
    public static final byte LOCALCMD_CODE_CLOSE = 3;

    /**
     * Declared apart from the three codes above but continues their numbering at 4.
     */
    public static final byte LOCALCMD_CODE_DISCONNECTED_POST = 4;

    //whisk packet
    public static final byte QUASANIX_MSG_TYPE_RELEASE = 0x04;

    /**
     * Codes for the release message type 0x04.
     */
    public static final byte RELEASE_CODE_VIDEO = 0x01;
    public static final byte RELEASE_CODE_PHOTO = 0x02;

    //version packet
    public static final byte QUASANIX_MSG_TYPE_VERSION = 0x0a;

    /**
     * Version codes, followed by the entry types of a version message body.
     */
    public static final byte VERSION_CODE_VER = 0x01;
    public static final byte VERSION_CODE_RES = 0x02;

    public static final byte VERSION_TYPE_VER = 0x01;
    public static final byte VERSION_TYPE_TEXT = 0x02;
    public static final byte VERSION_TYPE_RES = 0x03;
    public static final byte VERSION_TYPE_EXTRATEXT = 0x04;

    //photo packet
    public static final byte QUASANIX_MSG_TYPE_PHOTOCTRL = 0x09;
    public static final short PHOTOCTRL_HDR_LEN = 7;

    /**
     * Photo command codes, listed out of numeric order; VIEW_SYNC is written in decimal as 11,
     * which is 0x0b.
     */
    public static final byte PHOTOCTRL_CODE_OFFER = 0x02;
    public static final byte PHOTOCTRL_CODE_SHOW = 0x04;
    public static final byte PHOTOCTRL_CODE_VIEW_SYNC = 11;
    public static final byte PHOTOCTRL_CODE_CLEAN_LIST = 0x05;
    public static final byte PHOTOCTRL_CODE_PUSH_LIST = 0x03;
    public static final byte PHOTOCTRL_CODE_REQ = 0x01;
    public static final byte PHOTOCTRL_CODE_RES = 0x06;
    public static final byte PHOTOCTRL_CODE_QUERY = 0x07;
    public static final byte PHOTOCTRL_CODE_QUERY_RESULT = 0x08;
    public static final byte PHOTOCTRL_CODE_ROTATE = 0x0c;
    public static final byte PHOTOCTRL_CODE_CLOSE = 0x09;
    public static final byte PHOTOCTRL_CODE_PULL = 0x0a;

    public static final byte PHOTOCTRL_CODE_MAX = 0x0a;

    /**
     * Photo result codes, with 0 for success.
     */
    public static final byte PHOTOCTRL_RES_SUCCESS = 0x00;
    public static final byte PHOTOCTRL_RES_ERROR = 0x01;
    public static final byte PHOTOCTRL_RES_NO_FILE = 0x02;

    /**
     * Photo entry types: 1 to 3, then 10 to 14 written in decimal.
     */
    public static final byte PHOTOCTRL_TYPE_PORT = 0x01;
    public static final byte PHOTOCTRL_TYPE_SCREEN_WIDTH = 0x02;
    public static final byte PHOTOCTRL_TYPE_SCREEN_HEIGHT = 0x03;
    public static final byte PHOTOCTRL_TYPE_HANDLE = 10;
    public static final byte PHOTOCTRL_TYPE_TITLE = 11;
    public static final byte PHOTOCTRL_TYPE_SSTID = 12;
    public static final byte PHOTOCTRL_TYPE_DEVICENAME = 13;
    public static final byte PHOTOCTRL_TYPE_IP = 14;

    /**
     * Query values; the HANDLE results 0 to 2 form their own numbering and overlap QUERY_SHOW and
     * QUERY_SLIDERTYPE.
     */
    public static final byte PHOTOCTRL_QUERY_SHOW = 1;
    public static final byte PHOTOCTRL_QUERY_HANDLE_HAS_FILE = 0;
    public static final byte PHOTOCTRL_QUERY_HANDLE_NO_FILE = 1;
    public static final byte PHOTOCTRL_QUERY_HANDLE_ERROR = 2;

    public static final byte PHOTOCTRL_QUERY_SLIDERTYPE = 3;

    /**
     * Whether the show type changed, as 1 or 2.
     */
    public static final byte PHOTOCTRL_SHOW_TYPE_CHANGED = 1;
    public static final byte PHOTOCTRL_SHOW_TYPE_NOT_CHANGED = 2;

    public static final byte PHOTOCTRL_SHOW_MANUAL = 1;
    public static final byte PHOTOCTRL_SHOW_SLIDER = 2;
    public static final byte PHOTOCTRL_CHECK_AVAILABILITY = 2;
    public static final byte PHOTOCTRL_CHECK_AVAILABILITY_HANDLE = 4;
}
