/*
 * Walks a NoS's actions without carrying them out, collecting the facts each action expects. Each
 * override records into structureFaits where relevant, then calls continueActions to move on;
 * afficher, afficherTexte and declencher only advance. Callers read the map through
 * descriptionFaitsAttendus after executeActions.
 */
package nos.run;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nos.obj.Edi;
import nos.obj.NoS;
import nos.obj.Procedure;
import nos.obj.Question;
import nos.utils.ToolNos;

public class MoteurAction extends Moteur {

	private static final long serialVersionUID = 1L;
	
	// faits attendus, par nom d'action
	private Map<String, List<String>> structureFaits = new HashMap<String, List<String>>();
	
	public MoteurAction(NoS n) {
		super(n, null, null);
	}

	@Override
	protected void suiteDeclenche() {
	}

	@Override
	protected void afficher(String s) {
		continueActions();
	}

	@Override
	protected void afficherTexte(String s) {	
		continueActions();
	}
	
	// mise à jour structureFaits
	@Override
	protected void ajouter(String chaine) {
		List<List<String>> col = ToolNos.asStructureFait(chaine);
		if (chaine != null) {
			// Only the first parsed structure is kept.
			structureFaits.put("[]", col.get(0));
		}
		continueActions();
	}
	
	@Override
	protected void declencher(String s) {
		continueActions();
	}
	
	// mise à jour structureFaits
	@Override
	protected void evaluer(String chaine) {
		Procedure p = null;
		p = Edi.nos().getProc(chaine);
		if (p != null) {
			// on adapte au format de la variable structureFaits
			List<String> l2 = new ArrayList<String>();
			// Fact groups are concatenated into one list to fit the map's value type; an unknown
			// procedure leaves the map unchanged.
			for (List<String> l : p.formateFaitsAttendus()) {
				l2.addAll(l);
			}
			structureFaits.put(p.getNom(), l2); 
		}
		continueActions();

	}
	
	// mise à jour structureFaits
	@Override
	protected void evaluer(String chaine, String param) {
		// The parameter is ignored.
		evaluer(chaine);
	}

	// mise à jour structureFaits
	@Override
	protected void demander(String chaine) {
		Question q = null;
		q = Edi.nos().getQuestion(chaine);
		if (q != null) {
			List<String> l2 = new ArrayList<String>();
			for (List<String> l : q.formateFaitsAttendus()) {
				l2.addAll(l);
			}
			structureFaits.put(q.getNom(), l2); 
		}
		continueActions();
	}

	@Override
	public void executeActions() {
		super.executeActions();
	}
	
	public Map<String, List<String>> descriptionFaitsAttendus() {
		return structureFaits;
	}
	
}
