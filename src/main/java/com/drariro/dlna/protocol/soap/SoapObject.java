package com.drariro.dlna.protocol.soap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * One SOAP action and its name-value arguments. It is either built from an action name and service
 * namespace for sending, or parsed from a received envelope.
 */
public class SoapObject {

	// constant
	private static String XMLNS_ENVELOPE = "http://schemas.xmlsoap.org/soap/envelope/";
	private static String ENVELOPE_ENCODINGSTYLE = "http://schemas.xmlsoap.org/soap/encoding/";

	/**
	 * Outgoing tags use the literal prefix "s". Incoming tags are matched on the local part only,
	 * so any prefix is accepted.
	 */
	private static String TAG_SOAP_ENVELOPE = "s:Envelope";
	private static String TAG_ENVELOPE = "Envelope";

	private static String TAG_SOAP_BODY = "s:Body";
	private static String TAG_BODY = "Body";

	// property
	private String mActionName = null;
	private String mServiceNS = null;
	private ArrayList<ArgInfo> mArgumentList = new ArrayList<ArgInfo>();

	/**
	 * constructor
	 * 
	 * Construct a SoapObject according to SOAP text.
	 * 
	 * @param xmlBody
	 *            : SOAP text
	 */
	public static SoapObject create(byte[] xmlBody) {
		if (xmlBody == null) {
			return null;
		}

		SoapObject so = new SoapObject();
		// Returns null unless the root is an Envelope holding a Body with at least one element.
		if (so.loadXML(xmlBody) == false) {
			return null;
		}

		return so;
	}

	/**
	 * constructor
	 * 
	 * Construct a SoapObject according to action name and service name space.
	 * 
	 * @param action
	 *            : action name
	 * @param service
	 *            : name space of service
	 */
	public static SoapObject create(String action, String service) {
		if (action == null || service == null) {
			return null;
		}

		SoapObject so = new SoapObject();
		so.mActionName = action;
		so.mServiceNS = service;

		return so;
	}

	/**
	 * addArgument - add a new Argument
	 * 
	 * @param name
	 *            : argument name
	 * @param value
	 *            : argument value
	 */
	public void addArgument(String name, String value) {
		ArgInfo arg = new ArgInfo(name, value);
		mArgumentList.add(arg);
	}

	/**
	 * getArgumentList - return Argument List
	 * 
	 * @return Argument List
	 */
	public ArrayList<ArgInfo> getArgumentList() {
		// This is the live list, so changes to it change this object.
		return mArgumentList;
	}

	/**
	 * getArgumentValue - return a value with argument name
	 * 
	 * @param argName
	 *            : argument name
	 * @return argument value
	 */
	public String getArgumentValue(String argName) {
		for (int i = 0; i < mArgumentList.size(); i++) {
			ArgInfo info = mArgumentList.get(i);
			// Names are compared ignoring case, and the first match wins. argName must not be
			// null.
			if (argName.equalsIgnoreCase(info.getName()) == false) {
				continue;
			}
			return info.getValue();
		}
		return null;
	}

	/**
	 * getActionName - get action name
	 * 
	 * @return Action name
	 */
	public String getActionName() {
		return mActionName;
	}

	/**
	 * toString - return SOAP object as a string
	 */
	@Override
	public String toString() {
		// Example output: <s:Envelope ...><s:Body><u:Play
		// xmlns:u="..."><Speed>1</Speed></u:Play></s:Body></s:Envelope>. Returns null if the
		// builder or transformer fails.
		String soapText = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.newDocument();
			doc.setXmlVersion("1.0");
			doc.setXmlStandalone(true);

			// Elements are created without the namespace API. The xmlns declarations are plain
			// attributes, which is what puts the prefixes into the serialized text.
			Element soapEnv = doc.createElement(TAG_SOAP_ENVELOPE);
			soapEnv.setAttribute("s:encodingStyle", ENVELOPE_ENCODINGSTYLE);
			soapEnv.setAttribute("xmlns:s", XMLNS_ENVELOPE);
			doc.appendChild(soapEnv);

			Element soapBody = doc.createElement(TAG_SOAP_BODY);
			soapEnv.appendChild(soapBody);

			Element soapServiceElem = doc.createElement(String.format("u:%s",
					mActionName));
			soapServiceElem.setAttribute("xmlns:u", mServiceNS);
			soapBody.appendChild(soapServiceElem);

			for (int i = 0; i < mArgumentList.size(); i++) {
				ArgInfo argInfo = mArgumentList.get(i);
				String argName = argInfo.getName();
				String argValue = argInfo.getValue();

				// Argument names become element names verbatim, so they must be valid XML names.
				// Values are written as text content.
				Element soapArgElem = doc.createElement(argName);
				soapArgElem.setTextContent(argValue);

				soapServiceElem.appendChild(soapArgElem);
			}

			TransformerFactory transFactory = TransformerFactory.newInstance();
			Transformer transFormer = transFactory.newTransformer();

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			StreamResult xmlResult = new StreamResult(stream);
			DOMSource domSource = new DOMSource(doc);

			transFormer.transform(domSource, xmlResult);
			soapText = stream.toString();

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}

