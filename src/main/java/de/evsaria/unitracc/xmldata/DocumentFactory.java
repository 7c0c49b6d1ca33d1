/*
 * Parses XML from a URL, a stream or an infobit's current version with dom4j. It turns the
 * document's VAR elements into a URL-encoded name=value string framed by startedLoading=1 and
 * finishedLoading=1. The parseDoc overloads share one reader setup, and on failure they log and
 * return null instead of throwing. assembleReturnString calls selectXPath for the variable names
 * and then reads one language value per VAR element, so it needs an already parsed document.
 */
package de.evsaria.unitracc.xmldata;

import com.infodesire.infobit.InfobitException;
import com.infodesire.infobit.InfobitManager;
import com.infodesire.infobit.InfobitSecurityException;
import com.infodesire.infobit.data.Infobit;
import com.infodesire.infobit.data.PrimitiveContent;

import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.InvalidXPathException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Diese Klasse beinhaltet mehrere Hilfsmethoden, um ein
 * Dokument (InfobitID, File, URL) mittels
 * dom4j zu parsen und die Variablen-Informationen in einen
 * URL-kodierten String zu "verpacken".
 */
public class DocumentFactory {
    private static Log log = LogFactory.getLog(DocumentFactory.class);

    /**
     * Infobit store, used only by the parseDoc overload that takes an infobit path.
     */
    private InfobitManager _manager;

    public DocumentFactory( InfobitManager manager ){
        this._manager = manager;
    }

    /**
     * Each parse gets a fresh reader whose entity resolver answers every external entity or DTD
     * lookup with empty content, so a document that declares a DTD is parsed without loading it.
     */
    private static SAXReader createReader() {
        SAXReader reader = new SAXReader();
        reader.setEntityResolver(new EntityResolver() {
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        return reader;
    }

    protected Document parseDoc(URL url) {
        try {
            SAXReader read = createReader();
            return read.read(url);
        } catch (DocumentException ex) {
          log.error("Das eingelesene Dokument ist ungültig:"+ ex.toString() );

          return null;
        }
    }

    /**
     * Loads the infobit at this path and parses the string content of its actual version; missing
     * content, a parse error, an infobit error or a security refusal is logged and yields null.
     */
    protected Document parseDoc(String infobitPath) {
        try {
            Infobit infobit = _manager.getInfobit( infobitPath );
            SAXReader read = createReader();

            if (infobit.getActualVersion().getContent() != null ) {
                StringReader sReader = new StringReader( _manager.getString( (PrimitiveContent) infobit.getActualVersion().getContent() ) );
                return read.read(sReader);
            } else {
                // Throwing here sends the missing-content case through the same logging and null
                // return as a malformed document.
                throw new DocumentException();
            }
        } catch (DocumentException ex) {
          log.error("Das eingelesene Dokument ist ungültig:"+ ex.toString() );

          return null;
        } catch( InfobitException ex ){
            log.error("InfobitException during Document processing:"+ ex.toString() );

            return null;
        } catch( InfobitSecurityException ex ){
            log.error("InfobitSecurityException during Document processing:"+ ex.toString() );

            return null;
        }
    }

    protected Document parseDoc(InputStream input) {
        try {
            SAXReader read = createReader();
            return read.read(input);
        } catch (DocumentException ex) {
          log.error("Das eingelesene Dokument ist ungültig:"+ ex.toString() );

          return null;
        }
    }

    protected ArrayList selectXPath(Document doc,String XPath)
        throws  InvalidXPathException{
        ArrayList ergebnisListe = new ArrayList();

        List liste = doc.selectNodes(XPath);
        if (liste.size() == 0) {
            log.error("Kein Knoten gefunden [" + XPath + "]");

            return ergebnisListe;
        }

        for (int i = 0; i < liste.size(); i++){
            Node thisNode = (Node) liste.get(i);
            ergebnisListe.add(thisNode.valueOf("."));
        }

        return ergebnisListe;
    }

    /**
     * A null document from a failed parseDoc makes the first node selection throw, so callers must
     * catch exceptions here.
     */
    protected String assembleReturnString(Document doc, String lang) throws Exception {
        String name = "//VAR/@id";
        String value = "";

        // Ueberpruefen, ob eine Sprache explizit uebergeben wurde.
        // Sprachen mit Hochkomma wuerden den XPath-Ausdruck aufbrechen.
        if (lang != null && lang.length() >= 2 && lang.indexOf('\'') < 0) {
            // Selects the LANG child whose id equals the language or is 'all', and valueOf takes
            // the first such node; with lang "en" the expression is LANG[@id='en' or @id='all']. A
            // null, one-letter or quoted language instead reads the first LANG child.
            value = "LANG[@id='" + lang + "' or @id='all']";
        } else {
            value = "LANG[1]";
        }

        // Names and the VAR nodes below come from the same VAR elements with an id in document
        // order, so index i refers to the same element in both lists.
        ArrayList names = selectXPath(doc, name);
        // Je Variable genau ein Wert, damit Namen und Werte zusammenpassen
        List vars = doc.selectNodes("//VAR[@id]");

        StringBuffer returnString = new StringBuffer("startedLoading=1");
        for (int i = 0; i < names.size(); i++){

            // A VAR with no matching LANG child gives an empty value rather than failing.
            String val = ((Node) vars.get(i)).valueOf(value);

            // For a VAR with id greeting whose matching LANG text is Hello World, this appends
            // &greeting=Hello+World.
            returnString.append("&"+ URLEncoder.encode((String) names.get(i)) +
                    "=" + URLEncoder.encode(val));
        }

        // The closing marker is appended even when no VAR was found, giving
        // startedLoading=1&finishedLoading=1.
        returnString.append("&finishedLoading=1");

        return returnString.toString();
    }
}
