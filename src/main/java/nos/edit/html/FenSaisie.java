/*
 * Internal window that builds or rewrites one single-line text input field in the question's
 * HTMLEditor. The constructor fills the size area and the fact field from its arguments, loads the
 * fact choices, installs the menu bar, then wires the listeners. On OK, an empty sourceHTML makes
 * it insert a new paragraph holding the input at the editor's cursor through JavaScript; otherwise
 * every occurrence of sourceHTML in the editor HTML is replaced by a rebuilt fragment that keeps
 * the paragraph's trailing text. Both paths run later on the JavaFX thread and then ask
 * fenQuestion to reload.
 */
package nos.edit.html;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.web.HTMLEditor;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import netscape.javascript.JSException;

import nos.edit.FenEdiNoS;
import nos.obj.Edi;
import nos.utils.ToolNos;

/**
 * Listens to its own frame events so the shared menu bar is restored on activation and fenQuestion
 * is told when the frame closes.
 */
public class FenSaisie extends JInternalFrame implements InternalFrameListener {

	private JButton boutonOK = new JButton("   OK    ");
	private JButton boutonAnnuler = new JButton("Annuler");

	/**
	 * Owning question window: it supplies the fact list and menu, receives reload() after an edit
	 * and fermeSaisie() once this frame has closed.
	 */
	private FenQuestion fenQuestion;
	/**
	 * Holds the field width: getChaine writes its text verbatim into the size attribute, and
	 * HTMLEditorTabPane always opens this window with "20".
	 */
	private JTextArea zoneTexteLibelle = new JTextArea(2, 6);
	private JComboBox<String> combo = null;
	/**
	 * Holds the fact name written as the input's id attribute; the combo only copies choices into
	 * it, so typed text is used as is.
	 */
	private JTextField zoneTexteFait = new JTextField();
	private HTMLEditor htmlEditor;
	/**
	 * Exact HTML of the field being edited, from its input tag through the closing </p>; an empty
	 * string means a new field is inserted.
	 */
	private String sourceHTML;
	/**
	 * Kept so internalFrameActivated can put the same bar back on the main window.
	 */
	private JMenuBar menuBar;

	public FenSaisie(final String source, final HTMLEditor editor, final String libelle, 
			final String fait, final FenQuestion fenetre) {
		super("Saisie d'une valeur", true, true, true, true);
		fenQuestion = fenetre;
		sourceHTML = source;
		htmlEditor = editor;
		addInternalFrameListener(this);
		Dimension dimFen = new Dimension(300, 200);
		Dimension dimTitre = new Dimension(150, 30);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().setPreferredSize(dimFen);

		JPanel panel2 = new JPanel();
		panel2.setLayout(new BorderLayout());
		JLabel l2 = new JLabel("Taille du champ", SwingConstants.CENTER);
		l2.setForeground(Color.BLUE);
		l2.setPreferredSize(dimTitre);
		panel2.add(l2, BorderLayout.NORTH);
		zoneTexteLibelle.setLineWrap(true);
		zoneTexteLibelle.setMargin(new java.awt.Insets(0, 3, 0, 3));
		JScrollPane scrollPaneActions = new JScrollPane(zoneTexteLibelle);
		panel2.add(scrollPaneActions, BorderLayout.CENTER);
		getContentPane().add(panel2, BorderLayout.CENTER);

		JPanel panel3 = new JPanel();
		panel3.setLayout(new BoxLayout(panel3, BoxLayout.Y_AXIS));
		JPanel panel3b = new JPanel();
		JLabel l3 = new JLabel("Fait associ\u00E9", SwingConstants.CENTER);
		l3.setForeground(Color.BLUE);
		panel3b.add(l3, BorderLayout.CENTER);
		panel3b.setOpaque(true);
		panel3.add(panel3b, BorderLayout.NORTH);
		JPanel comboBoxPane = new JPanel();
		String[] comboBoxItems = {};
		DefaultComboBoxModel<String> cbm = new DefaultComboBoxModel<>(comboBoxItems);
		combo = new JComboBox<>();
		combo.setModel(cbm);
		combo.setEditable(false);
		comboBoxPane.add(combo);
		panel3.add(comboBoxPane, BorderLayout.CENTER);
		zoneTexteFait.setMargin(new Insets(0, 3, 0, 3));
		panel3.add(zoneTexteFait, BorderLayout.CENTER);
		JPanel panel = new JPanel();
		panel.add(boutonAnnuler, BorderLayout.WEST);
		panel.add(boutonOK, BorderLayout.EAST);
		panel.setBorder(BorderFactory.createLineBorder(Color.white));
		panel3.add(panel, BorderLayout.SOUTH);
		getContentPane().add(panel3, BorderLayout.SOUTH);
		// The initial values are set before loadCombo so that the combo can preselect the incoming
		// fact.
		zoneTexteLibelle.append(libelle);
		zoneTexteFait.setText(fait);
		// loadCombo runs before the combo listener is added, so its preselection does not trigger
		// cliqueFait.
		loadCombo();
		installeMenus();
		registerEventListeners();
		pack();
	}
	
