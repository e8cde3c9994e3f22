// Stand-in for the ALM server: the DOM helper of its core utilities.
package com.cydevia.core.util.xml;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class DOMHelper {

    private DOMHelper() {
    }

    /**
     * Parses an XML text; document type declarations are refused.
     */
    @NotNull
    public static Document parseDocument(@NotNull String xml)
            throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    /**
     * The first child element of parent (a document or an element) with the given name, or null.
     */
    @Nullable
    public static Element getContainedElement(@NotNull Node parent, @NotNull String name) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && name.equals(((Element) child).getTagName())) {
                return (Element) child;
            }
        }
        return null;
    }

    /**
     * The attribute's value, or null when the element has no such attribute.
     */
    @Nullable
    public static String getAttributeValue(@NotNull Element element, @NotNull String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }
}
