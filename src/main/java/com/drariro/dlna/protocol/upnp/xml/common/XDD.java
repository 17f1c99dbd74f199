/*
 * Provides the lookup helpers shared by the description parsers, which read a DOM element tree.
 * Both helpers return null for a null element or when nothing matches.
 */
package com.drariro.dlna.protocol.upnp.xml.common;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class XDD {
    /**
     * getElementsByTagName matches at any depth, not only direct children, so the first match in
     * document order wins.
     */
    protected String getValue(Element node, String tagName) {
        String value = null;
        if (node == null) {
            return value;
        }

        NodeList tags = node.getElementsByTagName(tagName);
        if (tags != null && tags.getLength() > 0) {
            Element tag = (Element) tags.item(0);
            value = tag.getTextContent();
        }

        return value;
    }

    protected Element getChild(Element node, String tagName) {
        Element element = null;
        if (node == null) {
            return element;
        }

        NodeList tags = node.getElementsByTagName(tagName);
        if (tags != null && tags.getLength() > 0) {
            element = (Element) tags.item(0);
        }

        return element;
    }
}
