package nos.run.edit;

import java.awt.Container;

import nos.obj.Edi;
import nos.obj.Question;

/** Classe représentant une fenêtre de dialogue au format HTML pour une question
 * avec saisie de texte. 
 */
public class FenDialogueQuestHTMLSaisieDeleg extends FenDialogueHTMLDeleg implements IFenDialogue {

private Question question;
	
 /** Crée une fenêtre de dialogue au format HTML pour une question.
  * @param q une question.
  * @param f parent de la fenêtre.
  */
 public FenDialogueQuestHTMLSaisieDeleg(Question q, Container f) {
	super();
	question = q;
	this.frame = f;
	init("Question "+"<"+question.getNom()+">");
	}

 /** Libelle défini pour la fenêtre. */
@Override
public String libelle() {
	if(question.formateFaitsAttendus().isEmpty()) {
		return "Message non FX"; }
	else {
		return "Question non FX"; }
	}

/** Remplit les zones avec les textes propres au fait demandé.
  */
@Override
public void remplitZones() {
	editorPane.setText(prepareText()); 
 	}
 
 /**
  * Text inputs are kept unchanged, with no conversion to buttons. The start must match avant
  * exactly and the end must match apres; otherwise a warning is shown and that side is left as is.
  */
 private String prepareText() {
	String texte = question.getTexte();
	if(getMoteur() != null) {
		texte = getMoteur().valoriseFaits(texte); }
  	String avant = "<html dir=\"ltr\"><head></head><body contenteditable=\"true\">";
  	String debutForm = "<form action=\".\" method=\"post\">";
  	String apres = "</body></html>";
  	String finForm = "";
  	// With no expected fact only "Vu" is offered. Otherwise "Annuler" and "OK" follow, and either
  	// one closes the form.
  	if(question.formateFaitsAttendus().isEmpty()) {
  		finForm += "<input type=\"submit\" value=\"Vu\"></form>"; }
  	else {
  		finForm += "<input type=\"submit\" value=\"Annuler\">"
  			+"<input type=\"submit\" value=\"OK\"></form>"; }
  
  	int i = texte.indexOf(avant);
  	if(texte.startsWith(avant)) {
  		// i is 0 whenever startsWith holds.
  		texte = avant+debutForm+texte.substring(i+avant.length()); }
  	else {
  		Edi.nos().montreAvertissement("Erreur de formatage de la question"
  			+" <"+question.getNom()+"> (début)");}
  
  	if(texte.endsWith(apres)) {
  		// Everything from the first "</body></html>" onward is replaced.
  		texte = texte.substring(0, texte.indexOf(apres))+finForm+apres; }
  	else {
  		Edi.nos().montreAvertissement("Erreur de formatage de la question"
  			+" <"+question.getNom()+"> (fin)");}
  	return texte;
 	}
 
/** Construit les boutons suivant les règles associées à la question.
 *
 */
@Override
public void construitBoutons() {
	}

@Override
void escape() { fermeFenetre(); }

}
