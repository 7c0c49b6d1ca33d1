/*
 * Tests of DocumentFactory that parse XML written as strings and check the query string that
 * assembleReturnString builds from VAR and LANG elements, framed here by startedLoading=1 and
 * finishedLoading=1. Every case shares one factory, and the parse helper feeds the UTF-8 bytes of
 * each literal to parseDoc.
 */
package de.evsaria.unitracc.xmldata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.dom4j.Document;
import org.junit.Test;

public class DocumentFactoryTest {
    private final DocumentFactory factory = new DocumentFactory(null);

    private Document parse(String xml) {
        return factory.parseDoc(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void unusableLangTakesEachVariablesFirstLanguage() throws Exception {
        Document doc = parse("<L><VAR id='a'><LANG id='de'>A</LANG><LANG id='en'>B</LANG></VAR></L>");
        // A lang value containing quotes matches no LANG id, and the expected answer takes the
        // first LANG of each VAR, so a comes out as A.
        assertEquals("startedLoading=1&a=A&finishedLoading=1", factory.assembleReturnString(doc, "en' or '1"));
    }

    @Test
    public void eachVariableTakesItsOwnValueOrEmpty() throws Exception {
        Document doc = parse("<L><VAR id='a'><LANG id='en'>A</LANG></VAR><VAR id='b'><LANG id='de'>B</LANG></VAR></L>");
        assertEquals("startedLoading=1&a=A&b=&finishedLoading=1", factory.assembleReturnString(doc, "en"));
        assertEquals("startedLoading=1&finishedLoading=1", factory.assembleReturnString(parse("<L/>"), "en"));
        doc = parse("<L><VAR id='a'><LANG id='de'>A</LANG></VAR><VAR id='b'><LANG id='en'>B</LANG><LANG id='all'>C</LANG></VAR>"
                + "<VAR id='c'><LANG id='en'>D</LANG></VAR></L>");
        // a has only de and so stays empty; b holds both en and all, and the expected B shows that
        // the exact language wins over all.
        assertEquals("startedLoading=1&a=&b=B&c=D&finishedLoading=1", factory.assembleReturnString(doc, "en"));
    }

    @Test
    public void brokenDocumentIsNotParsed() {
        assertNull(parse("<L><VAR id='a'>"));
    }
}
