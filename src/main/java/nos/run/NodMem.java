package nos.run;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import nos.obj.NoS;

// Noeud de la mémoire : un objet, une de ses propriétés ou une valeur.
// Les noeuds sont reliés comme des NoS, par des règles "si: prop alorsAller: prop"
// ou "aller: valeur" que le MoteurTrouve suit ; les suivants sont gardés par référence,
// et dans la trace XML.
public class NodMem extends NoS {

	private static final long serialVersionUID = 1L;

	private List<NodMem> nodSuivants = new ArrayList<NodMem>();

	public NodMem() {
		super();
	}

	public NodMem(String nom) {
		super(nom);
	}

	@XmlElement
	public List<NodMem> getNodSuivants() {
		return nodSuivants;
	}

	public NodMem nodSuivantDeNom(String nom) {
		for (NodMem n : nodSuivants) {
			if (n.getNom().equals(nom)) {
				return n;
			}
		}
		return null;
	}

	public NodMem creeNodMemSiNecessaire(String choix, String nom) {
		NodMem n = nodSuivantDeNom(nom);
		if (n == null) {
			n = new NodMem(nom);
			ajouteChoixSiNecessaire(choix, n);
		}
		return n;
	}

	// la règle "si: prop alorsAller: ..." existe
	public boolean choixExisteDeja(String prop) {
		return indexChoix(prop) >= 0;
	}

	public void remplaceChoix(String prop, String choix, NodMem d) {
		List<String> choixs = listeChoix();
		int i = indexChoix(prop);
		String ancien = choixs.get(i).substring(choixs.get(i).lastIndexOf(' ') + 1);
		choixs.set(i, choix);
		setRegles(String.join(";", choixs) + ";");
		nodSuivants.remove(nodSuivantDeNom(ancien));
		nodSuivants.add(d);
	}

	public void ajouteChoixSiNecessaire(String choix, NodMem d) {
		if (!listeChoix().contains(choix)) {
			setRegles(getRegles() + choix + ";");
		}
		if (!nodSuivants.contains(d)) {
			nodSuivants.add(d);
		}
	}

	public List<NodMem> tousLesNodMemSuivants() {
		List<NodMem> res = new ArrayList<NodMem>();
		for (NodMem n : nodSuivants) {
			if (!res.contains(n)) {
				res.add(n);
				for (NodMem s : n.tousLesNodMemSuivants()) {
					if (!res.contains(s)) {
						res.add(s);
					}
				}
			}
		}
		return res;
	}

	private List<String> listeChoix() {
		List<String> res = new ArrayList<String>();
		for (String s : getRegles().split(";")) {
			if (!s.isEmpty()) {
				res.add(s);
			}
		}
		return res;
	}

	private int indexChoix(String prop) {
		List<String> choixs = listeChoix();
		for (int i = 0; i < choixs.size(); i++) {
			if (choixs.get(i).startsWith("si: " + prop + " alorsAller: ")) {
				return i;
			}
		}
		return -1;
	}
}
