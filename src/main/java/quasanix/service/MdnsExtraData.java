/*
 * Decodes the extra text of an mDNS service entry into typed device properties such as MAC
 * addresses, ports, screen size, platform id and protocol version. A caller creates an instance,
 * calls parse with the raw text, then reads results through the getters, which cover only some of
 * the fields. The text is a run of segments, each a length char followed by a key=value payload.
 * parse walks the segments in order and picks a branch by key, ignoring case. A ProtocolVersion is
 * created when a protver key first appears, and a later prottext segment updates its description.
 */
package quasanix.service;

public class MdnsExtraData {
    private String mac;
    private String apMac;
    private int operator;
    private ProtocolVersion protocol;
    private int platformId;
    private int rpId;
    private String serverAddress;
    private String sensor;
    private String usingMac;
    private boolean screenOn;
    private int serverPort;
    private String musicVersion;
    private int photoPort;
    private int photoPortAlt;
    private String rid;
    private int wol;
    private int screenWidth;
    private int screenHeight;
    private String miVersion;
    private String aMac;
    /**
     * Raw decimal text of the last protver segment, kept alongside the numeric value stored in
     * protocol.
     */
    private String protocolVersion;
    private int versionCode;
    private String cpInfo;

    /**
     * Gives starting values to wol, miVersion, aMac, protocolVersion, versionCode and cpInfo,
     * which parse never resets, so on a reused instance those keep values from an earlier parse.
     */
    public MdnsExtraData() {
        rid = "-1";
        wol = -1;
        miVersion = "";
        aMac = "";
        protocolVersion = "16777494";
        versionCode = 0;
        cpInfo = "";
    }

    public String getApMac() {
        return apMac;
    }

    public String getMac() {
        return mac;
    }

    public int getOperator() {
        return operator;
    }

    /**
     * @return the platformId
     */
    public int getPlatformId() {
        return platformId;
    }

    public String getRid() {
        return rid;
    }

