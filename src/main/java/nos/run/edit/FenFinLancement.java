/*
 * Engine-bound dialogue shown at the end of a run, with its content built by FenFinLancementDeleg.
 */
package nos.run.edit;

import nos.run.Moteur;

public class FenFinLancement extends FenDialogue {

	/**
	 * Constructeur
	 * 
	 */
	public FenFinLancement(Moteur m) {
		super(m);
		delegue = new FenFinLancementDeleg(this);
	}
}
