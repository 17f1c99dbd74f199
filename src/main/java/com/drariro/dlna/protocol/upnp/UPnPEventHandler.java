/*
 * Receives GENA notifications and routes each one by the service type UPnPEvent derives from its
 * SID. It then parses the XML body and turns what it finds into calls on the listener registered
 * for that type. AVT and RCS bodies are propertysets whose LastChange property holds a second XML
 * document as text. That inner Event document is parsed again to read the first InstanceID's val
 * attribute and its TransportState or Volume value. CMS bodies are only walked and logged. CDS
 * bodies are not parsed. The start and stop callbacks do nothing.
 */
package com.drariro.dlna.protocol.upnp;

import android.util.Log;

import com.drariro.dlna.protocol.gena.GENAClient;
import com.drariro.dlna.protocol.gena.GENAClientListener;
import com.drariro.dlna.protocol.upnp.listener.UPnPEventListener;
import com.drariro.dlna.protocol.upnp.type.UPnPEvent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class UPnPEventHandler implements GENAClientListener {
	
	private static final String TAG = UPnPEventHandler.class.getSimpleName();
	
	private static final String TAG_EVENT             = "Event";
	private static final String TAG_EVENT_INSTANCEID  = "InstanceID";
	private static final String TAG_PROPERTY          = "property";
	private static final String TAG_PROPERTYSET       = "propertyset";
	private static final String TAG_E_PROPERTY        = "e:property";
	private static final String TAG_E_PROPERTYSET     = "e:propertyset";
	private static final String TAG_LASTCHANGE        = "LastChange";
	private static final String TAG_TRANSPORTSTATE    = "TransportState";

	/**
	 * Keyed by event type, so each type has at most one listener. A later addListener for the same
	 * type replaces the earlier one.
	 */
	private Map<UPnPEvent.Type, UPnPEventListener> mEventListeners =
			new HashMap<UPnPEvent.Type, UPnPEventListener>();
	
	public void addListener(UPnPEvent.Type type, UPnPEventListener listener) {
		this.mEventListeners.put(type, listener);
	}
	
	public void removeListener(UPnPEvent.Type type) {
		this.mEventListeners.remove(type);
	}
	
	@Override
	public void didStarted(GENAClient geneClient) {}
	
	@Override
	public void didStopped(GENAClient genaClient) {}

	@Override
	public void onEvent(GENAClient genaClient, String SID, String EventKey,
			int Sequence, byte[] Body) {
		// Body is handed on unparsed. Any type not listed falls to default and the event is
		// dropped.
		switch (UPnPEvent.getType(SID)) {
		case AVT:
			this.loadAVTEvent(Body);
			break;
		case CDS:
			this.loadCDSEvent(Body);
			break;
		case CMS:
			this.loadCMSEvent(Body);
			break;
		case RCS:
			this.loadRCSEvent(Body);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true once a TransportState was found, whether or not an AVT listener is registered.
	 * Any missing element ends the walk early with false.
	 */
	private boolean loadAVTEvent(byte[] data) {
		boolean result = false;
		do {
			Log.d(TAG, "loadAVTEvent");
			
			// The prefixed name is tried first, then the bare one. getXmlRoot compares the tag
			// name with its prefix included, because the factory is left at its default, which is
			// not namespace-aware.
			Element prop_root = this.getXmlRoot(data, TAG_E_PROPERTYSET);
			if (prop_root == null) {
				prop_root = this.getXmlRoot(data, TAG_PROPERTYSET);
				if (prop_root == null) {
					break;
				}
			}
			
			Element property = this.getChild(prop_root, TAG_E_PROPERTY);
			if (property == null) {
				property = this.getChild(prop_root, TAG_PROPERTY);
				if (property == null) {
					break;
				}
			}
			
			Element lastchange_root = this.getChild(property, TAG_LASTCHANGE);
			if (lastchange_root == null) {
				break;
			}

			// The LastChange text is itself XML, so it is turned back into bytes with the platform
			// default charset and parsed again, and its root must be Event.
			Element event_root = this.getXmlRoot(
					lastchange_root.getTextContent().getBytes(),
					TAG_EVENT
					);
			if (event_root == null) {
				break;
			}
			
			Element instanceid = this.getChild(event_root, TAG_EVENT_INSTANCEID);
			if (instanceid == null) {
				break;
			}
			
			String instanceIDStr = instanceid.getAttribute("val");
			if (instanceIDStr == null) {
				break;
			}
			
			int InstanceID = Integer.valueOf(instanceIDStr);
			// Only the first InstanceID in the document is read, so a state for a later instance
			// in the same LastChange is not seen. For example, val="0" with TransportState
			// val="PLAYING" reports instance 0 with the string PLAYING.
			Element transportstate = this.getChild(instanceid, TAG_TRANSPORTSTATE);
			if (transportstate == null) {
				break;
			}
			
			String state = transportstate.getAttribute("val");
			UPnPEventListener listener = this.mEventListeners.get(UPnPEvent.Type.AVT);
			if (listener != null) {
				listener.onEvent(InstanceID, UPnPEvent.Type.AVT, UPnPEvent.Item.STATE, state);
			}
			
			result = true;
		} while (false);
		
		return result;
	}
	
	private boolean loadCMSEvent(byte[] data) {
		boolean result = false;
		do {
			Log.d(TAG, "loadCMSEvent");
			
			Element root = this.getXmlRoot(data, TAG_E_PROPERTYSET);
			if (root == null) {
				root = this.getXmlRoot(data, TAG_PROPERTYSET);
				if (root == null) {
					break;
				}
			}

			// If no e:property elements exist, bare property elements are tried instead. An empty
			// result from both simply skips the loop, and the method still returns true.
			NodeList properties = root.getElementsByTagName(TAG_E_PROPERTY);
			if (properties == null || properties.getLength() == 0) {
				properties = root.getElementsByTagName(TAG_PROPERTY);
				if (properties == null) {
					break;
				}
			}
			
			for (int i=0; i<properties.getLength(); i++) {
				Element property = (Element) properties.item(i);
				NodeList array = property.getChildNodes();
				if (array == null) {
					continue;
				}
				for (int j=0; j<array.getLength(); j++) {
					Node node = array.item(j);
					// skip whitespace text and other non-element nodes
					if (!(node instanceof Element)) {
						continue;
					}
					Element variable = (Element) node;
					Log.d(TAG, String.format("%s getNodeValue: %s", variable.getNodeName(), variable.getNodeValue()));
					Log.d(TAG, String.format("%s getTextContent: %s", variable.getNodeName(), variable.getTextContent()));
				}
			}
			
			result = true;
		} while (false);
		
		return result;
	}

	private boolean loadCDSEvent(byte[] data) {
		Log.d(TAG, "loadCDSEvent NOT implement");
		return false;
	}

	/**
	 * Follows the same walk as loadAVTEvent but reads Volume under the first InstanceID and
	 * reports it as a VOLUME item, with the value passed on as the raw string.
	 */
	private boolean loadRCSEvent(byte[] data) {
		boolean result = false;
		do {
			Log.d(TAG, "loadRCSEvent");

			Element prop_root = this.getXmlRoot(data, TAG_E_PROPERTYSET);
			if (prop_root == null) {
				prop_root = this.getXmlRoot(data, TAG_PROPERTYSET);
				if (prop_root == null) {
					break;
				}
			}
			
			Element property = this.getChild(prop_root, TAG_E_PROPERTY);
			if (property == null) {
				property = this.getChild(prop_root, TAG_PROPERTY);
				if (property == null) {
					break;
				}
			}
			
			Element lastchange_root = this.getChild(property, TAG_LASTCHANGE);
			if (lastchange_root == null) {
				break;
			}

			Element event_root = this.getXmlRoot(
					lastchange_root.getTextContent().getBytes(),
					TAG_EVENT
					);
			if (event_root == null) {
				break;
			}
			
			Element instanceid = this.getChild(event_root, TAG_EVENT_INSTANCEID);
			if (instanceid == null) {
				break;
			}
			
			String instanceIDStr = instanceid.getAttribute("val");
			if (instanceIDStr == null) {
				break;
			}
			
			int InstanceID = Integer.valueOf(instanceIDStr);
			// A LastChange without a Volume element under that instance, for example one carrying
			// only other variables, reports nothing and returns false.
			Element tagVolume = this.getChild(instanceid, "Volume");
			if (tagVolume == null) {
				break;
			}
			
			String volume = tagVolume.getAttribute("val");
			UPnPEventListener listener = this.mEventListeners.get(UPnPEvent.Type.RCS);
			if (listener != null) {
				listener.onEvent(InstanceID, UPnPEvent.Type.RCS, UPnPEvent.Item.VOLUME, volume);
			}
			
			result = true;
		} while (false);

		return result;
	}

	/**
	 * Returns the document element only if its tag name equals rootTagName ignoring case, or
	 * whatever the root is when rootTagName is null. Null or empty data, a root mismatch, or any
	 * parser or I/O exception yields null. Exceptions are printed, not rethrown.
	 */
	private Element getXmlRoot(byte[] data, String rootTagName) {
		Element root = null;
		
		do {
			if (data == null) {
				break;
			}
			
			if (data.length == 0) {
				break;
			}

			InputStream is = new ByteArrayInputStream(data);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// refuse DOCTYPE declarations where the parser supports it, to block external entities
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// feature not supported by this parser
			}
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder;
			try {
				builder = factory.newDocumentBuilder();
				Document dom = builder.parse(is);
				root = dom.getDocumentElement();
				if (root == null) {
					break;
				}
				
				if (rootTagName != null) {
					if (!root.getTagName().equalsIgnoreCase(rootTagName)) {
						root = null;
					}
				}
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} while (false);
		
		return root;
	}
	
	/**
	 * getElementsByTagName searches all descendants in document order, so this returns the first
	 * match at any depth, not only a direct child. It returns null when root is null or nothing
	 * matches.
	 */
	private Element getChild(Element root, String tagName) {
		Element child = null;
		do {
			if (root == null) {
				break;
			}
			
			NodeList array = root.getElementsByTagName(tagName);
			if (array == null) {
				break;
			}
			
			if (array.getLength() <= 0) {
				break;
			}
			
			child = (Element) array.item(0);
		} while (false);
		
		return child;
	}
}