    /*
     * Parses length-prefixed "key=value" segments: each segment starts with
     * a char holding its length.
     */
    public boolean parse(String extraText) {
        // Resets these fields on every call so an earlier parse can't leak into this one; fields
        // not listed here, such as apMac, operator and musicVersion, are left as they were.
        this.photoPort = 6089;
        this.screenWidth = 1280;
        this.screenHeight = 720;
        this.protocol = null;
        this.platformId = 0;
        this.rpId = -1;
        this.serverAddress = null;
        this.mac = null;
        this.sensor = null;
        this.usingMac = null;
        this.screenOn = true;
        this.serverPort = 6088;
        this.photoPortAlt = 6089;
        this.rid = "-1";
        // Missing or empty text counts as success and leaves the defaults, for example photoPort
        // 6089 and a 1280x720 screen.
        if (extraText == null || extraText.length() == 0) {
            Logger2.info("MdnsExtraData", "no extra data");
            return true;
        }
        // end is the index of the current segment's length char; each pass moves it to the next
        // segment until the text is used up.
        int end = 0;
        while (true) {
            // The length char's numeric value is the payload length, so start is the index just
            // past the payload. Example: for a char of value 5 followed by rid=7, end 0 gives
            // start 0+5+1=6, the payload is substring(1,6), which is rid=7, and since 6 equals the
            // text length parse returns true.
            int start = end + extraText.charAt(end) + 1;
            // A length that runs past the end of the text fails the whole parse, and fields set by
            // earlier segments keep their new values.
            if (start > extraText.length()) {
                Logger2.warning("MdnsExtraData", "invalid extra data");
                return false;
            }
            String segment;
            try {
                segment = extraText.substring(end + 1, start);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                return false;
            }
            // Splitting on every '=' means a value that contains '=' gives more than two parts,
            // and a key with an empty value such as "rid=" gives one part; both are logged and
            // skipped without failing.
            String[] kv = segment.split("=");
            if (kv == null || kv.length != 2) {
                Logger2.warning("MdnsExtraData", "invalid segment");
            } else if ("photoport".equalsIgnoreCase(kv[0])) {
                try {
                    this.photoPort = Integer.valueOf(kv[1]);
                } catch (NumberFormatException e) {
                    Logger2.error("MdnsExtraData", new StringBuilder(String.valueOf(segment))
                            .append(" format is not correct.").append(e.toString())
                            .toString());
                    return false;
                }
            } else if ("scrnw".equalsIgnoreCase(kv[0])) {
                try {
                    this.screenWidth = Integer.valueOf(kv[1]);
                } catch (NumberFormatException e) {
                    Logger2.error("MdnsExtraData", new StringBuilder(String.valueOf(segment))
                            .append(" format is not correct.").append(e.toString())
                            .toString());
                    return false;
                }
            } else if ("scrnh".equalsIgnoreCase(kv[0])) {
                try {
                    this.screenHeight = Integer.valueOf(kv[1]);
                } catch (NumberFormatException e) {
                    Logger2.error("MdnsExtraData", new StringBuilder(String.valueOf(segment))
                            .append(" format is not correct.").append(e.toString())
                            .toString());
                    return false;
                }
            } else if ("protver".equalsIgnoreCase(kv[0])) {
                // protver creates the version object the first time it appears and also keeps the
                // raw text, so a repeated protver only overwrites the number and text.
                try {
                    if (this.protocol == null) {
                        this.protocol = new ProtocolVersion();
                    }
                    this.protocol.setVersion(Integer.valueOf(kv[1]).intValue());
                    this.protocolVersion = kv[1];
                } catch (NumberFormatException e) {
                    Logger2.error("MdnsExtraData", new StringBuilder(String.valueOf(segment))
                            .append(" format is not correct.").append(e.toString())
                            .toString());
                    return false;
                }
            } else if ("prottext".equalsIgnoreCase(kv[0])) {
                // prottext needs an earlier protver segment in the same text; otherwise the parse
                // fails as an invalid order.
                try {
                    if (this.protocol != null) {
                        this.protocol.setDescription(kv[1]);
                    } else {
                        Logger2.warning("MdnsExtraData", "invalid order");
                        return false;
                    }
                } catch (NumberFormatException e) {
                    Logger2.error("MdnsExtraData", new StringBuilder(String.valueOf(segment))
                            .append(" format is not correct.").append(e.toString())
                            .toString());
                    return false;
                }
            } else if ("platform_id".equalsIgnoreCase(kv[0])) {
                try {
                    this.platformId = Integer.valueOf(kv[1]);
                } catch (NumberFormatException e) {
                    Logger2.error("MdnsExtraData", new StringBuilder(String.valueOf(segment))
                            .append(" format is not correct.").append(e.toString())
                            .toString());
                    return false;
                }
            } else if ("server_address".equalsIgnoreCase(kv[0])) {
                try {
                    this.serverAddress = kv[1];
                } catch (NumberFormatException e) {
                    Logger2.error("MdnsExtraData", new StringBuilder(String.valueOf(segment))
                            .append(" format is not correct.").append(e.toString())
                            .toString());
                    return false;
                }
            } else if ("music_version".equalsIgnoreCase(kv[0])) {
                try {
                    this.musicVersion = kv[1];
                } catch (Exception e) {
                    return false;
                }
            } else if ("mac".equalsIgnoreCase(kv[0])) {
                try {
                    this.mac = kv[1];
                } catch (Exception e) {
                    return false;
                }
            } else if ("sensor".equalsIgnoreCase(kv[0])) {
                try {
                    this.sensor = kv[1];
                } catch (Exception e) {
                    return false;
                }
            } else if ("rpid".equalsIgnoreCase(kv[0])) {
                try {
                    this.rpId = Integer.valueOf(kv[1]);
                } catch (Exception e) {
                    return false;
                }
            } else if ("usingmac".equalsIgnoreCase(kv[0])) {
                try {
                    this.usingMac = kv[1];
                } catch (Exception e) {
                    return false;
                }
            } else if ("isScrOn".equalsIgnoreCase(kv[0])) {
                try {
                    this.screenOn = 1 == Integer.valueOf(kv[1]).intValue();
                } catch (Exception e) {
                    return false;
                }
            } else if ("serverport".equalsIgnoreCase(kv[0])) {
                try {
                    this.serverPort = Integer.valueOf(kv[1]);
                } catch (Exception e) {
                    return false;
                }
            } else if ("photoport".equalsIgnoreCase(kv[0])) {
                try {
                    this.photoPortAlt = Integer.valueOf(kv[1]);
                } catch (Exception e) {
                    return false;
                }
            } else if ("rid".equalsIgnoreCase(kv[0])) {
                try {
                    this.rid = kv[1];
                } catch (Exception e) {
                    return false;
                }
            } else if ("apmac".equalsIgnoreCase(kv[0])) {
                try {
                    this.apMac = kv[1];
                } catch (Exception e) {
                    return false;
                }
            } else if ("operator".equalsIgnoreCase(kv[0])) {
                try {
                    this.operator = Integer.parseInt(kv[1]);
                } catch (Exception e) {
                    return false;
                }
            } else if ("wol".equalsIgnoreCase(kv[0])) {
                try {
                    this.wol = Integer.parseInt(kv[1]);
                } catch (Exception e) {
                    return false;
                }
            } else if ("miversion".equalsIgnoreCase(kv[0])) {
                try {
                    this.miVersion = kv[1];
                } catch (Exception e) {
                    return false;
                }
            } else if ("amac".equalsIgnoreCase(kv[0])) {
                try {
                    this.aMac = kv[1];
                } catch (Exception e) {
                    return false;
                }
            } else if ("CP".equalsIgnoreCase(kv[0])) {
                try {
                    this.cpInfo = kv[1];
                } catch (Exception e) {
                    return false;
                }
            } else if ("VC".equalsIgnoreCase(kv[0])) {
                try {
                    this.versionCode = Integer.parseInt(kv[1]);
                } catch (Exception e) {
                    return false;
                }
            } else {
                Logger2.warning("MdnsExtraData", new StringBuilder("not known field:").append(segment).toString());
            }
            // Parsing ends cleanly only when the last segment finishes exactly at the end of the
            // text; otherwise the next length char sits at start.
            if (start >= extraText.length()) {
                return true;
            }
            end = start;
        }
    }
}
