/*
 * Swing frame for a question that picks the delegate building its content from the question text
 * and the user's preferences.
 */
package nos.run.edit;

import nos.obj.Edi;
import nos.obj.EdiNoS;
import nos.obj.Question;
import nos.run.Moteur;
import nos.utils.PrefsManager;

public class FenDialogueQuestJFrame extends FenDialogueJFrame {

	/**
	 * Constructeur
	 *
	 */
	public FenDialogueQuestJFrame(Question q, Moteur m) {
		super(m);
		setDelegue(q);
	}

	public FenDialogueQuestJFrame(Question q) {
		setDelegue(q);
	}

	private void setDelegue(Question q) {
		String prefBoutonRadio = ((PrefsManager) Edi.nos().getPreferences())
				.getQuestionsBoutonRadio();
		// Text that starts with "<html" after trimming uses a JavaFX delegate only when JavaFX is
		// enabled, where preference "sans" or "avec" selects the plain or radio-button variant.
		// Any other text uses the Swing delegate.
		String s = q.getTexte().trim();
		if (s.startsWith("<html")) {
			if (((EdiNoS) Edi.nos()).utiliseJavaFX()) {
				if (prefBoutonRadio.equals("sans"))
					delegue = new FenDialogueQuestHTMLDelegFX(q, this);
				else if (prefBoutonRadio.equals("avec"))
					delegue = new FenDialogueQuestHTMLRadioDelegFX(q, this);
					
			}
		} else
			delegue = new FenDialogueQuestDeleg(q, this);
	}

}
