// Stand-in for Android's native Expat behind android.util.Xml.parse (Robolectric has no Expat):
// a Robolectric shadow that parses with the JDK's namespace-aware SAX parser instead.
package com.sylatia.rss.standin;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * All three parse overloads hand an InputSource to run, which builds a fresh namespace-aware JDK
 * SAX reader per call, sets the caller's handler and rethrows fatal errors. With an encoding
 * given, the stub decodes the bytes itself and drops one leading byte-order mark.
 */
@Implements(Xml.class)
public class ShadowXml {

    @Implementation
    protected static void parse(String xml, ContentHandler contentHandler) throws SAXException {
        try {
            run(new InputSource(new StringReader(xml)), contentHandler);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Implementation
    protected static void parse(Reader in, ContentHandler contentHandler)
            throws IOException, SAXException {
        run(new InputSource(in), contentHandler);
    }

    /** Like Expat, a given encoding overrides the one the document declares. */
    @Implementation
    protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler contentHandler)
            throws IOException, SAXException {
        if (in == null)
            throw new SAXException("No input specified.");
        if (encoding == null) {
            run(new InputSource(in), contentHandler);
            return;
        }
        // US_ASCII -> US-ASCII, UTF_8 -> UTF-8, UTF_16 -> UTF-16, ISO_8859_1 -> ISO-8859-1
        String charset = encoding.name().replace('_', '-');
        PushbackReader reader = new PushbackReader(new InputStreamReader(in, charset), 1);
        int first = reader.read();
        if (first != -1 && first != '\uFEFF')
            reader.unread(first);
        run(new InputSource(reader), contentHandler);
    }

    private static void run(InputSource source, ContentHandler contentHandler)
            throws IOException, SAXException {
        if (source.getCharacterStream() == null && source.getByteStream() == null
                && source.getSystemId() == null)
            throw new SAXException("No input specified.");
        XMLReader reader;
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            reader = factory.newSAXParser().getXMLReader();
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
        reader.setContentHandler(contentHandler);
        // Fatal errors throw (as with Expat) instead of also being printed to stderr.
        reader.setErrorHandler(new DefaultHandler() {
            @Override
            public void fatalError(SAXParseException e) throws SAXException {
                throw e;
            }
        });
        reader.parse(source);
    }
}
