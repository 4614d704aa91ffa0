/*
 * A variant of the SAX rewriter for interface files. It reuses the parse run in the constructor,
 * the output helpers and the end tags. It writes the interface DOCTYPE instead of the graph
 * DOCTYPE. Its own rules handle text for the procedure, ecran, basEcran, texte, zone and interface
 * elements.
 */
package nos.utils;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ParserInt extends ParserNod {

	public ParserInt(String nomfichier) throws SAXException, IOException {
		super(nomfichier);
	}

	public void startDocument() throws SAXException {
		emit("<?xml version='1.0' encoding='iso-8859-1' standalone='no'?>");
		nl();
		emit("<!DOCTYPE interface SYSTEM '../edinos.int.dtd'>");
	}

	public void startElement(String namespaceURI, String localName, String qualifiedName, Attributes attrs) throws SAXException {
		noeud = localName;
		nl();
		emit("<" + localName);
		// For procedure, ecran and basEcran, the start tag is left open so that characters can add
		// the nom attribute and close it.
		if ((noeud != "procedure") && (noeud != "ecran") && (noeud != "basEcran")) {
			emit(">");
		}
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		String chaine = new String(ch, start, length);
		if (chaine.trim().equals("")) {
			return;
		}
		else {
			if (noeud == "procedure") {
				String[] tab = chaine.split(" ");
				// Only the first space-separated token is kept; for example, "accueil 3 x" gives
				// nom="accueil".
				emit(" nom=\"" + tab[0] + "\">");
			}
			else if (noeud == "ecran") {
				String[] tab = chaine.split(" ");
				emit(" nom=\"" + tab[0] + "\">");
			}
			else if (noeud == "basEcran") {
				String[] tab = chaine.split(" ");
				emit(" nom=\"" + tab[0] + "\">");
			}
			else if ((noeud == "texte") || (noeud == "zone")) {
				// Text of texte and zone is written untrimmed on a new line, keeping its spacing;
				// text inside interface is dropped.
				nl();
				emit(chaine);
			}
			else if (noeud == "interface") { }
			else {
				// Text of any other element is trimmed and written on its own line.
				nl();
				emit(chaine.trim());
			}
		}
	}

}
