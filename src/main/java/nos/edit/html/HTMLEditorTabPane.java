/*
 * JavaFX panel embedded in Swing that shows a question's HTML in an HTMLEditor tab and a raw-HTML
 * TextArea tab, with optional tools to insert or edit choice and text-input fields. Toolbar
 * buttons clear source, libelle and faitCourant and open a FenChoix or FenSaisie window. A
 * right-click asks the WebView for the node under the selection, finds the matching input in the
 * editor HTML, stores that field's fragment and values in those same fields and shows a context
 * menu whose item opens the window. init must run first because it creates the editor, and each
 * window stays cached until reinitFenChoix or reinitFenSaisie clears it.
 */
package nos.edit.html;

import com.sun.webkit.dom.HTMLElementImpl;
import com.sun.webkit.dom.HTMLFontElementImpl;
import com.sun.webkit.dom.HTMLParagraphElementImpl;

import javafx.embed.swing.JFXPanel;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Control;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.web.HTMLEditor;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

import nos.edit.FenEdiNoS;
import nos.obj.Edi;

import org.w3c.dom.NodeList;
import org.w3c.dom.html.HTMLElement;

public class HTMLEditorTabPane extends JFXPanel {

	private HTMLEditor htmlEditor = null;
	private Tab tabHTML;
	private Tab tabTexte;
	/**
	 * Cached editor windows: ouvreChoix and ouvreSaisie reuse a non-null one, which keeps the
	 * source and values it was built with.
	 */
	private JInternalFrame fenChoix;
	private JInternalFrame fenSaisie;
	private TextArea htmlCode;
	/**
	 * Engine of the editor's WebView, set only by contextMenu and used by the right-click
	 * detection.
	 */
	private WebEngine engine;
	/**
	 * With source and faitCourant, describes the field found by the last right-click, or holds
	 * empty strings after a toolbar button; read only when a window is created.
	 */
	private String libelle;
	private String faitCourant;
	private String source;
	private ContextMenu menuChoix;
	private ContextMenu menuSaisie;
	/**
	 * Screen coordinates of the last right-click, where the context menu is shown.
	 */
	private double posX;
	private double posY;

	public HTMLEditorTabPane() {

	}

	/**
	 * Builds the two-tab control; avecChoix adds the insertion buttons and right-click menus,
	 * which need htmlEditor to exist. The caller places the returned node in a scene.
	 */
	public Control init(boolean avecChoix) {
		htmlEditor = new HTMLEditor();
		if(avecChoix) {
			addButton();
			contextMenu();
		}
		htmlCode = new TextArea();
		TabPane tabPane = new TabPane();
		tabTexte = new Tab();
		tabTexte.setText("Texte");
		tabTexte.setClosable(false);
		tabTexte.setContent(htmlEditor);
		// Each tab pulls from the other when selected, so edits in the HTML tab reach the editor
		// only once Texte is selected again.
		tabTexte.setOnSelectionChanged(new EventHandler<Event>() {
			public void handle(Event t) {
				if (tabTexte.isSelected()) {
					htmlEditor.setHtmlText(htmlCode.getText());
				}
			}
		});
		tabPane.getTabs().add(tabTexte);

		tabHTML = new Tab();
		tabHTML.setText("HTML");
		tabHTML.setClosable(false);
		htmlCode.setWrapText(true);
		tabHTML.setContent(htmlCode);
		tabHTML.setOnSelectionChanged(new EventHandler<Event>() {
			public void handle(Event t) {
				if (tabHTML.isSelected()) {
					htmlCode.setText(htmlEditor.getHtmlText());
				}
			}
		});
		tabPane.getTabs().add(tabHTML);
		return tabPane;
	}
	
