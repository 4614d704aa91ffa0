/*
 * Shows a question's HTML text in a JavaFX WebView, wrapped in a form with submit buttons, and
 * sends the user's answer back to the engine. prepareText builds the page and createScene loads
 * it. Once the load succeeds, createScene attaches one shared click listener to every input
 * element. The listener acts on the clicked element's value attribute. OK reads the input named
 * "saisie", closes the dialogue and returns the first word of its id plus the typed value. Vu
 * closes and returns null, and Annuler only closes.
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

public class FenDialogueQuestHTMLSaisieDelegFX extends FenDialogueHTMLDelegFX
		implements IFenDialogue {

	private Question question;
	/**
	 * Id attribute of the last input named "saisie" found when OK was clicked; it keeps its
	 * earlier value if none is found.
	 */
	private String propriete;

	/**
	 * Constructeur Un Container peut être une JFrame ou une JInternalFrame et
	 * sera stocké dans la variable frame
	 */
	public FenDialogueQuestHTMLSaisieDelegFX(Question q, Container f) {
		this.question = q;
		frame = f;
		init("Question <" + question.getNom() + ">");
	}

	/**
	 * The dialogue counts as a plain message when the question expects no facts, which matches the
	 * single Vu button added by prepareText.
	 */
	public String libelle() {
		if (question.formateFaitsAttendus().isEmpty())
			return "Message";
		else
			return "Question";
	}

	public void remplitZones() {
	}
	
	/**
	 * Requires the text to start with exactly the avant prefix and end with apres. For example,
	 * "<html dir=\"ltr\"><head></head><body contenteditable=\"true\">Age?</body></html>" with
	 * expected facts becomes prefix + "<form action=\".\" method=\"post\">Age?" + Annuler and OK
	 * buttons + "</form></body></html>". A mismatch at either end shows a warning and leaves that
	 * end unchanged.
	 */
	private String prepareText() {
		String texte = question.getTexte();
		// Fact values are substituted before the HTML is wrapped, so the prefix and suffix checks
		// see the final text.
		if (getMoteur() != null) {
			texte= getMoteur().valoriseFaits(texte);
		}
		String avant = "<html dir=\"ltr\"><head></head><body contenteditable=\"true\">";
		String debutForm = "<form action=\".\" method=\"post\">";
		String apres = "</body></html>";
		String finForm = "";
		if (question.formateFaitsAttendus().isEmpty())
			finForm = finForm
					+ "<input type=\"submit\" value=\"Vu\"></form>";
		else
			finForm = finForm
					+ "<input type=\"submit\" value=\"Annuler\">&nbsp;&nbsp;&nbsp;&nbsp;<input type=\"submit\" value=\"OK\"></form>";
		int i = texte.indexOf(avant);
		// When startsWith holds, i is 0, so the substring drops exactly the prefix.
		if (texte.startsWith(avant))
			texte = avant + debutForm + texte.substring(i + avant.length());
		else {
			Edi.nos().montreAvertissement(
					"Erreur de formatage de la question <" + question.getNom()
							+ "> (début)");
		}
		if (texte.endsWith(apres))
			texte = texte.substring(0, texte.indexOf(apres)) + finForm + apres;
		else {
			Edi.nos().montreAvertissement(
					"Erreur de formatage de la question <" + question.getNom()
							+ "> (fin)");
		}
		return texte;
	}

	public void construitBoutons() {
	}

	void escape() {
		fermeFenetre();
	}

	@Override
	protected Scene createScene() {
		Group root = new Group();
		WebView browser = new WebView();
		webEngine = browser.getEngine();
		webEngine.getLoadWorker().stateProperty()
		.addListener(new ChangeListener<Worker.State>() {
			@Override
			public void changed(ObservableValue ov, Worker.State oldState,
					Worker.State newState) {
				// The document only exists once loading has succeeded, so listeners are attached
				// at that point.
				if (newState == Worker.State.SUCCEEDED) {
					Document doc = webEngine.getDocument();
					EventListener clickListener = new EventListener() {
						public void handleEvent(Event ev) {
							Node n = (Node) ev.getTarget();
							String value = n.getAttributes()
									.getNamedItem("value").getNodeValue()
									.toString();
							if (value.equals("OK")) {
								HTMLFormElement form = (HTMLFormElement) webEngine
										.getDocument()
										.getElementsByTagName("form").item(0);
								NodeList nl = form
										.getElementsByTagName("input");
								String fait = null;
								// With several "saisie" inputs the last one wins; with none, fait
								// stays null.
								for (int i = 0; i < nl.getLength(); i++) {
									HTMLInputElement input = (HTMLInputElement) nl
											.item(i);
									if (input.getName() != null&&input.getName().equals("saisie")) {
										fait = input.getValue();
										propriete = input.getAttributes()
												.getNamedItem("id")
												.getNodeValue().toString();
									}
								}
							    dispose();
							    if (getMoteur() != null) {
							        // Only the first word of the id is kept, for example id "age
							        // entier" with typed "42" gives "age 42".
							        final String reponse = propriete.split(" ")[0]+" "+fait;
							        // The DOM event runs on the JavaFX thread, so the engine call
							        // is handed over to the Swing event thread.
							        SwingUtilities.invokeLater(new Runnable() {
							            public void run() { getMoteur().retourne(reponse); } });
							    }
							} else if (value.equals("Annuler")) {
								dispose();
							} else if (value.equals("Vu")) {
								dispose();
								if (getMoteur() != null) {
								    SwingUtilities.invokeLater(new Runnable() {
								        public void run() { getMoteur().retourne(null); } });
								}
							}
						}
					};
					// Every input gets the listener, not only the submit buttons, and each click
					// is dispatched by its value attribute.
					NodeList n = doc.getElementsByTagName("input");
					for (int len = n.getLength(), i = 0; i < len; i++) {
						Element el = (Element) n.item(i);
						((EventTarget) el).addEventListener("click",
								clickListener, false);
					}
				}
			}
		});
		// The content is loaded after the state listener is registered, so the SUCCEEDED
		// transition cannot be missed.
		String st = prepareText();
		webEngine.loadContent(st);
		root.getChildren().add(browser);
		return new Scene(root);
	}

}
