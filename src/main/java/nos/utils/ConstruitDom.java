/*
 * Parses the XML file named at construction into a validated DOM document, resolving DTDs through
 * MonResolver and turning every parse warning or error into an exception. Callers run
 * testeEtChargeXML first and then read document(), which is null until a load succeeds.
 */
package nos.utils;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import nos.obj.Edi;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 *
 * permet de construire un document DOM
 */
public class ConstruitDom extends DefaultHandler {
    private Document document;

    private String nomFichier;

    public ConstruitDom(String nom) {
        this.nomFichier=nom;
    }

    private void chargeXML() throws SAXException, IOException {
        DocumentBuilderFactory factory;
        factory = DocumentBuilderFactory.newInstance();
        // Validation checks the file against its DTD, and each problem it finds is reported to
        // this handler.
        factory.setValidating(true);
        try  {
            DocumentBuilder builder = factory.newDocumentBuilder();
            // With this object as the handler, error and warning below throw, so the parse stops
            // at the first problem.
            builder.setErrorHandler(this);
            builder.setEntityResolver(new MonResolver());
            document=  builder.parse(new File(this.nomFichier));
        } catch (SAXException sxe) {
            throw sxe;
        } catch (ParserConfigurationException pce) {
            pce.printStackTrace();
        } catch (IOException ioe) {
            throw ioe;
        }
    }

    /**
     * Returns true only when chargeXML ran to its end; any exception is printed, its message is
     * shown through Edi.nos().montreInfo, and false is returned.
     */
    public boolean testeEtChargeXML() {
        try {
            chargeXML();
            return true;
        } catch (Exception t) {
            t.printStackTrace();
            Edi.nos().montreInfo(t.getMessage()) ;
            return false;
        }
    }


    /**
     * Rethrowing makes a DTD validity error abort the parse, so testeEtChargeXML returns false.
     */
    public void error (SAXParseException e) throws SAXParseException{
        throw e ;
    }

    /**
     * Warnings are treated as strictly as errors: they also abort the load.
     */
    public void warning (SAXParseException err) throws SAXParseException {
        throw err ;
    }

    public Document document() {
        return this.document;
    }
}
