/*
 * Asks the user, one window at a time, for the facts a procedure expects, then hands the last
 * answer back to the engine. The constructor formats the expected facts and, if there are any,
 * calls retourne(null) to open the first window. Each later answer passed to retourne is added to
 * the engine's facts before the next window opens. When every expected fact has been asked, the
 * answer goes to moteur.retourne instead. Internal frames are used when an editor window exists,
 * standalone JFrames otherwise.
 */
package nos.run;

import java.util.List;

import nos.edit.FenEdiNoS;
import nos.obj.Edi;
import nos.obj.Procedure;
import nos.run.edit.FenDialogue;
import nos.run.edit.FenDialogueJFrame;
import nos.run.edit.FenSimuleProc;
import nos.run.edit.FenSimuleProcJFrame;
import nos.run.edit.FenSimuleProcPropTypee;
import nos.run.edit.FenSimuleProcPropTypeeJFrame;

//=========================================================
public class SimuleProc {
//=========================================================
private Procedure proc;
private Moteur moteur;
/**
 * One list per expected fact; its first string holds a name optionally followed by a type word,
 * separated by a space.
 */
private List<List<String>> faitsAttendus;
/**
 * Index of the next expected fact to ask; it is incremented before that fact's window is shown.
 */
private int compteur;


public SimuleProc(Procedure p, Moteur m) {
//-----------------------------------------
	proc = p;
	moteur = m;
	faitsAttendus = p.formateFaitsAttendus();
	compteur = 0;
	// With no expected facts, a single simulation window opens with a null fact list instead of
	// stepping through retourne.
	if(faitsAttendus.size() == 0) {
		if(Edi.nos().fen() != null) {
			FenSimuleProc f = new FenSimuleProc(proc, this, moteur, null);
			proc.getBase().ajouteFen(f);
			((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrameSansPositionner(f);
			f.setVisible(true);
		} else {
			FenSimuleProcJFrame f = new FenSimuleProcJFrame(proc, this, moteur, null);
			f.setVisible(true);
		}
	} else retourne(null);
}

public void retourne(String s) {
//-----------------------------------------
	if(compteur < faitsAttendus.size()) {		
		String type = "";
		if(s != null)  moteur.ajouteFait(s);
		List<String> l = faitsAttendus.get(compteur);
		// For "age Entier" the split gives the name "age" and type "Entier"; for "couleur" the
		// type stays empty and the generic window is used.
		String[] tab = l.get(0).split(" ");
		if(tab.length > 1) type = tab[1];
		// Typed properties get a dedicated input window
		if(	type.equals("Chaine") ||
			type.equals("Entier") ||
			type.equals("Réel")) {
			if(Edi.nos().fen() != null) {
				FenDialogue f = new FenSimuleProcPropTypee(proc, this, moteur, tab[0], type);
				compteur = compteur + 1;
				proc.getBase().ajouteFen(f);
				((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrameSansPositionner(f);
				f.setVisible(true);
			} else {
				FenDialogueJFrame f = new FenSimuleProcPropTypeeJFrame(proc, this, moteur, tab[0], type);
				compteur = compteur + 1;
				f.setVisible(true);
			}
		} else {
			compteur = compteur + 1;
			if(Edi.nos().fen() != null) {
				FenDialogue f = new FenSimuleProc(proc, this, moteur, l);
				proc.getBase().ajouteFen(f);
				((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrameSansPositionner(f);
				f.setVisible(true);
			} else {
				FenDialogueJFrame f = new FenSimuleProcJFrame(proc, this, moteur, l);
				f.setVisible(true);
			}
		}
	} else {
		// Once the counter reaches the number of expected facts, the answer is not added as a fact
		// but passed to the engine's own retourne.
		moteur.retourne(s);
	}
}


}
