/*
 * Models one node of a base graph: free-text actions and rules, a position string and names of
 * successor nodes resolved through the owning base. Graph walks follow those names, collecting
 * every reachable node or only those to draw, where a node flagged raccourci hides what lies
 * beyond it. Action text is parsed by ToolNos into token lists whose first token is the action
 * type, e.g. "evaluer:". declencheAvec hands the node to a new Moteur for execution.
 */
package nos.obj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlTransient;

import nos.run.ArchiveMemoire;
import nos.run.Memoire;
import nos.run.Moteur;
import nos.utils.ToolNos;

/**
 * Un NoS : des actions, puis des règles qui mènent aux NoS suivants.
 */
public class NoS implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nom = "";
	private String actions = "";
	private String regles = "";
	private String commentaires = "";
	// position dans le graphe : "x@y"
	private String position = "10@10";
	// les NoS vers lesquels une flèche est dessinée
	private List<String> suivants = new ArrayList<String>();
	/**
	 * When true, tousLesNoSSuivantsAafficher includes this node but does not descend to its
	 * successors.
	 */
	private boolean raccourci = false;
	private Base base;
	/**
	 * Excluded from Java serialization.
	 */
	private transient org.w3c.dom.Node node;

	public NoS() {
	}

	public NoS(String s) {
		nom = s;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String s) {
		nom = s;
	}

	@XmlTransient
	public Base getBase() {
		return base;
	}

	public void setBase(Base b) {
		base = b;
	}

	public String getActions() {
		return actions;
	}

	public void setActions(String s) {
		actions = s;
	}

	public String getRegles() {
		return regles;
	}

	public void setRegles(String s) {
		regles = s;
	}

	public String getCommentaires() {
		return commentaires;
	}

	public void setCommentaires(String s) {
		commentaires = s;
	}

	public void setNode(org.w3c.dom.Node n) {
		node = n;
	}

	// position

	public String getPosition() {
		return position;
	}

	public void setPosition(String s) {
		position = s;
	}

	public void setPos(String s) {
		setPosition(s);
	}

	public int getPosX() {
		return partiePosition(0);
	}

	public int getPosY() {
		return partiePosition(1);
	}

	private int partiePosition(int i) {
		// "120@45" gives X 120 and Y 45; a missing part or a non-numeric one, e.g. "abc", makes
		// the method return 0.
		String[] tab = position.split("@");
		try {
			return Integer.parseInt(tab[i].trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	// suivants

	public boolean getRaccourci() {
		return raccourci;
	}

	public void setRaccourci(boolean b) {
		raccourci = b;
	}

	public List<String> getSuivants() {
		// The live list is returned, so callers' changes affect this node directly.
		return suivants;
	}

	public void addSuivant(String s) {
		// Duplicates are refused, so each successor name appears once.
		if (!suivants.contains(s)) {
			suivants.add(s);
		}
	}

	public void removeSuivant(String s) {
		suivants.remove(s);
	}

	/**
	 * Ce NoS puis tous ceux qu'on atteint par les suivants.
	 */
	public List<NoS> tousLesNoSSuivants() {
		// Breadth-first walk: res grows while it is scanned, and the contains check stops cycles.
		// With A→B and B→A,C it yields [A, B, C]. Names not found in the base are skipped; base
		// must be set.
		List<NoS> res = new ArrayList<NoS>();
		res.add(this);
		for (int i = 0; i < res.size(); i++) {
			for (String s : res.get(i).getSuivants()) {
				NoS n = base.getNoS(s);
				if (n != null && !res.contains(n)) {
					res.add(n);
				}
			}
		}
		return res;
	}

	public Set<NoS> tousLesNoSSuivantsAafficher(HashSet<NoS> dejaVus) {
		// Depth-first walk that fills and returns the caller's set; a raccourci node is added but
		// not expanded.
		dejaVus.add(this);
		if (!raccourci) {
			for (String s : suivants) {
				NoS n = base.getNoS(s);
				if (n != null && !dejaVus.contains(n)) {
					n.tousLesNoSSuivantsAafficher(dejaVus);
				}
			}
		}
		return dejaVus;
	}

	public Set<NoS> parentsAffichesDans(Set<NoS> autres) {
		Set<NoS> res = new HashSet<NoS>();
		for (NoS n : autres) {
			// Matches successors by this node's name, not by reference.
			if (n.getSuivants().contains(nom)) {
				res.add(n);
			}
		}
		return res;
	}

	public void raccourcitTousLesSuivants() {
		for (NoS n : tousLesNoSSuivants()) {
			// Every reachable node except this one is flagged, so display shows this node's direct
			// successors and nothing beyond.
			n.setRaccourci(n != this);
		}
	}

	public void rallongeTousLesSuivants() {
		for (NoS n : tousLesNoSSuivants()) {
			n.setRaccourci(false);
		}
	}

	// actions

	private List<List<String>> listeActions() {
		// One inner list per action, its first token being the type.
		return ToolNos.asStructureSyntaxe(ToolNos.retireCommentaires(actions));
	}

	public String getNomPremiereAction() {
		// Assumes at least one parsed action.
		List<String> l = listeActions().get(0);
		if (l.size() < 2) {
			return "";
		}
		// A quoted name spans several tokens, which are rejoined with spaces, quotes kept.
		if (l.get(1).startsWith("\"")) {
			return String.join(" ", l.subList(1, l.size()));
		}
		return l.get(1);
	}

	public String getTypePremiereAction() {
		return listeActions().get(0).get(0);
	}

	public String getTypeAction() {
		// "evaluer:" gives "evaluer".
		return getTypePremiereAction().replace(":", "");
	}

	public boolean contientUneActionAfficher() {
		for (List<String> l : listeActions()) {
			if (l.get(0).equals("afficher:")) {
				return true;
			}
		}
		return false;
	}

	public boolean actionTerminale() {
		// Terminal means non-blank actions and blank rules.
		return !actions.trim().isEmpty() && regles.trim().isEmpty();
	}

	/**
	 * Les faits que peuvent renvoyer les actions de ce NoS.
	 */
	public List<String> tousLesFaitsAttendus() {
		List<String> res = new ArrayList<String>();
		for (List<String> l : listeActions()) {
			if (l.size() < 2) {
				continue;
			}
			Action a = null;
			// The name is looked up across all open bases through the editor singleton; unknown
			// types or names add nothing.
			if (l.get(0).equals("evaluer:")) {
				a = Edi.nos().getProc(l.get(1));
			} else if (l.get(0).equals("demander:")) {
				a = Edi.nos().getQuestion(l.get(1));
			} else if (l.get(0).equals("afficher:")) {
				a = Edi.nos().getMessage(l.get(1));
			}
			if (a != null) {
				for (List<String> faits : a.formateFaitsAttendus()) {
					res.addAll(faits);
				}
			}
		}
		return res;
	}

	/**
	 * Le libellé de la flèche vers n : la formule de la règle qui y mène.
	 */
	public String getLibelleFlecheVers(NoS n) {
		for (List<String> l : ToolNos.asStructureSyntaxe(ToolNos.retireCommentaires(regles))) {
			// Matches rules shaped "si: ... alorsAller: Target"; ind > 0 keeps the marker off the
			// first slot, and the bound check ensures a target token follows. Returns "" when no
			// rule leads to n.
			int ind = l.indexOf("alorsAller:");
			if (l.get(0).equals("si:") && ind > 0 && ind + 1 < l.size() && l.get(ind + 1).equals(n.getNom())) {
				return ToolNos.analyseFormule(l);
			}
		}
		return "";
	}

	// exécution

	public void declencheAvec(Memoire mem, Moteur ancetre, Moteur cible, Moteur.Contexte contexte,
			Moteur.ModeExecutionProc mode, String journal, ArchiveMemoire archive) {
		// Each call runs a fresh engine, linked to its ancestor, target and log before it starts.
		Moteur m = new Moteur(this, contexte, mode);
		m.setAncetre(ancetre);
		m.setCible(cible);
		m.setLog(journal);
		m.declencheAvec(mem, archive);
	}
}
