/*
 * Chooses and builds the delegate that displays a question dialog. The choice depends on the
 * trimmed question text, on whether the editor uses JavaFX, and on the radio-button preference.
 * Both constructors go through setDelegue, and getDelegue exposes the result.
 */
package nos.run.edit;

import nos.obj.Edi;
import nos.obj.EdiNoS;
import nos.obj.Question;
import nos.run.Moteur;
import nos.utils.PrefsManager;

/** Classe représentant une fenêtre de dialogue pour une question.
 */
public class FenDialogueQuest extends FenDialogue {
	
 public FenDialogueQuest(Question q, Moteur m) { super(m);
		setDelegue(q); }

 public FenDialogueQuest(Question q) { setDelegue(q); }

 private void setDelegue(Question q) {
	String prefBoutonRadio = ((PrefsManager)(Edi.nos().getPreferences())).getQuestionsBoutonRadio();
	String s = q.getTexte().trim();
	// Only text that starts with "<html" after trimming gets an HTML delegate. A radio input is
	// tested before a text input, and both tests are plain substring matches.
	if(s.startsWith("<html")) {
		if(((EdiNoS)(Edi.nos())).utiliseJavaFX()) {	
			if(s.contains("type=\"radio\"")) {
				// If the preference is neither "sans" nor "avec", no delegate is set in this
				// branch, and the fallback below applies.
				if(prefBoutonRadio.equals("sans")) {
					delegue = new FenDialogueQuestHTMLDelegFX(q,this); }
				else
				if(prefBoutonRadio.equals("avec")) {
					delegue = new FenDialogueQuestHTMLRadioDelegFX(q,this); }
				}
			else
			if(s.contains("type=\"text\"")) {
				delegue = new FenDialogueQuestHTMLSaisieDelegFX(q,this); }
			else {
				delegue = new FenDialogueQuestHTMLDelegFX(q,this);  }	
			}
		else {
			// Swing
			if(s.contains("type=\"radio\"")) {
				if(prefBoutonRadio.equals("sans")) {
					delegue = new FenDialogueQuestHTMLDeleg(q,this); }
				else
				if(prefBoutonRadio.equals("avec")) {
					delegue = new FenDialogueQuestHTMLRadioDeleg(q,this); }
				}
			else
			if(s.contains("type=\"text\"")) {
				delegue = new FenDialogueQuestHTMLSaisieDeleg(q,this); }
			else {
				delegue = new FenDialogueQuestHTMLDeleg(q,this); }
			}
		}
	// Catches plain text and any unmatched radio preference; for example, the text "Bonjour" gets
	// a FenDialogueQuestDeleg.
	if(delegue == null) {
		delegue = new FenDialogueQuestDeleg(q,this); }
	}
 
 /** Accesseur.
  * @return retourne le délégué.
  */
 public FenDialogueDeleg getDelegue() { return delegue; }

	}
