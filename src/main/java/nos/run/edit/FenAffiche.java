/*
 * Displays a message in an internal dialog frame by choosing a delegate at construction: plain
 * text goes to FenAfficheDeleg, and text starting with "<html" goes to the JavaFX or Swing HTML
 * delegate, depending on the editor's JavaFX setting.
 */
package nos.run.edit;

import nos.obj.Edi;
import nos.obj.EdiNoS;
import nos.obj.Message;
import nos.run.Moteur;

/**
 * Boîte de dialogue d'affichage d'un message.
 * 
 */
public class FenAffiche extends FenDialogue {

public FenAffiche(String t, Moteur m) {
  super(m);
  delegue = new FenAfficheDeleg(t, this);
}

public FenAffiche(String t) {
  delegue = new FenAfficheDeleg(t, this);
}


public FenAffiche(Message mes) {
	setDelegue(mes);
}

public FenAffiche(Message mes, Moteur m) {
  super(m);
  setDelegue(mes);
}

private void setDelegue(Message mes) {
	String s = mes.getTexte().trim();
	// The text is trimmed first so leading whitespace does not hide the "<html" prefix; the test
	// is case-sensitive.
	if (s.startsWith("<html")) {
      if (((EdiNoS)Edi.nos()).utiliseJavaFX()) delegue = new FenAfficheDelegFX(mes, this);
      else delegue = new FenDialogueMessHTMLDeleg(mes, this);
    } else delegue = new FenAfficheDeleg(mes, this);
}
}
