package nos.obj;

import java.awt.Dimension;
import java.io.File;
import java.io.Serializable;

import nos.run.Bilan;

import org.jdom.Element;
import org.w3c.dom.Document;

/**
 * A graph is reached through its first node. Its saved content and its membership test both come
 * from the nodes reachable from there.
 */
public class Graphe implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nom;
	private Document doc;
	private String docURI;

	// Permet de manipuler objet graphe
	private NoS premierNoS;
	private Dimension taille;

	public Graphe(String s) {
		nom = s;
		// Default window size until setTaille is called.
		taille = new Dimension(600, 440);
	}

	/**
	 * methode qui renvoie le document DOM du Graphe
	 */
	public Document getDoc() {
		return doc;
	}

	/**
	 * methode qui renvoie l'URI du graphe
	 */
	public String getDocURI() {
		return docURI;
	}

	/**
	 * methode qui renvoie le nom du graphe
	 */
	public String getNom() {
		return nom;
	}

	public NoS getPremierNoS() {
		return premierNoS;
	}

	/**
	 * methode qui reconstruit le document JDOM du graphe
	 */
	public org.jdom.Document reconstruitDoc(String uri) {
		// Built from the node objects, not from the stored doc. Every nos element comes before any
		// suivantsVue. Empty actions, rules or comments, and nodes without successors, produce no
		// element.
		Element nosElem = null, actElem = null, choixElem = null, comElem = null, suivElem = null, destElem = null;
		// l'element racine est un element de type graphe
		Element racine = new Element("graphe");
		racine.setAttribute("nom", getNom());
		for (NoS nos : getPremierNoS().tousLesNoSSuivants()) {
			// on ajoute l'element de type nos et on lui precise son attribut
			// ainsi que sa position x y
			nosElem = new Element("nos");
			nosElem.setAttribute("nom", nos.getNom());
			nosElem.setAttribute("position", nos.getPosition());
			if (nos.getActions().length() > 0) {
				actElem = new Element("actions");
				actElem.setText(nos.getActions());
				nosElem.addContent(actElem);
			}
			if (nos.getRegles().length() > 0) {
				choixElem = new Element("choix");
				choixElem.setText(nos.getRegles());
				nosElem.addContent(choixElem);
			}
			if (nos.getCommentaires().length() > 0) {
				comElem = new Element("commentaires");
				comElem.setText(nos.getCommentaires());
				nosElem.addContent(comElem);
			}
			racine.addContent(nosElem);
		}

		// On s'occupe ensuite de la construction des elements
		// de type suivantsVue
		for (NoS nos : getPremierNoS().tousLesNoSSuivants()) {
			if (!nos.getSuivants().isEmpty()) {
				suivElem = new Element("suivantsVue");
				suivElem.setAttribute("origine", nos.getNom());
				for (String s : nos.getSuivants()) {
					destElem = new Element("dest");
					destElem.setText(s);
					suivElem.addContent(destElem);
				}
				racine.addContent(suivElem);
			}
		}

		org.jdom.Document jdoc = new org.jdom.Document(racine);
		jdoc.setBaseURI(uri);
		return jdoc;
	}
	
	/**
	 * methode qui permet d'initialiser le document DOM du graphe
	 */
	public void setDoc(Document d) {
		doc = d;
	}

	/**
	 * methode qui permet d'initialiser l'URI du graphe
	 */
	public void setDocURI(String str) {
		docURI = str;
	}

	/**
	 * methode qui permet d'initialiser le nom du graphe
	 */
	public void setNom(String s) {
		nom = s;
	}

	public void setPremierNoS(NoS noS) {
		premierNoS = noS;
	}

	public Bilan bilan() {
		Bilan bilan = new Bilan();
		try {
			bilan.lance(premierNoS);
		}
		catch (StackOverflowError e) {
	        e.printStackTrace();
			Edi.nos().message("Erreur lors du calcul du bilan. ...");
			Edi.nos().montre("Erreur lors du calcul du bilan. ...");
        }
		return bilan;
	}

	public void setTaille(Dimension size) {
		taille = size;
	}

	public Dimension getTaille() {
		return taille;
	}

	public boolean contientNos(String nomNos) {
		for (NoS n : premierNoS.tousLesNoSSuivants()) {
			if (n.getNom().equals(nomNos)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * methode qui permet de supprimer le fichier du graphe
	 */
	public void supprimeFichier() {
		File f = new File(docURI);
		boolean res = f.delete();
		// A failed delete, including when the file was never written, is only reported and never
		// thrown.
		if (!res) {
			String s = "Problème lors de la suppression du fichier <" + docURI + ">...";
			Edi.nos().message(s);
			Edi.nos().montreAvertissement(s);
		}
	}
}
