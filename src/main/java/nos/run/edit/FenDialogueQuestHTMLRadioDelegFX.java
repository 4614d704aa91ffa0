/*
 * Shows a question as HTML in a JavaFX WebView and turns the user's clicks into an answer for the
 * engine. The text is wrapped in a form, followed by a Vu button or by Annuler and OK buttons.
 * createScene registers a load listener and then loads the prepared text. Once loading succeeds,
 * one click listener is attached to every input. OK passes the checked "choix" radio's value to
 * the engine, Annuler only closes the window, and Vu returns null.
 */
package nos.run.edit;

import java.awt.Container;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.web.WebView;

import javax.swing.SwingUtilities;

import nos.obj.Edi;
import nos.obj.Question;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLInputElement;

/** Classe représentant une fenêtre de dialogue au format HTML
 * pour une question possédant un bouton radio.
 */
public class FenDialogueQuestHTMLRadioDelegFX extends FenDialogueHTMLDelegFX implements IFenDialogue {
	
 private Question question;
	
 /** Crée une fenêtre de dialogue au format HTML pour une question.
  * @param q une question.
  * @param f parent de la fenêtre.
  */
 public FenDialogueQuestHTMLRadioDelegFX(Question q, Container f) {
	super();
	question = q;
	this.frame = f;
	init("Question"+" <"+question.getNom()+">");
	}


 /** Libelle défini pour la fenêtre. */
@Override
public String libelle() {
	if(question.formateFaitsAttendus().isEmpty()) {
		return "Message"; }
	else {
		return "Question"; }
	}

/** Remplit les zones avec les textes propres au fait demandé.
  */
@Override
public void remplitZones() {
	}

 /**
  * Fills in fact values through the engine when one is set. The text must start with exactly the
  * avant header and end with apres; if either end does not match, a warning is shown and that end
  * is left as it is.
  */
 private String prepareText() {
	String texte = question.getTexte();
	if(getMoteur() != null) {
		texte = getMoteur().valoriseFaits(texte); }
  	String avant = "<html dir=\"ltr\"><head></head><body contenteditable=\"true\">";
  	String debutForm = "<form action=\".\" method=\"post\">";
  	String apres = "</body></html>";
  	String finForm = "";
  	// With no expected facts the dialog is a plain message with only Vu; otherwise Annuler and OK
  	// follow the text. Both variants close the form opened by debutForm.
  	if(question.formateFaitsAttendus().isEmpty()) {
  		finForm += "<input type=\"submit\" value=\"Vu\"></form>"; }
  	else {
  		finForm += "<input type=\"submit\" value=\"Annuler\">&nbsp;&nbsp;&nbsp;&nbsp;"
  			+"<input type=\"submit\" value=\"OK\"></form>"; }
  
  	int i = texte.indexOf(avant);
  	if(texte.startsWith(avant)) {
  		texte = avant+debutForm+texte.substring(i+avant.length()); }
  	else {
  		Edi.nos().montreAvertissement("Erreur de formatage de la question"
  			+" <"+question.getNom()+"> (début)");}
  
  	// For example, avant+"Texte</body></html>" becomes
  	// avant+debutForm+"Texte"+finForm+"</body></html>", because the buttons are inserted before
  	// the first occurrence of apres.
  	if(texte.endsWith(apres)) {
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

// DEBUT Traitement des réponses

 @Override
protected Scene createScene() {
    Group  root  =  new  Group();
    // create JavaFX web browser component.
    final  WebView browser = new WebView();
    webEngine = browser.getEngine();
 	// The DOM can only be read once loading reaches SUCCEEDED. The listener is added before
 	// loadContent is called below, so that transition cannot be missed.
 	webEngine.getLoadWorker().stateProperty().addListener(new ChangeListener<Worker.State>() {
      @Override
      public void changed(ObservableValue ov, Worker.State oldState, Worker.State newState) {
        if (newState == Worker.State.SUCCEEDED) {
          Document doc = webEngine.getDocument();
          EventListener clickListener = new EventListener() {
            @Override
            public void handleEvent(Event ev) {
                Node n = (Node)ev.getTarget();
                n.getAttributes().getNamedItem("id");
                String value = n.getAttributes().getNamedItem("value").getNodeValue().toString();
                // Every input shares this handler, radio buttons included. A click whose value is
                // none of the three labels does nothing, so the radio selection simply changes.
                if(value.equals("OK")) {
                	// on va rechercher le bouton radio sélectionné
					HTMLFormElement form = (HTMLFormElement) webEngine.getDocument().
							getElementsByTagName("form").item(0);
					NodeList nl = form.getElementsByTagName("input");
					String fait = null;
					HTMLInputElement input = null;
					// If several checked inputs are named "choix", the last one in document order
					// wins.
					for(int i = 0; i < nl.getLength(); i++) {
						input = (HTMLInputElement) nl.item(i);
						if(input.getName()!= null && input.getName().equals("choix") && input.getChecked()) {
							fait = input.getValue(); } }
					// With no choice made, a notice is shown on the Swing thread and the window
					// stays open.
					if(fait == null) {
						SwingUtilities.invokeLater(new Runnable() { 
							@Override
							public void run() {
      							Edi.nos().message("Vous n'avez pas choisi de réponse...");
								}} );
						return; }
					dispose();
					final String choix = fait;
					if(getMoteur() != null) {                
                		// The handler runs on the JavaFX thread, so the engine call is posted to
                		// the Swing thread. This happens after dispose has already closed the
                		// window.
                		SwingUtilities.invokeLater(new Runnable() {
                			public void run() { getMoteur().retourne(choix); } }); } }
       			else
                if(value.equals("Annuler")) {
                	// Annuler closes the window without calling the engine, so no answer is
                	// returned.
                	dispose(); }
                else
                if(value.equals("Vu")) {
                	dispose();
            		if(getMoteur() != null) {
                		SwingUtilities.invokeLater(new Runnable() {
                			public void run() { getMoteur().retourne(null); } }); } }
              	}
          	};
          	
          NodeList n  = doc.getElementsByTagName("input");
          int len = n.getLength();
          for (int i = 0; i < len; i++) {
                Element el = (Element) n.item(i);
                ((EventTarget)el).addEventListener("click", clickListener, false);
            }
          }
        }
      });
    String st = prepareText();
	webEngine.loadContent(st);
	root.getChildren().add(browser);
    return new Scene(root);
	}

// FIN Traitement des réponses

}