	private void registerEventListeners() {
		boutonOK.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				// A non-empty source means an existing field is rewritten in place rather than
				// inserted.
				if(!sourceHTML.isEmpty()) {
					// HTMLEditor must only be touched on the JavaFX Application Thread, while this
					// listener runs on the Swing event thread.
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							String htmlText = htmlEditor.getHtmlText();
							String targethtml = FenSaisie.this.getChaine();
							// Example: a source ending in id="x">abc</p> with size 30 entered
							// becomes the same input with size="30", still followed by abc</p>.
							htmlText = htmlText.replace(sourceHTML, targethtml);
							htmlEditor.setHtmlText(htmlText);
							fenQuestion.reload();	
						}
					});
				}
				else {
					Platform.runLater(new Runnable() {
						
						public void run() {
							// The script focuses the body, turns the HTML into a fragment and
							// inserts it at the first range of the current selection; the
							// placeholder is swapped for the escaped markup below.
							String jsCodeInsertHtml = "function insertHtmlAtCursor(html) {\n" +
									"    var range, node;\n" +
									"    document.body.focus();\n" +
									"    if (window.getSelection && window.getSelection().getRangeAt) {\n" +
									"        range = window.getSelection().getRangeAt(0);\n" +
									"        node = range.createContextualFragment(html);\n" +
									"        range.insertNode(node);\n" +
									"    } else if (document.selection && document.selection.createRange) {\n" +
									"        document.selection.createRange().pasteHTML(html);\n" +
									"    }\n" +
									"}insertHtmlAtCursor('####html####')";
							// The new field opens its own paragraph and getChaine supplies the
							// closing </p>; no trailing text is added because sourceHTML is empty
							// here.
							String html = "<p>" + getChaine();
							// escape for the single-quoted JavaScript string literal
							String htmlJs = html.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r")
									.replace("\n", "\\n");
							// The WebView inside the editor is found by its style class; if none
							// is found, nothing is inserted and no reload is requested.
							final Node webNode = htmlEditor.lookup(".web-view");
							if (webNode instanceof WebView) {
								WebEngine engine = ((WebView) webNode).getEngine();
								try {
									engine.executeScript(jsCodeInsertHtml.replace("####html####", htmlJs));
								} catch (JSException e) {
									e.printStackTrace();
								}
								engine.getLocation();
								fenQuestion.reload();
							}
						}
					});
				}
				// Runs on the Swing thread right after queueing, without waiting for the JavaFX
				// task, which reads the text fields only when it runs.
				dispose();
			}
		});

		boutonAnnuler.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				dispose();
			}
		});

		combo.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				// JComboBox sends comboBoxChanged when the selection changes; other commands such
				// as comboBoxEdited are ignored.
				if (evt.getActionCommand().equals("comboBoxChanged")) {
					cliqueFait(combo.getSelectedItem());
				}
			}
		});

		ActionListener actionListenerEsc = new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				dispose();
			}
		};
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW lets Escape close the window whichever child component has focus.
		getRootPane().registerKeyboardAction(actionListenerEsc, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Builds the input tag from the current fields. Example: size 20, fact x and an empty source
	 * give <input type="text" name="saisie" size="20" value="" id="x"></p>.
	 */
	private String getChaine() {	
		String html = "<input type=\"text\"";
		html += " name=\"saisie\" size=\"" + getLibelle() + "\" value=\"\" id=\"" + getFait() + "\">";
		// When editing, the text that followed the old input in its paragraph is carried over
		// before the closing tag.
		if(!sourceHTML.isEmpty()) {
			html += detecteFin();
		}
		html += "</p>";
		return html;
	}

	/**
	 * Returns the text between the first > of sourceHTML and the following </p>. Example: <input
	 * ... id="x">abc</p> gives abc. Both markers must be present in sourceHTML.
	 */
	public String detecteFin() {
		String texte = sourceHTML;
		String ouvrant = ">";
		String fermant = "</p>";
		int i = texte.indexOf(ouvrant);
		texte = texte.substring(i + ouvrant.length());
		int j = texte.indexOf(fermant);
		return texte.substring(0, j);
	}

	/**
	 * Fills the choices from the first list returned by formateFaitsAttendus, if there is one,
	 * then selects the current fact text; with no lists the combo stays empty.
	 */
	private void loadCombo() {
		DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>) combo.getModel();
		if(!fenQuestion.getQuestion().formateFaitsAttendus().isEmpty()) {
			for (String fait : fenQuestion.getQuestion().formateFaitsAttendus().get(0)) {
				model.addElement(fait);
			}
		}
		model.setSelectedItem(zoneTexteFait.getText());
	}

	/**
	 * Copies a chosen fact into the text field; a null selection leaves the field unchanged.
	 */
	protected void cliqueFait(final Object object) {
		if (object != null) {
			zoneTexteFait.setText(object.toString());
		}
	}

	public String getLibelle() {
		return zoneTexteLibelle.getText();
	}

	public String getFait() {
		return zoneTexteFait.getText();
	}
	
	/**
	 * Composes a bar from the main window's bar, its base menu and the question menu and installs
	 * it on the main window; the cast requires Edi.nos().fen() to be a FenEdiNoS.
	 */
	private void installeMenus() {
		final FenEdiNoS ed = (FenEdiNoS) Edi.nos().fen();
		menuBar = ed.menuBarEdinos();
		menuBar.add(ed.menuBase());
		menuBar.add(fenQuestion.menuQuestion());
		Edi.nos().fen().setJMenuBar(menuBar);
		Edi.nos().fen().setVisible(true);
	}

	@Override
	public void internalFrameActivated(InternalFrameEvent e) {
		// Puts back the bar built in installeMenus each time this frame is activated.
		Edi.nos().fen().setJMenuBar(menuBar);
		Edi.nos().fen().setVisible(true);		
	}

	@Override
	public void internalFrameClosed(InternalFrameEvent e) {
		// Fires after dispose from OK, Annuler or Escape and after the close box, so fenQuestion
		// is told on every way out.
		fenQuestion.fermeSaisie();
	}

	@Override
	public void internalFrameClosing(InternalFrameEvent e) {
		// Called when the close box is used, before the frame is disposed.
		ToolNos.fermeFen(this);
	}

	@Override
	public void internalFrameDeactivated(InternalFrameEvent e) {
		
	}

	@Override
	public void internalFrameDeiconified(InternalFrameEvent e) {
		
	}

	@Override
	public void internalFrameIconified(InternalFrameEvent e) {
		
	}

	@Override
	public void internalFrameOpened(InternalFrameEvent e) {
		
	}
}
