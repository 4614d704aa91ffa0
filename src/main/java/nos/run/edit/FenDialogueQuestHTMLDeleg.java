package nos.run.edit;

import java.awt.Container;

import nos.obj.Edi;
import nos.obj.Question;

/** Classe représentant une fenêtre de dialogue au format HTML pour une question.
 */
public class FenDialogueQuestHTMLDeleg extends FenDialogueHTMLDeleg implements IFenDialogue {
	
 private Question question;
	
 /** Crée une fenêtre de dialogue au format HTML pour une question.
  * @param q une question.
  * @param f parent de la fenêtre.
  */
 public FenDialogueQuestHTMLDeleg(Question q, Container f) {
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
  * Wraps the body in a form. The text must start exactly with avant and end with apres; otherwise
  * a warning is shown and that end stays unchanged. "</form>" is appended only with the "Vu"
  * button.
  */
 private String prepareText() {
	String texte = question.getTexte();
	if(getMoteur() != null) {
		texte = getMoteur().valoriseFaits(texte); }
	// Facts are substituted first, so values produced by valoriseFaits are also turned into
	// buttons.
	texte = transformeEnBoutons(texte);
  	String avant = "<html dir=\"ltr\"><head></head><body contenteditable=\"true\">";
  	String debutForm = "<form action=\".\" method=\"post\">";
  	String apres = "</body></html>";
  	String finForm = "<br><br>";
  	if(question.formateFaitsAttendus().isEmpty()) {
  		finForm += "<input type=\"submit\" value=\"Vu\"></form>"; }
  
  	// When startsWith holds, i is 0, so the substring keeps everything after the prefix.
  	int i = texte.indexOf(avant);
  	if(texte.startsWith(avant)) {
  		texte = avant+debutForm+texte.substring(i+avant.length()); }
  	else {
  		Edi.nos().montreAvertissement("Erreur de formatage de la question"
  			+" <"+question.getNom()+"> (début)");}
  
  	if(texte.endsWith(apres)) {
  		// Everything from the first apres onward is replaced, so a second "</body></html>" earlier
  		// in the text cuts the rest.
  		texte = texte.substring(0, texte.indexOf(apres))+finForm+apres; }
  	else {
  		Edi.nos().montreAvertissement("Erreur de formatage de la question"
  			+" <"+question.getNom()+"> (fin)");}
  	return texte;
 	}
 
 private String transformeEnBoutons(String texte) {
 	// Radio inputs become submit buttons. Every value="X" found in an input is then replaced
 	// everywhere in the text by an arrow label with class "choix".
 	texte = texte.replaceAll("type=\"radio\"","type=\"submit\"");
 	// on détecte la position des input
 	String a = "<input";
 	String value = "";
 	String t = texte;
 	// An input at position 0 is not seen. t is cut past each tag found, so each input is visited
 	// once.
 	while(t.indexOf(a)>0) {
 		value = detecteFait(t.substring(t.indexOf(a)));
 		// replaceAll reads the value as a regular expression, so regex characters in a fact name
 		// change what is matched.
 		texte = texte.replaceAll("value=\""+value+"\"","value=\"&#8658\" class=\"choix\"");
 		t = t.substring(t.indexOf(a)+a.length()); }
 	return texte;
 	}
 	
 /** Détecte le nom du fait concerné par le bouton "radio".
  * Il s'agit de ce qui est contenu dans un attribut "value=".
  * @param texte
  * @return retourne une chaîne avec le nom du fait contenu dans le texte.
  */
 public String detecteFait(String texte) {
 	String a = "value=\"";
 	String b = "\"";
 	// Returns the text between the first value=" and the next quote. For example, value="oui"
 	// gives oui.
 	int i = texte.indexOf(a);
 	texte = texte.substring(i+a.length());
 	int j = texte.indexOf(b);
 	return texte.substring(0,j);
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
