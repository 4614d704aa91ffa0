/*
 * Keeps one process-wide editor, set through forceNos and read through nos(), with a name-keyed
 * map of open bases and one current base. The interface subclass supplies the window and every
 * display callback. creeBase, ajouteBaseCourante and retireBaseCourante change the map and the
 * current base, then tell the interface through ajouteBase or retireBase. Name lookups such as
 * getProc search the current base first and then the others, so a name defined in several bases
 * resolves to the current one.
 */
package nos.obj;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

import nos.run.Moteur;

/**
 * L'éditeur : les bases ouvertes, la base courante, et ce que l'interface
 * (EdiNoS) doit savoir faire.
 */
public abstract class Edi {

	/**
	 * Null until forceNos is called, so nos() returns null before then.
	 */
	private static Edi instance;

	/**
	 * Open bases keyed by base name; putting a base under a name already present replaces the
	 * previous entry.
	 */
	private Map<String, Base> bases = new HashMap<String, Base>();
	private Base baseCourante = null;

	public static Edi nos() {
		return instance;
	}

	public static void forceNos(Edi e) {
		instance = e;
	}

	// à réaliser par l'interface

	public abstract JFrame fen();

	public abstract Object getPreferences();

	public abstract String getRepertoireTravail();

	public abstract void initPrefs();

	public abstract void message(String s);

	public abstract void montre(String s);

	public abstract void montreAvertissement(String s);

	public abstract void montreInfo(String s);

	public abstract void refreshListeNoS();

	public abstract void affiche(Message m, Moteur mot);

	public abstract void affiche(String texte, Moteur moteur);

	public abstract void afficheBase();

	public abstract void afficheFinLancement(Moteur moteur);

	public abstract void poseQuestion(Question question, Moteur moteur);

	public abstract void simuleProc(Procedure p, Moteur m);

	public abstract void ajouteBase(String nom);

	public abstract void retireBase(String nom);

	// les bases

	public Base getBaseCourante() {
		return baseCourante;
	}

	public void setBaseCourante(Base b) {
		baseCourante = b;
	}

	public Base getBase(String nom) {
		return bases.get(nom);
	}

	/**
	 * Charge la base dont f est le fichier d'interface, et en fait la base courante.
	 */
	public void creeBase(File f) {
		String nom = f.getAbsoluteFile().getParentFile().getName();
		// Opening a name that is already open keeps the loaded base, makes it current and re-adds
		// it to the interface list instead of reloading it.
		if (bases.containsKey(nom)) {
			montreAvertissement("Base <" + nom + "> déjà ouverte");
			setBaseCourante(bases.get(nom));
			// déjà dans la liste des bases : on l'y remet pour la choisir, sans doublon
			if (fen() != null) {
				retireBase(nom);
			}
			ajouteBase(nom);
			return;
		}
		Base b = new Base(f);
		bases.put(b.getNom(), b);
		setBaseCourante(b);
		ajouteBase(b.getNom());
	}

	public void ajouteBaseCourante() {
		// Requires a current base (its getNom is called), and overwrites any open base of the same
		// name.
		bases.put(baseCourante.getNom(), baseCourante);
		ajouteBase(baseCourante.getNom());
	}

	public void retireBaseCourante() {
		String nom = baseCourante.getNom();
		bases.remove(nom);
		// Afterwards there is no current base, so lookups search only the bases left in the map.
		baseCourante = null;
		if (fen() != null) {
			retireBase(nom);
		}
	}

	/**
	 * Les bases ouvertes, la base courante en premier.
	 */
	private List<Base> basesOuvertes() {
		// Order matters for the lookups: current base first, then the rest in map iteration order,
		// without listing the current base twice.
		List<Base> l = new ArrayList<Base>();
		if (baseCourante != null) {
			l.add(baseCourante);
		}
		for (Base b : bases.values()) {
			if (b != baseCourante) {
				l.add(b);
			}
		}
		return l;
	}

	public boolean contientProc(String n) {
		// Built on the getters, so it follows the same current-first search.
		return getProc(n) != null;
	}

	public boolean contientQuestion(String n) {
		return getQuestion(n) != null;
	}

	public boolean contientMessage(String n) {
		return getMessage(n) != null;
	}

	public boolean contientNoS(String n) {
		return getNoS(n) != null;
	}

	public boolean contientProprieteTypee(String n) {
		// True as soon as any open base has the typed property.
		for (Base b : basesOuvertes()) {
			if (b.contientProprieteTypee(n)) {
				return true;
			}
		}
		return false;
	}

	public Procedure getProc(String n) {
		// First base in basesOuvertes order that has the name wins; null when no open base has it.
		for (Base b : basesOuvertes()) {
			if (b.contientProc(n)) {
				return b.getProc(n);
			}
		}
		return null;
	}

	public Question getQuestion(String n) {
		for (Base b : basesOuvertes()) {
			if (b.contientQuestion(n)) {
				return b.getQuestion(n);
			}
		}
		return null;
	}

	public Message getMessage(String n) {
		for (Base b : basesOuvertes()) {
			if (b.contientMessage(n)) {
				return b.getMessage(n);
			}
		}
		return null;
	}

	public NoS getNoS(String n) {
		for (Base b : basesOuvertes()) {
			if (b.contientNoS(n)) {
				return b.getNoS(n);
			}
		}
		return null;
	}
}
