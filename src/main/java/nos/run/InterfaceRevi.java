/*
 * Static entry points called with a running Moteur, one per step of the REVINOS revision. Each one
 * either opens an internal window in the editor, delegates to Revi.nos(), or works out a node name
 * and hands it back through m.retourne as a "key value" string. The steps pass their state through
 * the engine's fact base under the keys nodCourant.nom, nodCible.nom and nodSuivant.nom, so later
 * steps read what earlier ones returned. The node being revised is read through m.getCible(),
 * whose path and fact base are inspected but not run.
 */
package nos.run;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import nos.edit.FenActions;
import nos.edit.FenEdiNoS;
import nos.obj.Edi;
import nos.obj.NoS;
import nos.revinos.FenChoixAction1;
import nos.revinos.FenChoixAction2;
import nos.revinos.FenChoixAction3;
import nos.revinos.FenChoixSituation1;
import nos.revinos.FenChoixSituation2;
import nos.revinos.FenNouveauNoS;
import nos.revinos.FenRevinos1;
import nos.revinos.Revi;
import nos.run.edit.FenDialogueRevinos;
import nos.utils.ToolNos;

//=========================================================
public class InterfaceRevi {
//=========================================================

public static void calculePere (Moteur m) {
//-----------------------------------------
	Edi.nos().montreInfo("REVINOS - calculePere");
	// The target's path lists the visited node names in order, so the previous node is the
	// second-to-last entry; the path must hold at least two names, or three when that node's
	// action is "declencher".
	List<String> p = m.getCible().getBaseFaits().getParcours();
	String nomNos = p.get(p.size() - 2);
	// A "declencher" node is stepped over: with a path [A, B, C] where B's action is "declencher",
	// A is returned instead of B.
	if(Edi.nos().getBaseCourante().getNoS(nomNos).getTypeAction().equals("declencher"))
		nomNos = p.get(p.size() - 3);
	Edi.nos().montreInfo("calculePere -> " + nomNos);
	m.retourne("nodCourant.nom " + nomNos);
}


public static void choixAction1 (Moteur m) {
//-----------------------------------------
	FenChoixAction1 f = new FenChoixAction1(m);
	// Each window is registered with the engine's base, then opened inside the main editor frame,
	// then shown; the cast assumes the main window is a FenEdiNoS.
	m.getNoS().getBase().ajouteFen(f);
	((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrame(f);
	f.setVisible(true);
	
}

public static void choixAction2 (Moteur m) {
//-----------------------------------------
	FenChoixAction2 f = new FenChoixAction2(m);
	m.getNoS().getBase().ajouteFen(f);
	((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrame(f);
	f.setVisible(true);
	
}

public static void choixAction3 (Moteur m) {
//-----------------------------------------
	FenChoixAction3 f = new FenChoixAction3(m);
	m.getNoS().getBase().ajouteFen(f);
	((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrame(f);
	f.setVisible(true);
	
}


public static void choixSituation1 (Moteur m) {
//-----------------------------------------
	FenChoixSituation1 f = new FenChoixSituation1(m);
	m.getNoS().getBase().ajouteFen(f);
	((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrame(f);
	f.setVisible(true);
	
}

public static void choixSituation2 (Moteur m) {
//-----------------------------------------
	FenChoixSituation2 f = new FenChoixSituation2(m);
	m.getNoS().getBase().ajouteFen(f);
	((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrame(f);
	f.setVisible(true);
	
}

public static void CP (Moteur m) {
//-----------------------------------------
	revisionInterrompue(m);
}



public static void a1 (Moteur m) {
//-----------------------------------------
	Edi.nos().montreInfo("REVINOS - a1");
	Revi.nos().operateurA1(m);
}


public static void a2 (Moteur m) {
//-----------------------------------------
	Edi.nos().montreInfo("REVINOS - a2");
	Revi.nos().operateurA2(m);
}


public static void creeRegle (Moteur m) {
//-----------------------------------------
	Edi.nos().montreInfo("REVINOS - creeRegle");
	Revi.nos().creeRegle(m);
}


public static void nouveauNoS (Moteur m) {
//-----------------------------------------
	FenNouveauNoS f = new FenNouveauNoS(m);
	m.getNoS().getBase().ajouteFen(f);
	((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrame(f);
	f.setVisible(true);
}


public static void NP (Moteur m) {
//-----------------------------------------
	Edi.nos().montreInfo("REVINOS - NP");
	

	// The actions window is built for the target's base, so the new action is created there rather
	// than in the running engine's base.
	FenActions fa = new FenActions(m.getCible().getNoS().getBase(), m);
	m.getNoS().getBase().ajouteFen(fa);
	((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrame(fa);
	fa.setVisible(true);


	String titre = "[NP (" + m.getCible().getNoS().getNom() + ")]";	
	String texte = "Créez la nouvelle action et\n" +
					"indiquez les faits qu'elle renvoie.\n\n" +
					"Ensuite seulement, cliquez sur" + 
					"\n'Continuer'...";
	// The dialog carries the answer "actionCréée", which is used to continue the revision once the
	// user clicks 'Continuer'.
	FenDialogueRevinos f = new FenDialogueRevinos(texte, titre, m, "actionCréée");
	m.getNoS().getBase().ajouteFen(f);
	// Place the dialog to the right of the actions window
	Point p = f.getLocation();
	Dimension size = fa.getSize();
	// The dialog is shifted right by the actions window's width plus 5 pixels: with a width of 400
	// and a dialog at x = 10, it moves to x = 415.
	p.setLocation(p.x + size.width + 5, p.y);
	f.setLocation(p);
	((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrameSansPositionner(f);
	f.setVisible(true);

}


public static void positionneCible (Moteur m) {
//-----------------------------------------
	Edi.nos().montreInfo("REVINOS - positionneCible");
	// Copies the node name stored under nodAutiliser.nom into nodCible.nom.
	m.retourne("nodCible.nom " + m.getBaseFaits().valeur("nodAutiliser.nom"));
}


public static void positionneCourant (Moteur m) {
//-----------------------------------------
	Edi.nos().montreInfo("REVINOS - positionneCourant");
	m.retourne("nodCourant.nom " + m.getCible().getNoS().getNom());
}



public static void remplaceAction (Moteur m) {
//-----------------------------------------
	revisionInterrompue(m);
}


public static void revisionInterrompue (Moteur m) {
//-----------------------------------------
	Edi.nos().message(
		"Désolé, cette partie de REVINOS " + 
		"n'est pas encore complètement implémentée... " +
		"Révision abandonnée...");
}

public static void situationCourante (Moteur m) {
//-----------------------------------------
	FenRevinos1 f = new FenRevinos1(m);
	// The window is given a fixed location first and then opened with the same non-positioning
	// variant used for the NP dialog.
	f.setLocation(new Point(716, 2));
	m.getNoS().getBase().ajouteFen(f);
	((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrameSansPositionner(f);
	f.setVisible(true);
}


public static void uneReglePourNodCible (Moteur m) {
//-----------------------------------------
	Edi.nos().montreInfo("REVINOS - uneReglePourNodCible");

	// Both node names come from facts set by earlier steps; the current node is looked up in the
	// editor's current base.
	String nomNosCourant = m.getBaseFaits().valeur("nodCourant.nom");
	NoS nosCourant = Edi.nos().getBaseCourante().getNoS(nomNosCourant);
	String nomNosCible = m.getBaseFaits().valeur("nodCible.nom");
	System.out.println("nosCourant = " + nomNosCourant + " - nosCible = " + nomNosCible);

	// Comments are stripped before parsing, so each element is one rule split into tokens with its
	// keyword at index 0.
	List<List<String>> struct = ToolNos.asStructureSyntaxe(ToolNos.retireCommentaires(nosCourant.getRegles()));
	for(List<String> elem : struct) {
		// For a "si:" rule, index 1 holds the condition and index 3 the destination node; the
		// condition is evaluated against the target's facts, not the engine's.
		if(elem.get(0).equals("si:")) {
			String formule = elem.get(1);
			try {
				if(m.getCible().getBaseFaits().evalueFormule(formule) && nomNosCible.equals(elem.get(3))) {
					m.retourne("uneRèglePourNodCible");
					return;
				}
			} catch(NoSException e) {
				e.printStackTrace();
			}
		}
		// An "aller:" rule has no condition, so naming the target node at index 1 is enough to
		// match.
		if(elem.get(0).equals("aller:") && nomNosCible.equals(elem.get(1))) {
			m.retourne("uneRèglePourNodCible");
			return;
		}
	}
	// An empty answer means no rule of the current node leads to the target.
	m.retourne("");
}


public static void uneReglePourNodSuivant (Moteur moteur) {
//-----------------------------------------
	Edi.nos().montreInfo("REVINOS - uneReglePourNodSuivant");

	String nomNosCourant = moteur.getBaseFaits().valeur("nodCourant.nom");
	NoS nosCourant = Edi.nos().getBaseCourante().getNoS(nomNosCourant);

	// Simulate the current node's rules on the target's fact base
	Moteur m = new Moteur(nosCourant, null, null);
	// A separate engine replays the current node's rules on the target's fact base, to find which
	// node it would go to next.
	m.setBaseFaits(moteur.getCible().getBaseFaits());
	if(!nosCourant.getRegles().isEmpty()) m.executeChoix(nosCourant.getRegles());

	// The next node may be null; in that case no nodSuivant.nom fact is added and the scan below
	// finds no match.
	NoS nosSuivant = m.choixSuivant();
	if(nosSuivant != null) moteur.getBaseFaits().ajoute("nodSuivant.nom " + nosSuivant.getNom());
	// The flag fact is added only when the chosen node is among the engine's possible choices.
	if(!m.getChoixPossibles().isEmpty() && m.getChoixPossibles().containsKey(nosSuivant))
		moteur.getBaseFaits().ajoute("uneRèglePourNodSuivant");
	
	List<List<String>> struct = ToolNos.asStructureSyntaxe(nosCourant.getRegles());
	for(List<String> elem : struct) {
		// An "aller:" rule pointing at the next node means the step has no premise, so
		// "premisseVide" is returned; otherwise "premisseNonVide".
		if(elem.get(0).equals("aller:") && nosSuivant != null && elem.get(1).equals(nosSuivant.getNom())) {
			moteur.retourne("premisseVide");
			return;
		}
	}
	moteur.retourne("premisseNonVide");
}


public static void soumetExemples (Moteur moteur) {
//-----------------------------------------
	Edi.nos().montreInfo("REVINOS - soumetExemples");

	String nomNosCourant = moteur.getBaseFaits().valeur("nodCourant.nom");
	NoS nosCourant = Edi.nos().getBaseCourante().getNoS(nomNosCourant);
	String nomNosSuivant = moteur.getBaseFaits().valeur("nodSuivant.nom");
	NoS nosSuivant = Edi.nos().getBaseCourante().getNoS(nomNosSuivant);
	NoS nosInit = Edi.nos().getBaseCourante().getGrapheQuiContientNos(nomNosCourant).getPremierNoS();
	if(nosInit == null) Edi.nos().message("Anomalie 1 - soumetExemples");

	Bilan exp = new Bilan();
	// Bilan runs the graph from its first node up to the next node, giving one MoteurBilan per
	// run.
	exp.lance(nosInit, nosSuivant);

//On ne garde que les moteurs qui passent par le nosCourant et dont
//le nosSuivant qui suit le nosCourant est le bon.
	List<MoteurBilan> expFiltre1 = new ArrayList<MoteurBilan>();
	for(MoteurBilan c: exp.getMoteurBilans()) {
		// The last visit of the current node is used, so for a path [I, C, X, C, S] with C current
		// and S next, index 3 is found and entry 4 equals S, so the run is kept.
		int i = c.getBaseFaits().getParcours().lastIndexOf(nomNosCourant);
		if(c.getBaseFaits().getParcours().get(i + 1).equals(nomNosSuivant)) 

			expFiltre1.add(c);
	}

//On ne garde que les moteurs qui possèdent la même condition d'activation
//de la règle que dans le nosCourant du moteur courant.
	List<String> r = Revi.nos().regleCourante(nosCourant, moteur.getCible().getBaseFaits());
	List<MoteurBilan> expFiltre2 = new ArrayList<MoteurBilan>();
	for(MoteurBilan c: expFiltre1) {
		// Element 2 of the selected rule is compared, once computed from each run's facts and once
		// from the target's facts.
		if(Revi.nos().regleCourante(nosCourant, c.getBaseFaits()).get(2).equals(r.get(2))) 
			expFiltre2.add(c);

	}

	if(expFiltre2.isEmpty()) Edi.nos().message("Anomalie 2 - soumetExemples");

	Revi.nos().soumet(expFiltre2, moteur);
}


}
