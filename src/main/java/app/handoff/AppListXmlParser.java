package app.handoff;

import com.xiaomi.dist.handoff.proto.HandoffSecureProto.SignatureType;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the signature list of an app's handoff security config (the xml resource its
 * HandoffClientService names in the SECURITY_CONFIG meta-data): each element carrying the
 * attributes pkgName, signature and deviceType, as in SignatureType, gives one entry.
 */
public final class AppListXmlParser {
    private AppListXmlParser() {
    }

    public static List<SignatureType> parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<SignatureType> signatures = new ArrayList<>();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String pkgName = parser.getAttributeValue(null, "pkgName");
            String signature = parser.getAttributeValue(null, "signature");
            String deviceType = parser.getAttributeValue(null, "deviceType");
            if (pkgName != null && signature != null && deviceType != null) {
                try {
                    signatures.add(SignatureType.newBuilder().setPkgName(pkgName).setSignature(signature)
                            .setDeviceType(Integer.parseInt(deviceType.trim())).build());
                } catch (NumberFormatException e) {
                    throw new XmlPullParserException("bad deviceType " + deviceType, parser, e);
                }
            }
        }
        return signatures;
    }
}