		return soapText;
	}

	/**
	 * loadXML - load SOAP envelope from XML bytes
	 * 
	 * @param xmlBody
	 * @return true if the envelope and its body were loaded
	 */
	private boolean loadXML(byte[] xmlBody) {
		boolean ok = false;
		if (xmlBody != null) {
			InputStream is = new ByteArrayInputStream(xmlBody);
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			try {
				// refuse DOCTYPE declarations where the parser supports it
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// If the parser lacks the feature, parsing continues without it.
				e.printStackTrace();
			}
			try {
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document document = builder.parse(is);

				Element docElem = document.getDocumentElement();
				if (docElem != null) {
					String tagName = docElem.getTagName();
					if (isEnvelope(tagName) && loadBody(docElem)) {
						ok = true;
					}
				}
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return ok;
	}

	/**
	 * loadBody - load body and create Action
	 * 
	 * @param docElem
	 * @return true if an action element was found
	 */
	private boolean loadBody(Element docElem) {
		boolean ok = false;
		Element elem = getBody(docElem);

		if (elem == null) {
			return ok;
		}

		// "*" lists all descendants in document order, so item(0) is the first element under Body.
		// That element is taken as the action, prefix included.
		NodeList nodeList = elem.getElementsByTagName("*");
		if (0 == nodeList.getLength()) {
			return ok;
		}

		Element child = (Element) nodeList.item(0);
		mActionName = child.getTagName();
		// This collects every descendant, not only direct children. Nested elements become
		// arguments too, and a parent's value includes its children's text.
		NodeList argList = child.getElementsByTagName("*");
		for (int j = 0; j < argList.getLength(); ++j) {
			Element argElem = (Element) argList.item(j);
			String name = argElem.getTagName();
			String value = argElem.getTextContent();
			this.addArgument(name, value);
		}

		return true;
	}

	private Element getBody(Element node) {
		if (node == null) {
			return null;
		}
		// The first element named Body at any depth wins.
		NodeList nodeList = node.getElementsByTagName("*");
		for (int i = 0; i < nodeList.getLength(); ++i) {
			Element child = (Element) nodeList.item(i);
			String name = child.getTagName();
			if (isBody(name)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * isEnvelope - check a xml tag is s:Envelope
	 * 
	 * @param name
	 *            : xml tag name
	 * @return true: OK, false: ERROR
	 */
	private boolean isEnvelope(String name) {
		boolean ifIS = false;
		// "s:Envelope" splits into ["s", "Envelope"]. Names with two or more colons never match.
		String[] strList = name.split(":");
		if (strList.length == 1) {
			ifIS = strList[0].equalsIgnoreCase(TAG_ENVELOPE);
		} else if (strList.length == 2) {
			ifIS = strList[1].equalsIgnoreCase(TAG_ENVELOPE);
		}
		return ifIS;
	}

	/**
	 * isBody - check a xml tag is s:Body
	 * 
	 * @param name
	 *            : xml tag name
	 * @return true: OK, false: ERROR
	 */
	private boolean isBody(String name) {
		boolean ifIS = false;
		String[] strList = name.split(":");
		if (strList.length == 1) {
			ifIS = strList[0].equalsIgnoreCase(TAG_BODY);
		} else if (strList.length == 2) {
			ifIS = strList[1].equalsIgnoreCase(TAG_BODY);
		}
		return ifIS;
	}

	/**
	 * A class used to store "Name"-"Value" pair of an argument
	 * */
	public class ArgInfo {
		private String mName = null;
		private String mValue = null;

		public ArgInfo(String na, String val) {
			this.mName = na;
			this.mValue = val;
		}

		public String getName() {
			return mName;
		}

		public String getValue() {
			return mValue;
		}
	}

}
