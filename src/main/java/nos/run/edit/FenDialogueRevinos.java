/*
 * Engine-bound dialogue whose content is built from a text, a title and a fact to return.
 */
package nos.run.edit;

import nos.run.Moteur;

public class FenDialogueRevinos extends FenDialogue {

	public FenDialogueRevinos(String te, String ti, Moteur m, String f) {
		super(m);
		delegue = new FenDialogueRevinosDeleg(te, ti, f, this);
	}

	
}
