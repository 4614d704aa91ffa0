/*
 * Dialog window whose contents and buttons are supplied by FenLancementFaitsConnusDeleg for the
 * given history.
 */
package nos.run.edit;

import nos.run.Histo;

public class FenLancementFaitsConnus extends FenDialogue {

	public FenLancementFaitsConnus(FenLancementDeleg fenLancementDeleg, Histo h) {
		delegue = new FenLancementFaitsConnusDeleg(fenLancementDeleg, h, this);
	}

}
