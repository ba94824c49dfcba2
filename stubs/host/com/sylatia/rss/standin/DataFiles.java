// Stand-in server helper: reads the documents kept in stubs/data (relative to the Maven basedir),
// as bytes, text or XML, and the localized texts (eu/es attributes) of their elements.
package com.sylatia.rss.standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class DataFiles {

    private DataFiles() {
    }

    public static File file(String name) {
        return new File("stubs/data", name);
    }

    /** The document's bytes, or null when there is no such document. */
    public static byte[] bytes(String name) throws IOException {
        File f = file(name);
        return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    /** The document's root element (parsed afresh, so edits show at once); IOException if missing. */
    public static Element xml(String name) throws IOException {
        File f = file(name);
        if (!f.isFile())
            throw new IOException("no data document " + f);
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
            return doc.getDocumentElement();
        } catch (Exception e) {
            throw new IOException("bad data document " + f + ": " + e, e);
        }
    }

    /** The element's direct children with this tag, in document order. */
    public static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && ((Element) n).getTagName().equals(tag))
                list.add((Element) n);
        return list;
    }

    /** The first direct child with this tag, or null. */
    public static Element child(Element parent, String tag) {
        List<Element> list = children(parent, tag);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The child's text in this locale: its attribute named after the locale (eu when absent), else its text. */
    public static String local(Element parent, String tag, String locale) {
        Element c = child(parent, tag);
        if (c == null)
            return null;
        if (c.hasAttribute(locale))
            return c.getAttribute(locale);
        if (c.hasAttribute("eu"))
            return c.getAttribute("eu");
        return c.getTextContent().trim();
    }

    /** The attribute's value, or null when the element lacks it. */
    public static String attr(Element e, String name) {
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }
}
