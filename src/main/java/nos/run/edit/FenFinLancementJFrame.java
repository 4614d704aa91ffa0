/*
 * Standalone-frame variant of the end-of-run dialogue, bound to an engine and filled by
 * FenFinLancementDeleg.
 */
package nos.run.edit;

import nos.run.Moteur;

public class FenFinLancementJFrame extends FenDialogueJFrame {

	/**
	 * Constructeur
	 * 
	 */
	public FenFinLancementJFrame(Moteur m) {
		super(m);
		delegue = new FenFinLancementDeleg(this);
	}
}