	public void addButton() {
		// Finds the editor's own toolbar by style class; if the result is not a ToolBar, no
		// buttons are added.
		Node node = htmlEditor.lookup(".top-toolbar");
		if (node instanceof ToolBar) {
			ToolBar bar = (ToolBar) node;
			Button boutonChoix = new Button("Choix");
			boutonChoix.setTooltip(new Tooltip("Ins\u00E8re un choix"));
			bar.getItems().add(boutonChoix);
			Button boutonSaisie = new Button("Saisie");
			boutonSaisie.setTooltip(new Tooltip("Ins\u00E8re un champ de saisie"));
			bar.getItems().add(boutonSaisie);
			boutonChoix.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent arg0) {
					// Clearing the shared fields makes the window insert a new field rather than
					// replace an existing one.
					source = "";
					libelle = ""; faitCourant = "";
					// The window opens only when the question window's cliqueChoixPermis returns
					// true.
					if(getFenetre().cliqueChoixPermis()) {
						ouvreChoix();
					}
				}
			});
			boutonSaisie.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent arg0) {
					source = "";
					libelle = ""; faitCourant = "";
					if(getFenetre().cliqueChoixSaisie()) {
						ouvreSaisie();
					}
				}
			});
		}
	}

	protected void ouvreChoix() {
		// The button and menu handlers run on the JavaFX thread, so the Swing window is created
		// and shown on the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (fenChoix == null) {
					fenChoix = new FenChoix(source, htmlEditor, libelle, faitCourant, getFenetre());
					Edi.nos().getBaseCourante().ajouteFen(fenChoix);
					((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrame(fenChoix);
				}
				fenChoix.setVisible(true);
			}
		});
	}

	protected void ouvreSaisie() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (fenSaisie == null) {
					// The size area always starts at "20", for new and edited fields alike.
					fenSaisie = new FenSaisie(source, htmlEditor, "20", faitCourant, getFenetre());
					Edi.nos().getBaseCourante().ajouteFen(fenSaisie);
					((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrame(fenSaisie);
				}
				fenSaisie.setVisible(true);
			}
		});

	}

	protected FenQuestion getFenetre() {
		// Requires this panel to sit inside a FenQuestion, since the root pane's parent is cast
		// directly.
		return (FenQuestion) getRootPane().getParent();
	}

	public void contextMenu() {
		// The WebView's built-in menu is disabled so the custom menus below can appear on
		// right-click.
		final Node webNode = htmlEditor.lookup(".web-view");
		if (webNode instanceof WebView) {
			((WebView) webNode).setContextMenuEnabled(false);
			engine = ((WebView) webNode).getEngine();
		}
		menuChoix = new ContextMenu();
		MenuItem menuItem1 = new MenuItem("Modifier le choix");
		menuItem1.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent actionEvent) {
				ouvreChoix();
			}

		});

		menuChoix.getItems().add(menuItem1);
		menuSaisie = new ContextMenu();
		MenuItem menuItem2 = new MenuItem("Modifier le champ de saisie");
		menuItem2.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent actionEvent) {
				ouvreSaisie();
			}

		});

		menuSaisie.getItems().add(menuItem2);
		htmlEditor.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent mouse) {
				// A secondary button or Ctrl+click records the click position and starts
				// detection; any other click hides both menus.
				if (mouse.getButton() == MouseButton.SECONDARY || mouse.isControlDown()/* clic droit ou ctrl + clic */) {
					posX = mouse.getScreenX();
					posY = mouse.getScreenY();
					engine.getLocation();
					detecteNode();
				} else {
					// hide both context menus
					if (menuChoix != null) {
						menuChoix.hide();
					}
					if (menuSaisie != null) {
						menuSaisie.hide();
					}
				}
			}
		});
	}

	/**
	 * Climbs from the returned node to an HTML element, then scans its children: each direct INPUT
	 * sets trouveInput and the last #text child becomes f (default "vide"); each INPUT inside a
	 * FONT child is looked up as a text field by its id. If a direct input was seen, f is looked
	 * up as a choice label. Example: <p><input type="radio" id="f1">Oui</p> leads to
	 * identifieChoix("Oui").
	 */
	private void analyse(JSObject jso) {
		if (jso instanceof HTMLElement) {
			HTMLElement el = (HTMLElement) jso;
			org.w3c.dom.Node node = el;
			while (node != null && !(node instanceof HTMLElementImpl) && !(node instanceof HTMLParagraphElementImpl)
					&& !(node instanceof HTMLFontElementImpl)) {
				node = node.getParentNode();
			}
			if (node != null) {
				NodeList liste = node.getChildNodes();
				String f = "vide";
				boolean trouveInput = false;
				int size = liste.getLength();
				for (int i = 0; i < size; i++) {
					org.w3c.dom.Node noeud = liste.item(i);
					if (noeud.getNodeName().equals("INPUT")) {
						trouveInput = true;
					} else if (noeud.getNodeName().equals("#text")) {
						f = noeud.getTextContent();
					}
					else if (noeud.getNodeName().equals("FONT")) {
						NodeList listeFont = noeud.getChildNodes();
						int size2 = listeFont.getLength();
						for (int j = 0; j < size2; j++) {
							org.w3c.dom.Node noeudFont = listeFont.item(j);
							if (noeudFont.getNodeName().equals("INPUT")) {
								identifieSaisie(((org.w3c.dom.Element) noeudFont).getAttribute("id"));
							}
						}
					}
				}
				if (trouveInput) {
					identifieChoix(f);
				}
			}
		}
	}

	/**
	 * Walks every <input in the editor HTML, one tag and paragraph at a time, until none remain;
	 * each tag whose label equals f updates the shared fields and shows menuChoix, so the last
	 * match wins.
	 */
	private void identifieChoix(String f) {
		String texte = htmlEditor.getHtmlText();
		String balise = "<input";
		while (texte.indexOf(balise) >= 0) {
			texte = positionneTexte(texte, balise);
			texte = traiteTagInputRadio(texte, f);
		}
	}

	/**
	 * Same walk as identifieChoix, matching on the input's id attribute instead of its label.
	 */
	private void identifieSaisie(String f) {
		String texte = htmlEditor.getHtmlText();
		String balise = "<input";
		while (texte.indexOf(balise) >= 0) {
			texte = positionneTexte(texte, balise);
			texte = traiteTagInputText(texte, f);
		}
	}

	/**
	 * Drops everything before the first occurrence of balise; the text is returned unchanged when
	 * balise is absent.
	 */
	private String positionneTexte(String texte, String balise) {
		int i = texte.indexOf(balise);
		if (i == -1)
			return texte;
		texte = texte.substring(i);
		return texte;
	}

	/* Traitement des balises <input type=”radio"> */
	public String traiteTagInputRadio(String texte, String f) {
		// Handles the input at the start of texte up to the next </p>. Example: <input
		// type="radio" id="f1">Oui</p><p>... gives fait f1, contenu Oui and t the text through the
		// first </p>; when f is Oui, t becomes source. The text after that </p> is returned for
		// the next loop turn.
		String fin = "</p>";
		String fait = detecteFait(texte);
		String contenu = detecteContenu(texte, fait);
		int i = texte.indexOf(fin);
		String t = texte.substring(0, i + fin.length());
		if (f.equals(contenu)) {
			source = t;
			libelle = f;
			faitCourant = fait;
			menuChoix.show(htmlEditor, posX, posY);
		}
		return texte.substring(i + fin.length());
	}

	/* Traitement des balises <input type=”text"> */
	public String traiteTagInputText(String texte, String f) {
		// Compares f with the input's id instead of its label, and leaves libelle unchanged.
		// Example: <input type="text" size="20" value="" id="x"></p> matches f = x.
		String fin = "</p>";
		String fait = detecteFait(texte);
		int i = texte.indexOf(fin);
		String t = texte.substring(0, i + fin.length());
		if (f.equals(fait)) {
			source = t;
			faitCourant = fait;
			menuSaisie.show(htmlEditor, posX, posY);
		}
		return texte.substring(i + fin.length());
	}

	/* Mise a jour du contenu de l'éditeur */
	public void setText(String s) {
		htmlEditor.setHtmlText(s);
	}

	/* Mise a jour du contenu de l'onglet html et de l'éditeur */
	public void reload() {
		// Round-trips the editor HTML through the HTML tab so both views hold the same text.
		htmlCode.setText(htmlEditor.getHtmlText());
		htmlEditor.setHtmlText(htmlCode.getText());
	}

	/* Retourne le texte de l'éditeur */
	public String getText() {
		// The tab in view holds the latest edits, since the other one is only refreshed on a tab
		// switch.
		if (tabHTML.isSelected()) {
			return htmlCode.getText();
		} else {
			return htmlEditor.getHtmlText();
		}
	}

	/**
	 * Returns the first id attribute value. Example: <input size="20" id="x"> gives x.
	 */
	public String detecteFait(String texte) {
		String debut = "id=\"";
		String fin = "\"";
		int i = texte.indexOf(debut);
		texte = texte.substring(i + debut.length());
		int j = texte.indexOf(fin);
		return texte.substring(0, j);
	}

	/**
	 * Returns the first size attribute value. Example: size="20" id="x" gives 20.
	 */
	public String detecteSize(String texte) {
		String debut = "size=\"";
		String fin = "\"";
		int i = texte.indexOf(debut);
		texte = texte.substring(i + debut.length());
		int j = texte.indexOf(fin);
		return texte.substring(0, j);
	}

	/**
	 * Returns the text between the first > and the next </. Example: <input id="f1">Oui</p> gives
	 * Oui.
	 */
	public String detecteContenu(String texte, String nomFait) {
		String debut = ">";
		String fin = "</";
		int i = texte.indexOf(debut);
		texte = texte.substring(i + debut.length());
		int j = texte.indexOf(fin);
		return texte.substring(0, j);
	}

	private void detecteNode() {
		// The script returns the parent of the selection's end container; with no selection range
		// getRangeAt throws, the JSException is printed and no menu appears.
		String jsTest = "function detecteNode() {\n" + " var range, node1, node2, node3;\n"
				+ " range = window.getSelection().getRangeAt(0);\n" + " node = range.endContainer.parentNode;\n" + "return node;"
				+ "}" + "detecteNode()";
		try {
			Object o = engine.executeScript(jsTest);
			// Only DOM objects come back as a JSObject; any other result is ignored.
			if (o instanceof JSObject) {
				JSObject jso = (JSObject) o;
				analyse(jso);
			}
		} catch (JSException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Disposes the cached window, if any; the reference is kept until reinitFenChoix.
	 */
	public void fermeChoix() {
		if (fenChoix != null)
			fenChoix.dispose();
	}
	
	public void fermeSaisie() {
		if (fenSaisie != null)
			fenSaisie.dispose();
	}
	
	/**
	 * Lets the next ouvreChoix build a fresh window from the current shared fields.
	 */
	public void reinitFenChoix() {
		fenChoix = null;
	}

	public void reinitFenSaisie() {
		fenSaisie = null;
	}
}
