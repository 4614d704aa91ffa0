/*
 * Dialogue for a given NoS whose content is built by FenLancementDeleg, and unlike the end-of-run
 * dialogues it is constructed without an engine.
 */
package nos.run.edit;

import nos.obj.NoS;

public class FenLancement extends FenDialogue {

	/**
	 * Constructeur
	 * 
	 */
	public FenLancement(NoS n) {
		delegue = new FenLancementDeleg(n, this);
	}

}
