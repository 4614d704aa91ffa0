/*
 * Rewrites an XML graph file into the nod format. A SAX parse runs entirely inside the
 * constructor, with this object as content handler. Each piece of output goes both to standard
 * output and to the static string res, which resultat returns. Because out and res are static,
 * every new instance, ParserInt included, resets them, so a result must be read before another
 * parser is built.
 */
package nos.utils;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class ParserNod extends DefaultHandler {

	/**
	 * Holds the local name of the latest start element; characters uses it to choose how text is
	 * rewritten.
	 */
	protected String noeud;
	protected static Writer out;
	protected static String res;

	public ParserNod(String nomfichier) throws SAXException, IOException {
		// Une instance du parser
		XMLReader saxReader = null;
		// Takes the first word of os.name; for example, "Mac OS X" gives Mac.
		String nomSysteme = System.getProperty("os.name").split(" ")[0];
		if (nomSysteme.equals("Mac")) {
			// On Mac, a reader is requested by the class name of the JDK's internal Xerces parser;
			// Windows and all other systems get the default reader.
			saxReader = XMLReaderFactory.createXMLReader("com.sun.org.apache.xerces.internal.parsers.SAXParser");
		}
		if (nomSysteme.equals("Windows")) {
			saxReader = XMLReaderFactory.createXMLReader();
		}
		// Autres systèmes : parser par défaut
		if (saxReader == null) {
			saxReader = XMLReaderFactory.createXMLReader();
		}
		out = new OutputStreamWriter(System.out);
		res = "";
		// The handler must be set before parse, which runs synchronously and fires every callback
		// before the constructor returns.
		saxReader.setContentHandler(this);
		// On précise le fichier XML à parser
		saxReader.parse("file:" + nomfichier);
	}

	public void setDocumentLocator(Locator locator) {
	}

	public void startDocument() throws SAXException {
		emit("<?xml version='1.0' encoding='iso-8859-1' standalone='no'?>");
		nl();
		emit("<!DOCTYPE graphe SYSTEM '../edinos.nod.dtd'>");
	}

	public void endDocument() throws SAXException {
	}

	public void startPrefixMapping(String prefix, String uri) throws SAXException {
	}

	public void endPrefixMapping(String prefix) throws SAXException {
	}

	public void startElement(String namespaceURI, String localName, String qualifiedName, Attributes attrs) throws SAXException {
		noeud = localName;
		nl();
		emit("<" + localName);
		// For nos, graphe and suivantsVue, the start tag is left open because characters adds
		// their attributes and the closing bracket.
		if ((noeud != "nos") && (noeud != "graphe") && (noeud != "suivantsVue")) {
			emit(">");
		}
	}

	public void endElement(String namespaceURI, String localName, String qualifiedName) throws SAXException {
		nl();
		emit("</" + localName + ">");
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		String chaine = new String(ch, start, length);
		if (chaine.trim().equals("")) {
			return;
		}
		else {
			if (noeud == "nos") {
				String[] tab = chaine.split(" ");
				emit(" nom=\"" + tab[0] + "\"");
				// Tokens one to three are joined with no separator; for example, "A 10 20 30"
				// gives nom="A" position="102030". Text with fewer than four tokens throws
				// ArrayIndexOutOfBoundsException.
				emit(" position=\"" + tab[1] + tab[2] + tab[3] + "\">");
			}
			else if (noeud == "graphe") {
				// The text of graphe becomes nom whole and untrimmed.
				emit(" nom=\"" + chaine + "\">");
			}
			else if (noeud == "suivantsVue") {
				String[]  tab = chaine.split(" ");
				// The first token is the origin, and each later token becomes a dest line; for
				// example, "a b c" gives origine="a"> followed by <dest>b</dest> and
				// <dest>c</dest>.
				emit(" origine=\"" + tab[0] + "\">");
				for (int i = 1; i < tab.length; i++) {
					nl();
					emit(" <dest>" + tab[i] + "</dest>");
				}
			}
			else {
				nl();
				emit(chaine.trim());
			}
		}
	}

	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
	}

	public void processingInstruction(String target, String data) throws SAXException {
	}

	public void skippedEntity(String name) throws SAXException {
	}

	protected void emit(String s) throws SAXException {
		try {
			out.write(s);
			// Output is flushed on every emit, while nl only writes. I/O errors are wrapped in
			// SAXException, which stops the parse.
			out.flush();
			res = res + s;
		} catch (IOException e) {
			throw new SAXException("I/O error", e);
		}
	}

	protected void nl() throws SAXException {
		// Uses the platform line separator, so res differs between Windows and other systems.
		String lineEnd =  System.getProperty("line.separator");
		try {
			out.write(lineEnd);
			res = res + lineEnd;
		} catch (IOException e) {
			throw new SAXException("I/O error", e);
		}
	}

	public String resultat() {
		return res;
	}

}
