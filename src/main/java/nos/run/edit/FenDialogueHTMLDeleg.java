/*
 * Variant of the dialogue that shows its question as HTML in a read-only JEditorPane instead of a
 * text area, and takes answers through form buttons inside that HTML. init keeps the base layout
 * but fixes the top bar height and styles inputs of class choix. It also takes the centre size
 * from the preferences, with a 350-pixel minimum height. Automatic form submission is off, so
 * clicking a submit button reaches the hyperlink listener as a FormSubmitEvent. That listener
 * picks the action from the button's value and hands the answer to the engine.
 */
package nos.run.edit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.FormSubmitEvent;
import javax.swing.text.html.FormView;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import nos.obj.Edi;
import nos.utils.PrefsManager;

/*------------------------------------------------------------------------*/
public abstract class FenDialogueHTMLDeleg extends FenDialogueDeleg {
	/**
	 * Created with the object, so it exists before init configures it and adds it to the layout.
	 */
	protected JEditorPane editorPane = new JEditorPane();

	/*--------+-----------------------------------------------------------*/
	FenDialogueHTMLDeleg() {
		super();
	}

	/*--------+-----------------------------------------------------------*/
	public void init(String titre) {
		if (frame instanceof JInternalFrame) {
			((JInternalFrame) frame).setTitle(titre);
			((JInternalFrame) frame).getContentPane().setLayout(new BorderLayout());
		} else {
			((JFrame) frame).setTitle(titre);
			((JFrame) frame).getContentPane().setLayout(new BorderLayout());
		}

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));

		getBoutonRetour().setName("Retour");
		panel.add(getBoutonRetour());

		getBoutonAide().setName("?");
		getBoutonAide().setToolTipText("Pourquoi me pose-t-on cette question ?");
		panel.add(getBoutonAide());
		
		getBoutonFermer().setText("Interrompre");
		getBoutonFermer().setToolTipText("Interrompre le lancement");
		getBoutonFermer().setName("Interrompre");
		panel.add(getBoutonFermer());

		panel.add(Box.createHorizontalGlue());
		panel.setBorder(BorderFactory.createLineBorder(Color.white));
		panel.setPreferredSize(new Dimension(350, 30));
		addToContentPane(panel, BorderLayout.NORTH);
		
		JPanel panel2 = new JPanel();
		panel2.setLayout(new BoxLayout(panel2, BoxLayout.Y_AXIS));
		JPanel panel2b = new JPanel();
		JLabel l2 = new JLabel(libelle(), SwingConstants.CENTER);
		l2.setForeground(Color.BLUE);
		l2.setName("libelle");
		l2.setAlignmentY(Component.CENTER_ALIGNMENT);
		panel2b.add(l2, BorderLayout.CENTER);
		panel2.add(panel2b);

		editorPane.setMargin(new Insets(5, 5, 5, 5));
		editorPane.setName("texte");
		editorPane.setContentType("text/html");
		HTMLEditorKit kit = (HTMLEditorKit)editorPane.getEditorKit();
		// With automatic submission off, HTMLEditorKit reports a submit to the hyperlink listeners
		// as a FormSubmitEvent instead of loading the form action.
		kit.setAutoFormSubmission(false);
		StyleSheet styleSheet = kit.getStyleSheet();
		// The three rules on input.choix together give the choice buttons a silver background,
		// blue text and a 25px width.
		styleSheet.addRule(
			    "input.choix {" +
			    	"background-color: silver; " +
			    "}");
		
		styleSheet.addRule(
			    "input.choix {" +
			    	"color: blue; " +
			    "}");
		styleSheet.addRule(
			    "input.choix {" +
			    	"width: 25px; " +
			    "}");
		// Kept read-only so the user can click the HTML buttons but cannot change the text.
		editorPane.setEditable(false);
		panel2.add(editorPane);
		int largeur = ((PrefsManager)Edi.nos().getPreferences()).getFenDialogueLargeur();
		int hauteur = ((PrefsManager)Edi.nos().getPreferences()).getFenDialogueHauteur();
		// A preference height below 350 is raised to 350, while the width is used as is.
		if (hauteur < 350)
			hauteur = 350;
		panel2.setPreferredSize(new Dimension(largeur, hauteur));
		addToContentPane(panel2, BorderLayout.CENTER);

		setPanelBoutons(new JPanel());
		construitBoutons();
		addToContentPane(getPanelBoutons(), BorderLayout.SOUTH);
		
		registerEventListeners();
		// Adds the form listener on the editor pane on top of the base button and Escape
		// listeners.
		registerEventListeners2();
		
		remplitZones();

		installeMenus();

		if (frame instanceof JInternalFrame) {
			((JInternalFrame) frame).pack();
		} else {
			((JFrame) frame).pack();
		}
	}

	/*--------+-----------------------------------------------------------*/
	private void registerEventListeners2() {
		editorPane.addHyperlinkListener(new HyperlinkListener()
		{
			public void hyperlinkUpdate(HyperlinkEvent e)
		    {
				// The source is the FormView of the clicked button, and its VALUE attribute names
				// the action to take.
				FormView elementHTML = (FormView)(e.getSource());
				String nomBouton = elementHTML.getElement().getAttributes().getAttribute(HTML.Attribute.VALUE).toString();
				// Form data comes as name=value, and for OK it is cut after the first =, so q=oui
				// gives oui.
				String data = ((FormSubmitEvent)(e)).getData();
				
				if (nomBouton.equals("OK")) {
					// An OK with nothing chosen keeps the dialogue open and only shows a message.
					if (data.isEmpty()) {
						Edi.nos().message("Vous n'avez pas choisi de réponse...");
						return;
					}
					dispose();
					String fait = data.substring(data.indexOf("=")+1);
					if (getMoteur() != null)
						getMoteur().retourne(fait);
				}
				else if (nomBouton.equals("⇒")) { // Dialogue avec aide → on renvoie le nom du fait
					dispose();
					String id = elementHTML.getElement().getAttributes().getAttribute(HTML.Attribute.ID).toString();
					if (getMoteur() != null)
						getMoteur().retourne(id);
				}
				else if (nomBouton.equals("Vu")) { // Message seul → on renvoie null
					dispose();
					if (getMoteur() != null)
						getMoteur().retourne(null);
				}
				else if (nomBouton.equals("Annuler")) { // Alerte → on ferme simplement la fenêtre
					// Only this branch closes without telling the engine; a button value matching
					// none of the four leaves the dialogue open.
					dispose();
				}
			}});
	}
}
