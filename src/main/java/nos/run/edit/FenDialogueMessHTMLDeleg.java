/*
 * Shows a Message as an HTML dialogue whose closing answer is a Vu button. The engine first fills
 * fact values into the message text. Its inputs are then rewritten as submit buttons of class
 * choix, and the body is wrapped in a form, so a click reports back through the listener set up in
 * FenDialogueHTMLDeleg.
 */
package nos.run.edit;

import java.awt.Container;

import nos.obj.Edi;
import nos.obj.Message;
import nos.run.Moteur;

/*------------------------------------------------------------------------*/
public class FenDialogueMessHTMLDeleg extends FenDialogueHTMLDeleg implements IFenDialogue {
	private Message message;

	/*--------+-----------------------------------------------------------*/
	public FenDialogueMessHTMLDeleg(Message m, Container f) {
		super();
		message = m;
		frame = f;

		init("Message <" + message.getNom() + ">");
		if (getMoteur() != null)
			getMoteur().traceAffichageMessage(m.getNom());
	}

	/*--------+-----------------------------------------------------------*/
	public String libelle() {
		return "Message non FX";
	}

	public void remplitZones() {
		editorPane.setText(prepareText());
	}
	
	private String prepareText() {
		String texte = message.getTexte();

		if (getMoteur() != null)
			texte = getMoteur().valoriseFaits(texte);

		texte = transformeEnBoutons(texte);
		// The text must begin with exactly this header and end with </body></html>; a mismatch at
		// either end leaves that end untouched and shows a warning.
		String avant = "<html dir=\"ltr\"><head></head><body contenteditable=\"true\">";
		String debutForm = "<form action=\".\" method=\"post\">";
		String apres = "</body></html>";
		String finForm = "<br><br>";

		finForm += "<input type=\"submit\" value=\"Vu\"></form>";

		// On ouvre le formulaire après l'en-tête et on ajoute le bouton "Vu" à la fin
		int positionAvant = texte.indexOf(avant);
		if (texte.startsWith(avant))
			texte = avant + debutForm + texte.substring(positionAvant + avant.length());
		else
			Edi.nos().montreAvertissement("Erreur de formatage du message <" + message.getNom() + "> (début)");

		// For example, header + Bonjour + </body></html> becomes the header, the form opening,
		// Bonjour, two line breaks, the Vu submit, </form>, and then </body></html>.
		if (texte.endsWith(apres))
			texte = texte.substring(0, texte.indexOf(apres)) + finForm + apres;
		else
			Edi.nos().montreAvertissement("Erreur de formatage du message <" + message.getNom() + "> (fin)");

		return texte;
	}

	/*--------+-----------------------------------------------------------*/
	private String transformeEnBoutons(String texte) {
		// Radio inputs become submit buttons, so each choice can be clicked on its own.
		texte = texte.replaceAll("type=\"radio\"", "type=\"submit\"");
		String balise = "<input";
		String value = "";

		// Dialogue avec aide
		String reste = texte;
		// Walks through the <input tags in turn via reste, reads each one's value, and relabels
		// every input carrying that value anywhere in the text with the &#8658 value and class
		// choix.
		while (reste.indexOf(balise) > 0) {
			value = detecteFait(reste.substring(reste.indexOf(balise)));
			texte = texte.replaceAll("value=\"" + value + "\"", "value=\"&#8658\" class=\"choix\"");
			reste = reste.substring(reste.indexOf(balise) + balise.length());
		}

		return texte;
	}

	/*--------+-----------------------------------------------------------*/
	public String detecteFait(String texte) {
		// Takes the text between the first value=" and the next quote, so <input type="submit"
		// value="chaud"> gives chaud.
		String marqueur = "value=\"";
		String guillemet = "\"";
		int debut = texte.indexOf(marqueur);
		texte = texte.substring(debut + marqueur.length());
		int fin = texte.indexOf(guillemet);
		return texte.substring(0, fin);
	}

	/*--------+-----------------------------------------------------------*/
	public void construitBoutons() {
		// No Swing buttons are built, since the Vu button lives inside the HTML.
		return;
	}
	
	/*--------+-----------------------------------------------------------*/
	void escape() {
		// Escape goes through fermeFenetre, which ends the program when the frame is a JFrame.
		fermeFenetre();
	}

	/*--------+-----------------------------------------------------------*/
	public void retour() {
		dispose();
		Moteur moteur = getMoteur();
		if (moteur != null)
			getMoteur().back();
	}
}
