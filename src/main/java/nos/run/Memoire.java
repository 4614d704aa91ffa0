package nos.run;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import nos.obj.Edi;
import nos.obj.NoS;
import nos.utils.ToolNos;

// représente l'état des connaissances du moteur. On trouvera :
// -les différents objets rencontrés depuis le début de la session
// de consultation
// -l'historique des faits trouvés par le moteur
// -le parcours des NoS
// sous cette forme :
// [NodMem : nomObjet1] [NoS 1.1] [NoS 1.2]...[NoS 1.N]
// [NodMem : nomObjet2] [NoS 2.1] [NoS 2.2]...[NoS 2.N] etc…
@XmlRootElement
public class Memoire implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private List<NodMem> listeObjets =  new ArrayList<NodMem>();
	private List<String> parcours = new ArrayList<String>();
	private List<List<String>> historique = new ArrayList<List<String>>();
	private Histo historiqueFaits = new Histo();
	private String procCourante;
	private MoteurBilan moteurBilan;

	public Memoire() {
		// Every reader in this class iterates getFaitsconnus() without a null check, so the list
		// is set up here.
		historiqueFaits.setFaitsconnus(new ArrayList<FaitRenvoye>());
	}

	// pour un fait "objet.prop1.prop2 valeur" :
	// crée si nécessaire les NodMem de l'objet et de chaque propriété
	// reliés par des choix "si: prop alorsAller: prop",
	// puis ajoute (ou remplace) le choix "si: prop2 alorsAller: valeur" sur le dernier NodMem.
	// Pour un fait sans propriété, ajoute "aller: valeur" à l'objet.
	public void ajoute(String elem) {
		String[] tab = null;
		String[] tabProps = null;
		String[] tabFaits = null;
		NodMem n = null;
		NodMem dernier = null;
		
		tab = elem.split(" ");
		if (tab.length == 0) {
			return;

		} // sinon il y a au moins l'expression "objet . propriété" dans tous les cas
		// Example "voiture.moteur.type diesel": voiture is the object, moteur and type become
		// chained NodMem, propriete is "type" and "diesel" is the value.
		tabProps = tab[0].split("\\.");
		
		if (contientObjet(tabProps[0])) {
			n = getObjet(tabProps[0]);
		} else {
			n = new NodMem(tabProps[0]);
			ajouteObjet(n);
		}
		int i;
		for (i = 1; tabProps.length > i; i++) {
			n = n.creeNodMemSiNecessaire("si: " + tabProps[i] + " alorsAller: " + tabProps[i], tabProps[i]); // on suppose que nodMem ne peut pas être null
		}
		String propriete;
		if (tabProps.length == 1) {
			propriete = tabProps[0];
		} else {
			propriete = tabProps[i - 1];
		}
		if (tab.length > 1) {
			if (Edi.nos().contientProprieteTypee(tab[0])) {
				dernier = new NodMem(tab[1]);
				
			} else {
				// For an untyped property, the value must name an object already in memory, and
				// that object's resolved node becomes the target. If no such object exists,
				// nothing is attached.
				tabFaits = tab[1].split("\\.");
				NodMem nodVal = getObjet(tabFaits[0]);
				if (nodVal != null) {
					// évaluation de la valeur dans une mémoire temporaire
					MoteurTrouve moteur = new MoteurTrouve(nodVal);
					// A scratch memory holds each path segment as a fact with an empty action. The
					// walk then sees only this path, and this memory's history is not touched.
					Memoire m = new Memoire();
					for (String s : tabFaits) {
						m.ajoute("", s);
					}
					moteur.declencheAvec(m);
					dernier = (NodMem) moteur.getNoS();
				}
			}
		} else if (tabProps.length > 1) {
			// A fact with a path but no value points the last property to a node of its own name.
			dernier = new NodMem(propriete);
		}
		// dernier stays null for an unresolved value and for a single word without a dot or value;
		// the latter only registers the object.
		if (dernier != null) {
			if (tabProps.length > 1) { // on est au milieu d'un arbre global. Même si l'affectation ne concerne qu'un seul facteur (celui en fin d'arbre), elle peut impacter les propriétés précédentes
				// An existing choice for the same property is replaced, so a later value overrides
				// an earlier one instead of adding a second branch.
				if (n.choixExisteDeja(propriete)) {
					n.remplaceChoix(propriete, "si: " + propriete + " alorsAller: " + dernier.getNom(), dernier);
				} else {
					n.ajouteChoixSiNecessaire("si: " + propriete + " alorsAller: " + dernier.getNom(), dernier);
				}
			} else { // cas du doublon général
				n.ajouteChoixSiNecessaire("aller: " + dernier.getNom(), dernier);
			}
			
		}
		
	}

	// les doubles quotes sont retirées du fait, sauf pour l'action "afficher"
	// puis le fait est ajouté à l'historique et en mémoire
	public void ajoute(String nomAction, String nomFait) {
		// The value is normalized before quotes are stripped, and the history and the tree receive
		// the same resulting text.
		nomFait = ToolNos.traiteValeur(nomFait);

		if ((nomAction != null && nomAction.equals("afficher"))) {
			// on garde les doubles quotes
		} else {
			nomFait = ToolNos.retireDoublesQuotes(nomFait);
		}

		ajouteHisto(nomAction, nomFait);
		ajoute(nomFait);
	}

	public void ajouteFait(String nomFait) {
		// Uses the action last set by ajouteProc, which is null if none was set.
		ajoute(procCourante, nomFait);
	}
	
	private void ajouteHisto(String nomAction, String nomFait) {
		List<String> ent = new ArrayList<String>();
		ent.add(nomAction);
		ent.add(nomFait);
		historique.add(ent);
		FaitRenvoye f = new FaitRenvoye();
		f.setAction(nomAction);
		f.setFait(nomFait);
		
		historiqueFaits.ajoute(f);
	}
	
	private void ajouteObjet(NodMem n) {
		listeObjets.add(n);
	}

	public void ajouteParcours(String nom) {
		// Keeps the first-visit order without duplicates.
		if (!parcours.contains(nom)) {
			parcours.add(nom);
		}
	}

	public void ajouteProc(String nomActionCourante) {
		this.procCourante = nomActionCourante;
	}

	private boolean ajouteResultat(boolean nouveauRes, boolean ancienRes, String contexte) {
		// An empty context means the first term. Any context other than ET or OU yields false.
		if (contexte.length() == 0) {
			return nouveauRes;
		} else {
			if (contexte.equals("ET")) {
				return ancienRes && nouveauRes;
			} else {
				if (contexte.equals("OU")) {
					return ancienRes  || nouveauRes;
				} else {
					return false;
				}
			}
		}
	}

	/**
	 * Both sides are compared as integers only when both parse; otherwise they are compared as
	 * strings, lexicographically. So "9" < "10" is true, but "9a" < "10a" is false. An unknown
	 * operator gives false.
	 */
	private boolean compareOperateur(String res, String op, String res2) {
		Integer entier1 = 0;
		Integer entier2 = 0;
		try {
			entier1 = Integer.parseInt(res);
			entier2 = Integer.parseInt(res2);
		} catch (NumberFormatException e) {
			if (op.equals("=")) {
				return res.equals(res2);
			}
			if (op.equals("<>")) {
				return !res.equals(res2);
			}
			if (op.equals(">")) {
				return (0 < res.compareTo(res2));
			}
			if (op.equals(">=")) {
				return (0 <= res.compareTo(res2));
			}
			if (op.equals("<")) {
				return (res.compareTo(res2) < 0);
			}
			if (op.equals("<=")) {
				return (res.compareTo(res2) <= 0);
			}
		} 
		if (op.equals("=")) {
			return (entier1.intValue() == entier2.intValue());
		}
		if (op.equals("<>")) {
			return (entier1.intValue() != entier2.intValue());
		}
		if (op.equals(">")) {
			return (entier1 > entier2);
		}
		if (op.equals(">=")) {
			return (entier1 >= entier2);
		}
		if (op.equals("<")) {
			return (entier1 < entier2);
		}
		if (op.equals("<=")) {
			return (entier1 <= entier2);
		}
		return false;
	}
	
	public boolean contientDansParcours(String s)  {	
		return parcours.contains(s);
	}

	public boolean contientObjet(String s) {
		for (NodMem n: listeObjets) {
			if (n.getNom().equals(s)) {
				return true;
			}
		}
		return false;
	}

	// copie la mémoire courante dans une deuxième mémoire
	public Memoire duplique() {
		Memoire copie = new Memoire();
		for (NodMem n: listeObjets) {
			copie.ajouteObjet(n);
		}
		for (String s: parcours) {
			copie.ajouteParcours(s);
		}
		for (List<String> e: historique) {
			copie.ajouteHisto(e.get(0), e.get(1));
		}
		return copie;
	}

	// renvoie la position de la parenthèse fermante du niveau supérieur
	// à partir de l'index envoyé en paramètre
	private int elemDans(List<String> l, int i) {
		int index = i + 1;
		// Depth starts at 1 because l[i] is the opening parenthesis. With "(", "x", "(", "y", ")",
		// ")" and i = 0, this returns 5.
		int nbPar = 1;
		// si c'est une paire de parenthèses, pas besoin d'analyser
		if (l.get(index) == ")") {
			return 0;
		}
		while (index < l.size()) {
			if (l.get(index).equals(")")) {
				if (nbPar == 1) {
					return index;
				} else {
					nbPar--;
				}
			}
			if (l.get(index).equals("(")) {
				nbPar++;
			}
			index++;
		}
		return 0;
	}
	
	private boolean evalueElem(List<String> l) throws NoSException {
		boolean resultat = false;
		String boucle = "";
		ArrayList<Object> listeMotsCles = 
                Collections.list(new StringTokenizer("OU ET NON ) ("));
		int compteur = 0;
		String element = l.get(compteur);
		if (listeMotsCles.contains(element)) {
			if (element.equals("(")) {
				int fin = elemDans(l, compteur);
				// The first term has no context yet, so ajouteResultat simply takes its value.
				resultat = ajouteResultat(evalueElem(l.subList(compteur + 1, fin)), resultat, boucle);
				compteur = fin;							
			}
			// NON applies only to a parenthesized group; anything else throws.
			if (element.equals("NON")) {
				compteur++;
				if (!l.get(compteur).equals("(")) {
					throw new NoSException();
				} else {
					int fin = elemDans(l, compteur);
					resultat = ajouteResultat(!evalueElem(l.subList(compteur + 1, fin)), resultat, boucle);													
					compteur = fin;
				}
			}
		} else {
			boolean resTemp = evalueProposition(element);
			resultat = ajouteResultat(resTemp, resultat, boucle);													
		}									
		// Operators at one level must all be ET or all OU, and mixing them throws, so "a ET b OU
		// c" needs parentheses. Terms are folded into resultat from left to right.
		while (compteur < l.size() - 1) {
			compteur++;
			element = l.get(compteur);
			if (element.equals("OU") || element.equals("ET")) {
				if (element.equals("OU") && boucle.length() == 0) {										
					boucle = "OU";
				}
				if (element.equals("ET") && boucle.length() == 0) {
					boucle = "ET";
				}
				if (element.equals("OU") && boucle.equals("ET")) {
					throw new NoSException();
				}
				if (element.equals("ET") && boucle.equals("OU")) {
					throw new NoSException();
				}
				compteur++;
				element = l.get(compteur);
				if (listeMotsCles.contains(element)) {
					if (element.equals("(")) {
						int fin = elemDans(l, compteur);
						resultat = ajouteResultat(evalueElem(l.subList(compteur + 1, fin)), resultat, boucle);
						compteur = fin;						
					}
					if (element.equals("NON")) {
						compteur++;
						if (l.get(compteur).equals("(")) {
							int fin = elemDans(l, compteur);
							resultat = ajouteResultat(!evalueElem(l.subList(compteur + 1, fin)), resultat, boucle);
							compteur = fin;
						} else {
							throw new NoSException();
						}
					}
				} else {
					boolean resTemp;
					try {
						resTemp = evalueProposition(element);

					} catch (NoSException e) {
						 throw e; 
					}
					resultat = ajouteResultat(resTemp, resultat, boucle);													
				}
			} else {
				throw new NoSException();
			}
		}	
		return resultat;
	}
	
	// évalue la formule booléenne passée en paramètre, ex: 
	// continent = Asie ET (effectif < 1000000 OU pays inconnu) ET pays <> France
	public boolean evalueFormule(String f) throws NoSException {
		// découpage en mots
		List<String> l = ToolNos.asArrayOfFormules(f);
		// évaluation des propriétés incluses dans des parenthèses
		return evalueElem(ToolNos.regroupeProposition(l));
	}

	// évalue une proposition de la forme "fait", "fait inconnu" ou "fait op valeur"
	private boolean evalueProposition(String s) throws NoSException {
		String op = "";
		String[] tabChaine = s.split(" ");				
		// Two words are only accepted as "fait inconnu". This is true when the object is absent
		// and false for a known plain object.
		if (tabChaine.length == 2) {
			if (!tabChaine[1].equals("inconnu")) {
				throw new NoSException();
			} else {
				String[] tabFaits = tabChaine[0].split("\\.");
				if (!contientObjet(tabFaits[0])) return true;
				if (tabFaits.length == 1) return false; // un fait simple connu n'est pas inconnu
			}
		}
		if (tabChaine.length == 3) { 
			op = tabChaine[1];							
			ArrayList<Object> listeOp = 
	                Collections.list(new StringTokenizer("= > < >= <= <>"));
			if (!listeOp.contains(op)) { 
				throw new NoSException();
			}
		}
		if (tabChaine.length > 3) {
			throw new NoSException();
		}
		String[] tabFaits = tabChaine[0].split("\\.");
		String res;
		if (!contientObjet(tabFaits[0])) {
			// quand l'objet n'existe pas, seule la comparaison
			// avec une chaîne vide est vraie
			if (op.equals("=") && tabChaine[2].equals("\"\"")) {
				return true;
			}
			return false;
		}
		res = evalueFait(tabFaits);

		// For "fait inconnu" on a path, the fact counts as unknown when the walk stops on one of
		// the path names instead of reaching a value.
		if (tabChaine.length == 2) {
			if (Arrays.asList(tabFaits).contains(res)) {
				return true;
			} else {
				return false;
			}
		}	

		
		// A bare fact holds only if the walk ends on its own last property.
		if (tabChaine.length == 1) {
			// vérifie que le fait aboutit à sa dernière propriété
			return (res.equals(tabFaits[tabFaits.length - 1]));
		}

		// A dotted right side is itself evaluated as a fact, and a plain word is taken literally.
		tabFaits = tabChaine[2].split("\\.");
		String res2;
		if (tabFaits.length == 1) {
			res2 = tabFaits[0];
		} else {
			if (!contientObjet(tabFaits[0])) {
				return false;
			}
			res2 = evalueFait(tabFaits);
		}
		
		if (op.equals("=") && res2.equals("\"\"")) { // cas d'une propriété typée sans valeur
			tabFaits = tabChaine[0].split("\\.");
			if (Arrays.asList(tabFaits).contains(res) && Edi.nos().contientProprieteTypee(tabChaine[0])) {
				return true;
			}
		}

		// When a MoteurBilan is set, it decides every comparison in place of compareOperateur.
		if (moteurBilan != null) {
			return moteurBilan.detectePropriete(tabChaine[0], res2, op);
		} else {
			return compareOperateur(res, op, res2);
		}
	}


	public String evalueFait(String[] tabFaits) {
		// Callers in this class check contientObjet before calling this.
		MoteurTrouve mt = new MoteurTrouve(getObjet(tabFaits[0]));
		Memoire m = new Memoire();
		for (String st: tabFaits) {
			m.ajoute("", st);
		}

		mt.declencheAvec(m);
		return mt.retour();
	}
	
	/**
	 * A null action never matches, even against entries whose action is null.
	 */
	public boolean actionDejaExecutee(String nomAction) {
		if (nomAction == null) {
			return false;
		}
		for (FaitRenvoye f: historiqueFaits.getFaitsconnus()) {
			if (f != null && nomAction.equals(f.getAction())) {
				return true;
				
			}
			
		}
		return false;
	}

	public boolean faitDejaRenvoye(String nomAction, String nomFait) {
		if (nomAction != null && nomFait != null) {
			for (FaitRenvoye f: historiqueFaits.getFaitsconnus()) {
				if (f != null && nomAction.equals(f.getAction()) && nomFait.equals(f.getFait())) {
					return true;
					
				}
				
			}
		}
		return false;
	}

	// renvoie la liste des faits générés uniquement 
	// ("afficher" exclu et "_" remplacé par espace)
	public List<String> getFaits() {
		List<String> l = new ArrayList<String>();
		for (FaitRenvoye f: historiqueFaits.getFaitsconnus()) {
			// Entries with a null action are skipped as well.
			if (f.getAction() != null && !f.getAction().equals("afficher")) {
				String fait = f.getFait();	
				fait = fait.replaceAll("_", " ");
				l.add(fait);
			}
		}
		return l;
	}

	// renvoie la liste des faits générés préfixée de l'action
	// ("afficher" exclu et "_" remplacé par espace)
	public List<String> getListeHistorique() {
		List<String> l = new ArrayList<String>();
		for (FaitRenvoye f: historiqueFaits.getFaitsconnus()) {
			if (f.getAction() != null && !f.getAction().equals("afficher")) {
				String fait = f.getFait();
				fait = fait.replaceAll("_", " ");
				l.add(f.getAction() + " -> " + fait);
			}
		}
		return l;
	}

	private NodMem getObjet(String ch) {
		for (NodMem n : listeObjets) {
			if (n.getNom().equals(ch)) {
				return n;
			}
		}
		return null;
	}

	@XmlElement
	public List<String> getParcours() {
		return parcours;
	}

	/**
	 * Written as the ligneHistorique line; setHistorique reads the same arrow and comma format.
	 */
	@XmlElement
	public String getHistorique() {
		return ligneHistorique();
	}

	@XmlElement
	public List<NodMem> getListeObjets() {
		return listeObjets;
	}

	public Histo getHistoriqueFaits() {
		return historiqueFaits;
	}

	// met à jour historique à partir d'une liste de faits séparés par des ","
	// préfixés par des actions (sans flèche : "afficher", flèche sans action : "ajouter")
	public void setHistorique(String histo) {
		// Example: "dem -> x, -> y, z" gives (dem, x), (ajouter, y) and (afficher, z). An action
		// written as "null" is dropped, text after the arrow is kept untrimmed, and a comma inside
		// a fact splits it.
		String[] tabChaine = histo.split(",");
		for (String e: tabChaine) {
			if (!e.contains(" -> ")) {
				if (!e.trim().isEmpty()) ajouteHisto("afficher", e.trim());
				continue;
			}
			String action = e.substring(0, e.indexOf(" -> ")).trim();
			String fait = e.substring(e.indexOf(" -> ") + 4, e.length());
			if (action.isEmpty()) action = "ajouter";
			if (!action.equals("null")) ajouteHisto(action, fait);
		}
	}

	
	// renvoie l'historique des faits sur une ligne, "_" remplacé par espace
	public String ligneHistorique() {
		String ligne = "";
		for (FaitRenvoye f: historiqueFaits.getFaitsconnus()) {
			if (f.getAction() != null) {
				String fait = f.getFait();
				String action = f.getAction();
	
				fait = fait.replaceAll("_", " ");
	
				if (!ligne.isEmpty()) {
					ligne = ligne + ", ";
				}
				// afficher facts are written bare, ajouter as " -> fait", message actions as the
				// name directly followed by the fact, and others as "action -> fait". Entries with
				// a null action are skipped.
				if (!action.equals("afficher")) {
					if (Edi.nos().contientMessage(action)) {
						ligne = ligne + action;
					} else { 
						if (action.equals("ajouter")) {
							ligne = ligne + " -> ";
						} else {
							ligne = ligne + action + " -> "; 
						}
					}
				}
				ligne = ligne + fait;
			}
		}
		return ligne;
	}

	public String ligneHistorique(MoteurBilan cycle) {
		String ligne = "";
		for (FaitRenvoye f: historiqueFaits.getFaitsconnus()) {
			if (f.getAction() != null) {
				String fait = f.getFait();
				String action = f.getAction();
	
				fait = fait.replaceAll("_", " ");
	
				if (!ligne.isEmpty()) {
					ligne = ligne + ", ";
				}
				if (!action.equals("afficher")) {
					if (Edi.nos().contientMessage(action)) {
						ligne = ligne + action;
					} else { 
						if (action.equals("ajouter")) {
							ligne = ligne + " -> ";
						} else {
							ligne = ligne + action + " -> "; 
						}
					}
				}
				// recherche si le fait est une valeur de liste
				String[] tab = fait.split(" ");
				if (tab.length > 0) {
					// When the first word is a key of cycle.getValeurs(), each stored list is
					// written as "key l[1] l[0]" in place of the fact, with no separator between
					// lists. Each list needs at least two items.
					if (cycle.getValeurs().containsKey(tab[0])) {
						for (List<String> l: cycle.getValeurs().get(tab[0])) {
							ligne = ligne + tab[0] + " " + l.get(1) + " " + l.get(0);
						}
					} else {
						ligne = ligne + fait;
					} 
				}
			}
		}
		return ligne;
	}

	// renvoie le parcours sous forme de phrase
	public String ligneParcours() {
		// Example: [A, B] gives "A, B.", and an empty parcours gives an empty string.
		String s = "";
		for (String nomNos: parcours) {
			s = s + nomNos + ", ";
		}
		if (!s.isEmpty()) {
			s = s.substring(0, s.length() - 2) + ".";
		}
		return s;
	}

	// renvoie la valeur du fait passé en paramètre,
	// chaîne vide si l'objet n'est pas en mémoire
	public String valeur(String ch) {
		String[] tabFaits = ch.split("\\.");
		NodMem n = getObjet(tabFaits[0]);
		if (n == null) {
			return "";
		}
		MoteurTrouve moteur = new MoteurTrouve(n);
		Memoire m = new Memoire();
		for (String s : tabFaits) {
			m.ajoute("", s);
		}
		moteur.declencheAvec(m);
		return moteur.retour();
	}

	public void affiche() {
		for (NodMem n: listeObjets) {
			System.out.println("Objet: " + n.getNom());
			for (NoS suivant: n.tousLesNodMemSuivants()) {
				System.out.println("NodMem: " + suivant.getNom() + " r\u00e8gles: " + suivant.getRegles());
			}
		}
	}

	/**
	 * Kept out of the XML form.
	 */
	@XmlTransient
	public MoteurBilan getMoteurBilan() {
		return moteurBilan;
	}

	public void setMoteurBilan(MoteurBilan m) {
		moteurBilan = m;
	}

}
