/*
 * Downloads a UPnP device description over HTTP and parses it into a DeviceInfo with its icons and
 * services. createWithURL sets the type filter and calls load. load fetches the document and
 * records the host and base URL, then loadStream parses it and runs loadTagSpecVersion and then
 * loadTagDevice. Any failure along the way makes createWithURL return null, so a returned object
 * holds a parsed spec version and device. The base URL set in load is shared state that service
 * parsing reads later.
 */
package com.drariro.dlna.protocol.upnp.xml.ddd;

import android.util.Log;

import com.drariro.dlna.protocol.data.URI;
import com.drariro.dlna.protocol.upnp.xml.common.SpecVersion;
import com.drariro.dlna.protocol.upnp.xml.common.XDD;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DDD extends XDD {

    private static final String TAG_ROOT = "root";

    private static final String TAG_SEPCVERSION = "specVersion";
    private static final String TAG_SEPCVERSION_MAJOR = "major";
    private static final String TAG_SEPCVERSION_MINOR = "minor";

    private static final String TAG_DEVICE = "device";

    private static final String TAG_DEVICE_DEVICETYPE = "deviceType";
    private static final String TAG_DEVICE_FRIENDLYNAME = "friendlyName";
    private static final String TAG_DEVICE_MANUFACTURER = "manufacturer";
    private static final String TAG_DEVICE_MANUFACTURERURL = "manufacturerURL";
    private static final String TAG_DEVICE_MODELNAME = "modelName";
    private static final String TAG_DEVICE_MODELNUMBER = "modelNumber";
    private static final String TAG_DEVICE_MODELURL = "modelURL";
    private static final String TAG_DEVICE_UDN = "UDN";

    private static final String TAG_ICONLIST = "iconList";
    private static final String TAG_ICON = "icon";
    private static final String TAG_ICON_DEPTH = "depth";
    private static final String TAG_ICON_HEIGHT = "height";
    private static final String TAG_ICON_MIMETYPE = "mimetype";
    private static final String TAG_ICON_URL = "url";
    private static final String TAG_ICON_WIDTH = "width";

    private static final String TAG_SERVICELIST = "serviceList";
    private static final String TAG_SERVICE = "service";
    private static final String TAG_SERVICE_ID = "serviceId";
    private static final String TAG_SERVICE_TYPE = "serviceType";
    private static final String TAG_SERVICE_CONTROLURL = "controlURL";
    private static final String TAG_SERVICE_EVENTSUBURL = "eventSubURL";
    private static final String TAG_SERVICE_SCPDURL = "SCPDURL";

    private static final String TAG = DDD.class.getSimpleName();

    private DeviceInfo mDeviceInfo = null;

    /**
     * Holds the scheme, host and port of the description URL, with the port always written out.
     * Service parsing passes it along with each SCPD URL.
     */
    private String mURLBase = null;
    private String mIP = null;

    private static final int CONNECT_TIMEOUT = 10000;
    private static final int MAX_LENGTH = 20 * 1024;

    private SpecVersion mSpecVersion = null;
    /**
     * Sets the device type a description must have to be accepted; Unknown accepts every type.
     */
    private DeviceInfo.Type mFilterDeviceType = DeviceInfo.Type.Unknown;

    /**
     * Returns null when the URL is malformed, the fetch fails, the declared size is too large, the
     * XML does not parse, or the device is missing or of the wrong type. The filter must be set
     * before load because loadTagDevice reads it.
     */
    public static DDD createWithURL(String url, DeviceInfo.Type deviceType) {
        Log.d(TAG, String.format("createWithURL: %s", url));

        DDD ddd = new DDD();
        ddd.mFilterDeviceType = deviceType;
        if (!ddd.load(url)) {
            ddd = null;
        }

        return ddd;
    }

    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    public String getURLBase() {
        return mURLBase;
    }

    public String getIP() {
        return mIP;
    }

    public SpecVersion getSpecVersion() {
        return mSpecVersion;
    }

    /**
     * Returns true only if both the download and the parse succeed. URL and I/O errors are printed
     * and turn into false.
     */
    private boolean load(String url) {
        boolean result = false;
        try {
            URL targetUrl = new URL(url);

            mIP = targetUrl.getHost();
            mURLBase = String.format("http://%s:%d", targetUrl.getHost(),
                    targetUrl.getPort() == -1 ? targetUrl.getDefaultPort()
                            : targetUrl.getPort());

            URLConnection connection = targetUrl.openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(CONNECT_TIMEOUT);
            InputStream stream = null;
            try {
                // getContentLength is -1 when the server sends no length, so the 20480-byte cap
                // only applies to responses that declare one. A declared 20481 bytes skips parsing
                // and returns false.
                if (connection.getContentLength() <= MAX_LENGTH) {
                    stream = (InputStream) connection.getContent();
                    result = loadStream(stream);
                }
            } finally {
                if (stream != null) {
                    stream.close();
                }
                if (connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection).disconnect();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Accepts the document only if its root element is named root, ignoring case, and both the
     * spec version and device sections load. The && short-circuits, so the device is not read when
     * the spec version is missing. Parser errors are printed and yield false.
     */
    private boolean loadStream(InputStream mInputStream) {
        boolean result = false;
        if (mInputStream != null) {
            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();

            try {
                DocumentBuilder builder = factory.newDocumentBuilder();
                // External entities resolve to nothing
                builder.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        return new InputSource(new StringReader(""));
                    }
                });
                Document document = builder.parse(mInputStream);

                Element root = document.getDocumentElement();
                if (root != null && root.getTagName().equalsIgnoreCase(TAG_ROOT)
                        && loadTagSpecVersion(root) && loadTagDevice(root)) {
                    result = true;
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Succeeds whenever specVersion has both major and minor, even if one is not a number. In that
     * case the error is printed, and the field being parsed and any after it stay as a fresh
     * SpecVersion has them. Values are trimmed first, so " 1 " parses as 1.
     */
    protected boolean loadTagSpecVersion(Element root) {
        boolean result = false;

        Element specVersion = getChild(root, TAG_SEPCVERSION);
        if (specVersion != null) {
            String major = getValue(specVersion, TAG_SEPCVERSION_MAJOR);
            String minor = getValue(specVersion, TAG_SEPCVERSION_MINOR);

            if (major != null && minor != null) {
                mSpecVersion = new SpecVersion();
                try {
                    mSpecVersion.major = Integer.valueOf(major.trim());
                    mSpecVersion.minor = Integer.valueOf(minor.trim());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                result = true;
            }
        }

        return result;
    }

    /**
     * Fills a new DeviceInfo from the first device element and rejects it when its type fails the
     * filter. Only a device that passes collects icons and services. Missing icon or service lists
     * are allowed and still return true.
     */
    private boolean loadTagDevice(Element root) {
        Element device = getChild(root, TAG_DEVICE);
        if (device == null) {
            return false;
        }

        mDeviceInfo = new DeviceInfo();
        mDeviceInfo.setUDN(getValue(device, TAG_DEVICE_UDN));
        mDeviceInfo.setFriendlyName(getValue(device, TAG_DEVICE_FRIENDLYNAME));
        mDeviceInfo.setType(getValue(device, TAG_DEVICE_DEVICETYPE));
        mDeviceInfo.setManufacturer(getValue(device, TAG_DEVICE_MANUFACTURER));
        mDeviceInfo.setManufacturerURL(getValue(device,
                TAG_DEVICE_MANUFACTURERURL));
        mDeviceInfo.setModelName(getValue(device, TAG_DEVICE_MODELNAME));
        mDeviceInfo.setModelNumber(getValue(device, TAG_DEVICE_MODELNUMBER));
        mDeviceInfo.setModelURL(getValue(device, TAG_DEVICE_MODELURL));

        // filter device type invoke here
        if (!checkDeviceType(mDeviceInfo.getType())) {
            Log.v(TAG,
                    String.format(
                            "Expect DeviceType: %s, Ignore DeviceType: %s",
                            DeviceInfo.getStringType(mFilterDeviceType),
                            DeviceInfo.getStringType(mDeviceInfo.getType())));
            return false;
        }

        Element iconList = getChild(device, TAG_ICONLIST);
        if (iconList != null) {
            NodeList icons = iconList.getElementsByTagName(TAG_ICON);
            for (int i = 0; i < icons.getLength(); i++) {
                Element icon = (Element) icons.item(i);
                IconInfo iconInfo = new IconInfo();

                iconInfo.mimetype = getValue(icon, TAG_ICON_MIMETYPE);

                // Integer.valueOf throws NumberFormatException on a missing (null) or non-numeric
                // value, which skips the remaining numeric fields. For example, with no width
                // element, height and depth stay unset too, yet the icon is still added with its
                // url.
                try {
                    iconInfo.width = Integer.valueOf(getValue(icon,
                            TAG_ICON_WIDTH));
                    iconInfo.height = Integer.valueOf(getValue(icon,
                            TAG_ICON_HEIGHT));
                    iconInfo.depth = Integer.valueOf(getValue(icon,
                            TAG_ICON_DEPTH));

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                iconInfo.url = getValue(icon, TAG_ICON_URL);
                mDeviceInfo.getIconList().add(iconInfo);
            }
        }

        Element serviceList = getChild(device, TAG_SERVICELIST);
        if (serviceList != null) {
            // getElementsByTagName also reaches service elements nested deeper inside serviceList,
            // all in document order.
            NodeList services = serviceList.getElementsByTagName(TAG_SERVICE);
            for (int i = 0; i < services.getLength(); i++) {
                Element service = (Element) services.item(i);
                ServiceInfo serviceInfo = new ServiceInfo();

                serviceInfo.setURI(getValue(service, TAG_SERVICE_TYPE));
                serviceInfo.setServiceId(getValue(service, TAG_SERVICE_ID));
                serviceInfo.setControlURL(getValue(service,
                        TAG_SERVICE_CONTROLURL));
                serviceInfo.setEventSubURL(getValue(service,
                        TAG_SERVICE_EVENTSUBURL));

                // Relies on mURLBase having been set by load before parsing began.
                serviceInfo.parseSDDURL(mURLBase,
                        getValue(service, TAG_SERVICE_SCPDURL));

                // Services are stored keyed by service type, so a service whose getURI returns
                // null is not stored.
                URI uri = serviceInfo.getURI();
                if (uri != null) {
                    mDeviceInfo.getServiceList().put(uri.getServiceType(),
                            serviceInfo);
                }
            }
        }

        return true;
    }

    @Override
    public String toString() {
        String string = "<root xmlns=\"urn:schemas-upnp-org:device-1-0\">";

        string += "</root>";
        return string;
    }

    private boolean checkDeviceType(DeviceInfo.Type type) {
        return mFilterDeviceType == DeviceInfo.Type.Unknown || mFilterDeviceType == type;
    }
}
