/*
 * Writes a JDOM document back to the file named by its base URI, with a DOCTYPE added. The
 * constructor records the path and tries a DOM conversion that only prints failures. sauveJ then
 * pretty-prints the document in ISO-8859-1.
 */
package nos.utils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jdom.DocType;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.helpers.DefaultHandler;

public class SauveDom extends DefaultHandler {
    private String nomFichier;
    private org.jdom.Document jdoc ;



    public SauveDom(org.jdom.Document doc) {
        this.jdoc=doc;
        // The base URI is used as a file path; ToolNos.ChargeJDom sets it to the loaded file name.
        this.nomFichier= doc.getBaseURI();

        try {
            ToolNos.JDOMtoDOM(doc);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sauveJ(String dtd,String doctype) throws FileNotFoundException,IOException {
        DocType dt = new DocType(doctype,dtd);
        jdoc.setDocType(dt);
        Format f=Format.getPrettyFormat();
        // PRESERVE leaves text content exactly as it is, while elements are still indented.
        f.setTextMode(Format.TextMode.PRESERVE);
        f.setEncoding("iso-8859-1");
        XMLOutputter sortie = new XMLOutputter(f);
        // The existing file is overwritten, and the stream is closed even if output throws.
        try (FileOutputStream out = new FileOutputStream(this.nomFichier)) {
            sortie.output(jdoc,out);
        }
    }
}
