/*
 * Sends both shadowed parse overloads through one private helper, which builds a new
 * namespace-aware JDK SAX reader on each call and feeds its events to the caller's ContentHandler.
 * The string overload wraps the text in a reader, and the stream overload also names the stream's
 * charset. Parser setup and I/O failures leave the helper only as SAXException.
 */
package com.norbera.voa;

import android.util.Xml;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * The host's part of android.util.Xml.parse: a device parses with its native Expat library, which
 * Robolectric lacks, so the JDK's namespace-aware SAX parser stands in for it.
 */
@Implements(Xml.class)
public class ShadowXml {

    @Implementation
    protected static void parse(String xml, ContentHandler contentHandler) throws SAXException {
        parse(new InputSource(new StringReader(xml)), contentHandler);
    }

    @Implementation
    protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler contentHandler)
            throws IOException, SAXException {
        InputSource source = new InputSource(in);
        // Enum constant names such as UTF_8 or ISO_8859_1 become the charset names UTF-8 and
        // ISO-8859-1.
        source.setEncoding(encoding.name().replace('_', '-'));
        parse(source, contentHandler);
    }

    private static void parse(InputSource source, ContentHandler contentHandler) throws SAXException {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(contentHandler);
            reader.parse(source);
        } catch (ParserConfigurationException | IOException e) {
            // Wrapping keeps SAXException the helper's only checked exception, so a read error
            // from the stream overload also arrives as one.
            throw new SAXException(e);
        }
    }
}
