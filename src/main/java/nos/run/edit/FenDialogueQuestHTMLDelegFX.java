package nos.run.edit;

import java.awt.Container;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.paint.Color;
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

/** Classe représentant une fenêtre de dialogue au format HTML pour une question.
 */
public class FenDialogueQuestHTMLDelegFX extends FenDialogueHTMLDelegFX implements IFenDialogue {
	
 private Question question;
	
 /** Crée une fenêtre de dialogue au format HTML pour une question.
  * @param q une question.
  * @param f parent de la fenêtre.
  */
 public FenDialogueQuestHTMLDelegFX(Question q, Container f) {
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
  * Same wrapping as the Swing version, but without line breaks. finForm stays empty when facts are
  * expected, so only "Vu" pages close the form.
  */
 private String prepareText() {
	String texte = question.getTexte();
	if(getMoteur() != null) {
		texte = getMoteur().valoriseFaits(texte); }
  	String avant = "<html dir=\"ltr\"><head></head><body contenteditable=\"true\">";
  	String debutForm = "<form action=\".\" method=\"post\">";
  	String apres = "</body></html>";
  	String finForm = "";
  	if(question.formateFaitsAttendus().isEmpty()) {
  		finForm += "<input type=\"submit\" value=\"Vu\"></form>"; }
  	
  	// Buttons are made after facts are substituted and before the prefix check, so the check sees
  	// the transformed text.
  	texte = transformeEnBoutons(texte);
  	
  	int i = texte.indexOf(avant);
  	if(texte.startsWith(avant)) {
  		texte = avant+debutForm+texte.substring(i+avant.length()); }
  	else {
  		Edi.nos().montreAvertissement("Erreur de formatage de la question"
  			+" <"+question.getNom()+"> (début)");}
  
  	if(texte.endsWith(apres)) {
  		texte = texte.substring(0, texte.indexOf(apres))+finForm+apres; }
  	else {
  		Edi.nos().montreAvertissement("Erreur de formatage de la question"
  			+" <"+question.getNom()+"> (fin)");}
  	return texte;
 	}

 private String transformeEnBoutons(String texte) {
 	texte = texte.replaceAll("type=\"radio\"","type=\"submit\"");
 	// on détecte la position des input
 	String a = "<input";
 	String value = "";
 	String t = texte;
 	while(t.indexOf(a)>0) {
 		value = detecteFait(t.substring(t.indexOf(a)));
 		// Only inputs written exactly as value="X" id="X"> with both equal are rewritten. The id
 		// keeps the fact name that the click handler returns.
 		texte = texte.replaceAll("value=\""+value+"\" id=\""+value+"\">",
 									"value=\"&#8658\" class=\"choix\" id=\""+value+"\">&nbsp;");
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

 @Override
protected Scene createScene() {
    Group  root  =  new  Group();
    // create JavaFX web browser component.
    final  WebView browser = new WebView();
    webEngine = browser.getEngine();
 	// Listeners can be attached only after the load succeeds, when the document and its inputs
 	// exist. The listener is registered before loadContent so that success is not missed.
 	webEngine.getLoadWorker().stateProperty().addListener(new ChangeListener<Worker.State>() {
      @Override
      public void changed(ObservableValue ov, Worker.State oldState, Worker.State newState) {
        if (newState == Worker.State.SUCCEEDED) {
          Document doc = webEngine.getDocument();
          // on associe l'action bouton à chaque bouton du formulaire
          EventListener clickListener = new EventListener() {
        	@Override
            public void handleEvent(Event ev) {
                // An input with an id returns that id. One without an id, such as "Vu", returns
                // "". The window closes first. The engine call is posted to the Swing thread
                // because this handler runs on the JavaFX thread.
                Node n = (Node)ev.getTarget();
                Node nodeId = n.getAttributes().getNamedItem("id");
                if(nodeId != null) {
                	String id = nodeId.getNodeValue().toString();
            		dispose();
            		if(getMoteur() != null) {
                		SwingUtilities.invokeLater(new Runnable() {
                			public void run() { getMoteur().retourne(id); } }); } } 
                else {
                	n.getAttributes().getNamedItem("value").getNodeValue().toString();
            		dispose();
            		if(getMoteur() != null) {
                		SwingUtilities.invokeLater(new Runnable() {
                			public void run() { getMoteur().retourne(""); } }); } }
              	}
          	};
          // Every input gets the listener, so a text input that is clicked also closes the window.
          NodeList n  = doc.getElementsByTagName("input");
          int len = n.getLength();
          for (int i = 0; i < len; i++) {
                Element el = (Element) n.item(i);
                ((EventTarget)el).addEventListener("click", clickListener, false);
            }
          }
          
        }
      });
    // The page is built here because remplitZones is empty for JavaFX delegates.
    String st = prepareText();
	webEngine.loadContent(st);
	root.getChildren().add(browser);
    return new Scene(root, Color.ALICEBLUE);
	}

}
