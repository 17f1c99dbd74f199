/*
 * Downloads a UPnP service description (SCPD) and parses its actions, with their arguments, and
 * its state variables. createWithURL runs load, which fetches the document and hands it to
 * loadStream. loadStream checks for the scpd root and then calls loadTagSpecVersion,
 * loadTagActionList and loadTagServiceStateTable in that order. Each section is required, and any
 * failure makes createWithURL return null. Parsed actions are kept in a map by name, and state
 * variables in a list in document order.
 */
package com.drariro.dlna.protocol.upnp.xml.sdd;

import android.util.Log;

import com.drariro.dlna.protocol.upnp.xml.common.SpecVersion;
import com.drariro.dlna.protocol.upnp.xml.common.XDD;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SDD extends XDD {
    private static final String TAG = SDD.class.getSimpleName();

    private static final String TAG_ROOT = "scpd";

    private static final String TAG_SEPCVERSION = "specVersion";
    private static final String TAG_SEPCVERSION_MAJOR = "major";
    private static final String TAG_SEPCVERSION_MINOR = "minor";

    private static final String TAG_ACTIONLIST = "actionList";
    private static final String TAG_ACTION = "action";
    private static final String TAG_ACTION_NAME = "name";
    private static final String TAG_ACTION_ARGUMENTLIST = "argumentList";
    private static final String TAG_ACTION_ARGUMENT = "argument";
    private static final String TAG_ACTION_ARGUMENT_NAME = "name";
    private static final String TAG_ACTION_ARGUMENT_DIRECTION = "direction";
    private static final String TAG_ACTION_ARGUMENT_RELATED = "relatedStateVariable";

    private static final String TAG_SST = "serviceStateTable";
    private static final String TAG_SS = "stateVariable";
    private static final String TAG_SS_NAME = "name";
    private static final String TAG_SS_DATETYPE = "dataType";
    private static final String TAG_SS_ALLOWEDVALUELIST = "allowedValueList";
    private static final String TAG_SS_ALLOWEDVALUE = "allowedValue";

    private static final int CONNECT_TIMEOUT = 10000;
    /**
     * Caps a declared Content-Length at 51200 bytes, a larger limit than the device description
     * loader uses.
     */
    private static final int MAX_LENGTH = 50 * 1024;

    private SpecVersion mSpecVersion = null;

    /**
     * Keyed by action name; a later action with the same name replaces the earlier one in this
     * HashMap.
     */
    private Map<String, ActionInfo> mActionList = new HashMap<String, ActionInfo>();
    private ArrayList<StateVariableInfo> mServiceStateTable = new ArrayList<StateVariableInfo>();

    /**
     * Returns null when the fetch or parse fails or when a required section is missing.
     */
    public static SDD createWithURL(String url) {
        Log.d(TAG, String.format("createWithURL: %s", url));

        SDD sdd = new SDD();
        if (!sdd.load(url)) {
            sdd = null;
        }

        return sdd;
    }

    /**
     * Returns the internal map itself, so changes made by the caller show up in later
     * getActionInfo lookups.
     */
    public Map<String, ActionInfo> getActionList() {
        return mActionList;
    }

    /**
     * Returns null for a name that was never parsed, since HashMap.get does.
     */
    public ActionInfo getActionInfo(String name) {
        return mActionList.get(name);
    }

    /**
     * URL and I/O errors are printed and give false. A content length of -1, meaning none was
     * sent, passes the size check.
     */
    private boolean load(String url) {
        boolean result = false;
        try {
            URL targetUrl = new URL(url);
            URLConnection connection = targetUrl.openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(CONNECT_TIMEOUT);
            if (connection.getContentLength() <= MAX_LENGTH) {
                InputStream stream = (InputStream) connection.getContent();
                // The finally closes the stream even when parsing throws.
                try {
                    result = loadStream(stream);
                } finally {
                    if (stream != null) {
                        stream.close();
                    }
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
     * Accepts only a root named scpd, ignoring case; the && short-circuits, so later sections are
     * skipped once one fails.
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
                if (root != null
                        && root.getTagName().equalsIgnoreCase(TAG_ROOT)
                        && loadTagSpecVersion(root) && loadTagActionList(root)
                        && loadTagServiceStateTable(root)) {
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
     * Succeeds whenever both major and minor exist. Values are not trimmed, so " 1" throws
     * NumberFormatException. That error is printed and leaves the field and any after it as a
     * fresh SpecVersion has them, while the method still returns true.
     */
    private boolean loadTagSpecVersion(Element root) {
        boolean result = false;

        Element specVersion = getChild(root, TAG_SEPCVERSION);
        if (specVersion != null) {
            String major = getValue(specVersion, TAG_SEPCVERSION_MAJOR);
            String minor = getValue(specVersion, TAG_SEPCVERSION_MINOR);

            if (major != null && minor != null) {
                mSpecVersion = new SpecVersion();
                try {
                    mSpecVersion.major = Integer.valueOf(major);
                    mSpecVersion.minor = Integer.valueOf(minor);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                result = true;
            }
        }

        return result;
    }

    /**
     * An actionList with no actions still succeeds, but a missing actionList fails the whole load.
     */
    private boolean loadTagActionList(Element root) {
        Element actionList = getChild(root, TAG_ACTIONLIST);
        if (actionList == null) {
            return false;
        }

        NodeList actions = actionList.getElementsByTagName(TAG_ACTION);
        for (int i = 0; i < actions.getLength(); i++) {
            Element action = (Element) actions.item(i);
            ActionInfo actionInfo = new ActionInfo();

            // getValue searches all descendants, so this takes the first name element in document
            // order. If an action listed its argumentList before its own name, an argument's name
            // would be taken instead.
            actionInfo.setName(getValue(action, TAG_ACTION_NAME));
            Element argumentList = getChild(action, TAG_ACTION_ARGUMENTLIST);
            if (argumentList != null) {
                NodeList arguments = argumentList
                        .getElementsByTagName(TAG_ACTION_ARGUMENT);
                for (int k = 0; k < arguments.getLength(); k++) {
                    Element argument = (Element) arguments.item(k);
                    ArgumentInfo argumentInfo = new ArgumentInfo();

                    argumentInfo.setName(getValue(argument, TAG_ACTION_ARGUMENT_NAME));
                    argumentInfo.setDirection(getValue(argument,
                            TAG_ACTION_ARGUMENT_DIRECTION));
                    argumentInfo.setRelated(getValue(argument,
                            TAG_ACTION_ARGUMENT_RELATED));

                    actionInfo.getArgumentList().add(argumentInfo);
                }
            }

            // A missing name gives a null key, which HashMap accepts.
            mActionList.put(actionInfo.getName(), actionInfo);
        }

        return true;
    }

    /**
     * As with the action list, an empty table succeeds and a missing one fails the load.
     */
    private boolean loadTagServiceStateTable(Element root) {
        Element sst = getChild(root, TAG_SST);
        if (sst == null) {
            return false;
        }

        NodeList stateVariables = sst.getElementsByTagName(TAG_SS);
        for (int i = 0; i < stateVariables.getLength(); i++) {
            Element sv = (Element) stateVariables.item(i);
            StateVariableInfo svInfo = new StateVariableInfo();

            svInfo.setName(getValue(sv, TAG_SS_NAME));
            svInfo.setDataType(getValue(sv, TAG_SS_DATETYPE));

            Element allowedValueList = getChild(sv,
                    TAG_SS_ALLOWEDVALUELIST);
            if (allowedValueList != null) {
                NodeList allowedValues = allowedValueList
                        .getElementsByTagName(TAG_SS_ALLOWEDVALUE);
                for (int k = 0; k < allowedValues.getLength(); k++) {
                    Element value = (Element) allowedValues.item(k);
                    // The text is added as is, without trimming.
                    String v = value.getTextContent();

                    svInfo.getAllowedValueList().add(v);
                }
            }

            // Every stateVariable found, including nested ones, is appended in document order with
            // no check for duplicate names.
            mServiceStateTable.add(svInfo);
        }

        return true;
    }
}
