/*
 * Edits one Question in an internal frame: an HTML editor pane whose JavaFX content is built on
 * the FX thread, a description text area, and a panel of expected facts. The constructors lay out
 * the Swing form first, then add the editor and facts panel into it, then install a question menu
 * on the main window. Esc, the close box, the "Fermer" menu item and the "Fermer" button all run
 * checkeModif and then fermeQuestion, which asks field by field before writing back. "Enregistrer"
 * writes all three fields back with no prompt. Activating or deactivating the frame swaps the main
 * window's menu bar.
 */
package nos.edit.html;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.Control;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import nos.edit.FenActions;
import nos.edit.FenEdiNoS;
import nos.obj.Action;
import nos.obj.Edi;
import nos.obj.FaitAttendu;
import nos.obj.Question;
import nos.run.edit.FenDialogueQuest;
import nos.utils.ToolNos;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Fen Question : permet d'éditer et de modifier une action de l'éditeur EdiNoS
 * @see Action
 */
@SuppressWarnings("serial")
public class FenQuestion extends JInternalFrame implements InternalFrameListener {
	// Attributs
	private Question question;
	/** Fenêtre des actions (si elle est ouverte) du module EdiNoS */
	private FenActions fenActions;
	/**
	 * Created in initComponents2; its text is loaded later on the JavaFX thread, so it can still
	 * be empty just after the constructor returns.
	 */
	private HTMLEditorTabPane editorTabPane = null;
	
	/**
	 * Holds the edited list of expected facts, which is compared with the question's list and
	 * written back on save.
	 */
	private PanelFaitsAction panelFaits = null;
	
	
	/**
	 * Built once in installeMenus and put back on the main window each time this frame is
	 * activated.
	 */
	private JMenuBar menuBar;
	
	/**
	 * Creates new form FenQuestion
	 * @param q question
	 */
	public FenQuestion(Question q) {
		// The four true flags make the frame resizable, closable, maximizable and iconifiable.
		// initComponents must run before initComponents2, because initComponents2 adds into
		// jPanel3 and jPanel2 and fills jTextArea1, which only exist after it.
		super("Question <"+q.getNom()+">", true, true, true, true);
		this.addInternalFrameListener(this);
		this.question = q;
		Edi.nos().fen().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		initComponents();

		initComponents2();
		installeMenus();
		this.pack();
		Edi.nos().fen().setCursor(Cursor.getDefaultCursor());
	}
	
	/**
	 * Creates new form FenQuestion
	 * @param act question
	 */
	public FenQuestion(Question act, FenActions fa) {
		// Same build as the other constructor, but it also keeps the actions window so that
		// closing refreshes that window's current line.
		super("Question <"+act.getNom()+">", true, true, true, true);
		this.addInternalFrameListener(this);
		this.question = act;
		this.fenActions = fa;
		Edi.nos().fen().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		initComponents();

		initComponents2();
		installeMenus();
		this.pack();
		Edi.nos().fen().setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * The editor's scene and text are set inside Platform.runLater, because a JavaFX Scene must be
	 * created on the FX application thread; the pane itself is added to jPanel3 at once on the
	 * Swing side.
	 */
	private void initComponents2() {
		this.editorTabPane = new HTMLEditorTabPane();
        Platform.runLater(new Runnable() {
           @Override public void run() {
        	   Control c = editorTabPane.init(true);
        	   editorTabPane.setText(question.getTexte());
               Scene scene = new Scene(c);
               editorTabPane.setScene(scene);
           }
        });
		jPanel3.add(this.editorTabPane);
		
		jTextArea1.setLineWrap(true);
		jTextArea1.setMargin(new Insets(0, 3, 0, 3));
		jTextArea1.append(question.getDescription());
		
		this.panelFaits = new PanelFaitsAction(question);
		// initComponents gave jPanel2 a GroupLayout with no components; replacing it with a
		// vertical BoxLayout lets the facts panel be added with a plain add call.
		jPanel2.setLayout(new javax.swing.BoxLayout(jPanel2, javax.swing.BoxLayout.Y_AXIS));
		jPanel2.add(panelFaits);

		registerEventListeners();	
	}
	
	/**
	 * Delegates to the editor pane so it redisplays its content.
	 */
	public void reload() {
		editorTabPane.reload();
	}
		
	/**
	 * Builds a new bar from the main window's base menus plus the question menu, installs it, and
	 * stores it for internalFrameActivated.
	 */
	private void installeMenus() {
		FenEdiNoS ed = (FenEdiNoS) Edi.nos().fen();
		menuBar = ed.menuBarEdinos();
		menuBar.add(ed.menuBase());
		menuBar.add(menuQuestion());		
		Edi.nos().fen().setJMenuBar(menuBar);
		Edi.nos().fen().setVisible(true);
	}
	
	
	/**
	 * Listener sur Esc : propose d'enregistrer les modifications puis ferme la fenêtre
	 */
	private void registerEventListeners() {
		// WHEN_IN_FOCUSED_WINDOW makes Esc fire whichever child of this frame has focus.
		final ActionListener actionListenerEsc = new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent actionEvent) {
            	checkeModif();
        		fermeQuestion();
            }
        };
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        this.getRootPane().registerKeyboardAction(actionListenerEsc, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
	
	/** Convertit la question au format 2.0 */
	protected void convertit() {
		// After conversion the description area and facts panel are reloaded from the question, so
		// unsaved edits to them are replaced; the HTML editor is not reloaded here.
		question.convertitEn20();
		jTextArea1.setText(question.getDescription());
		panelFaits.updateModel();
	}
	
	/**
	 * Renvoie le texte de l'éditeur HTML
	 * @return texte de la page HTML
	 */
	protected String formateTexte() {
		return editorTabPane.getText();
	}
	
	/** Ferme la fenêtre de la question */
	private void fermeQuestion() {
		// Child windows of the editor are closed before the frame goes away.
		if (editorTabPane != null) { 
			editorTabPane.fermeChoix(); 
			editorTabPane.fermeSaisie(); 
		}
		if (this.fenActions != null) this.fenActions.rafraichitLigneCourante();
			
		// On a system that ToolNos reports as "Mac" the frame is closed through ToolNos.fermeFen;
		// elsewhere it is disposed directly.
		if (ToolNos.nomSysteme().equals("Mac")) {
			ToolNos.fermeFen(this);
		}
		else {
			this.dispose();
		}
		((FenEdiNoS) Edi.nos().fen()).checkDerniereFen();
	}
	
	@Override
	public void internalFrameActivated(InternalFrameEvent e) {
		// Restores this frame's own menu bar whenever it becomes active again.
		Edi.nos().fen().setJMenuBar(menuBar);
		Edi.nos().fen().setVisible(true);
	}
	
	@Override
	public void internalFrameDeactivated(InternalFrameEvent e) {
		((FenEdiNoS) Edi.nos().fen()).setMenuBar();
	}
	
	@Override
	public void internalFrameClosed(InternalFrameEvent e) {
		
	}
	
	@Override
	public void internalFrameClosing(InternalFrameEvent e) {
		// Closing by the frame's close box goes through the same save prompts as Esc and the close
		// buttons.
		checkeModif();
		fermeQuestion();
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
	
	/**
	 * Construit le menu des questions :
	 * Couper, Copier, Coller, Référence, Fermer
	 * @return menu question
	 */
	public JMenu menuQuestion() {
		// Cut, copy, paste and references are added disabled with accelerators only; only "Fermer
		// la fenêtre" has a listener. Modifier keys come from ToolNos.renvoieModifiers.
		JMenu menu = new JMenu("Question");
		JMenuItem menuItem = new JMenuItem("Couper");
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ToolNos.renvoieModifiers()));
		menuItem.setEnabled(false);
		menu.add(menuItem);
		
		menuItem = new JMenuItem("Copier");
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ToolNos.renvoieModifiers()));
		menuItem.setEnabled(false);
		menu.add(menuItem);
		
		menuItem = new JMenuItem("Coller");
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ToolNos.renvoieModifiers()));
		menuItem.setEnabled(false);
		menu.add(menuItem);

		menu.addSeparator();
		menuItem = new JMenuItem("Voir les Références");
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ToolNos.renvoieModifiers()));
		menuItem.setEnabled(false);
		menu.add(menuItem);
				
		menu.addSeparator();
		menuItem = new JMenuItem("Fermer la fenêtre");
		menuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
            		checkeModif(); 
					fermeQuestion();
				}
		});
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ToolNos.renvoieModifiers()));
		menu.add(menuItem);
	
		return menu;
	}

	/**
	 * Renvoie le texte de la description de la question 
	 * @return String
	 */
	public String getDescription() {
		// Returns the live text of the area, including edits not yet saved to the question.
		return jTextArea1.getText();
	}

	
	public void init() {
		
	}
	
	/** @return question */
	public Action getQuestion() {
		// The field is a Question but is returned typed as Action.
		return question;
	}

	/** Ferme la fenêtre <code>fenChoix</code> associée à l'éditeur HTML */
	public void fermeChoix() {
		// Resets the editor's choice window, then tries to reselect this frame; a veto is ignored
		// and the frame then stays unselected.
		editorTabPane.reinitFenChoix();
		try {
			this.setSelected(true);
		} catch (PropertyVetoException e) { }
	}

	/** Ferme la fenêtre <code>fenSaisie</code> associée à l'éditeur HTML */
	public void fermeSaisie() {
		editorTabPane.reinitFenSaisie();
		try {
			this.setSelected(true);
		} catch (PropertyVetoException e) { }
	}
	
	/**
	 * Writes text, description and facts back without comparing or asking, unlike checkeModif.
	 */
	private void enregistrer() {
		question.setTexte(formateTexte());
		question.setDescription(jTextArea1.getText());
		question.setFaitsAttendus(panelFaits.listeFaitsAttendus());
	}
	
	/**
	 * Dialogue enregistrement des faits attendus et du texte si doute
	 */
	private void checkeModif(){
		// Up to three yes/no dialogs are shown, one per field that differs from the question, and
		// nothing is written until all have been answered. YES_OPTION and OK_OPTION share the same
		// value, so comparing with OK_OPTION matches Yes; closing a dialog counts as No. Example:
		// if only the description changed, a single dialog appears and only setDescription can
		// run.
		boolean texteConfirmé = false;
		boolean descriptionConfirmée = false;
		boolean faitsConfirmés = false;
		
		this.editorTabPane.getText();
		if (! this.question.getTexte().equals(this.editorTabPane.getText())) {
	    	int rep = JOptionPane.showConfirmDialog(Edi.nos().fen(), "Vous avez effectué des modifications sur le texte : voulez-vous les enregistrer ?", 
	    		"Enregistrer ?", JOptionPane.YES_NO_OPTION);
	    	if (rep == JOptionPane.OK_OPTION) {
	    		texteConfirmé = true;
	    	}
		}
		if (! this.question.getDescription().equals(this.jTextArea1.getText())) {
	    	int rep = JOptionPane.showConfirmDialog(Edi.nos().fen(), "Vous avez effectué des modifications sur la description : voulez-vous les enregistrer ?", 
	    		"Enregistrer ?", JOptionPane.YES_NO_OPTION);
	    	if (rep == JOptionPane.OK_OPTION) {
	    		descriptionConfirmée = true;
	    	}
		}
		if (faitsAttendusModifies()) {
	    	int rep = JOptionPane.showConfirmDialog(Edi.nos().fen(), "Vous avez effectué des modifications sur les faits attendus : voulez-vous les enregistrer ?", 
	    		"Enregistrer ?", JOptionPane.YES_NO_OPTION);
	    	if (rep == JOptionPane.OK_OPTION) {
	    		faitsConfirmés = true;
	    	}
		}
		
		// The editor text is read again here rather than reusing the value compared earlier.
		if (texteConfirmé) question.setTexte(formateTexte());
		if (descriptionConfirmée) question.setDescription(jTextArea1.getText());
		if (faitsConfirmés) question.setFaitsAttendus(panelFaits.listeFaitsAttendus());
	}
	
	/**
	 * Returns true at the first difference: a size mismatch, a panel fact whose name is absent
	 * from the question, or a same-named fact with another type or description. Example: panel
	 * [A(t,d1)] and question [A(t,d2)] have equal sizes, A is found, descriptions differ, so true.
	 * Matching is by name, so a name found in the question list satisfies every panel entry with
	 * that name.
	 */
	private boolean faitsAttendusModifies() {
		List<FaitAttendu> l = panelFaits.listeFaitsAttendus();
		for (FaitAttendu fa : l) {
			List<FaitAttendu> listeActuelle = question.getFaitsAttendus();
			if (listeActuelle.size() != l.size()) return true;
			boolean faitTrouve = false;
			for (FaitAttendu faitActuel : listeActuelle) {
				if (faitActuel.getNom().equals(fa.getNom())) {
					faitTrouve = true;
					if (faitActuel.getType().equals(fa.getType()) 
							&& faitActuel.getDescription().equals(fa.getDescription())) {}
					else {
						return true;
					}
				}
			}
			if (! faitTrouve) return true;
		}
		// Tous les faits attendus ont été supprimés
		List<FaitAttendu> listeActuelle = question.getFaitsAttendus();
		// The loop never runs when the panel list is empty, so this line covers it: panel [] with
		// question [B] gives true, while both empty gives false.
		return l.isEmpty() && listeActuelle != null && !listeActuelle.isEmpty();
	}
	
	/** 
	 * Permet de voir si le clique pour ajouter un bouton de choix est autorisé.
	 * Il n'est autorisé que si il n'y a pas déjà un champ de saisie dans la question
	 * @return vrai si c'est autorisé, faux sinon.
	 */
	public boolean cliqueChoixPermis() {
		// Both the saved text and the live editor text are searched, so a field already typed but
		// not saved also blocks. The test is a plain substring search for input type="text with a
		// double quote directly after type=.
		if ( (! this.question.getTexte().contains("input type=\"text")) && ! this.editorTabPane.getText().contains("input type=\"text")) {
			return true;
		}
		// The message is posted with invokeLater, so the false result reaches the caller before
		// the message is shown.
		SwingUtilities.invokeLater(new Runnable() {
            public void run() {
    			Edi.nos().message("Il y a déjà un champ de saisie dans cette question. "+
    					"Vous ne pouvez pas ajouter de champ de choix de réponse...");
            }
        });
		
		return false;
	}
	
	/**
	 * Permet de voir si le clique pour ajouter un champ de saisie est autorisé.
	 * Il est autorisé si il n'y a pas déjà un champ pour choisir une réponse dans la question.
	 * De plus un seul champ de saisie par question est possible.
	 * @return vrai si c'est autorisé, faux sinon.
	 */
	public boolean cliqueChoixSaisie() {
		// Radio buttons are checked before text fields, so when both are present the radio-button
		// message is the one shown.
		if (this.question.getTexte().contains("input type=\"radio") || this.editorTabPane.getText().contains("input type=\"radio")) {
			SwingUtilities.invokeLater(new Runnable() {
	            public void run() {
	    			Edi.nos().message("Il y a déjà un champ pour choisir une réponse dans cette question. "+
	    					"Vous ne pouvez pas ajouter de champ de saisie...");
	            }
	        });
			return false;
		}
		// A second text field is refused, keeping at most one text field per question.
		if (this.question.getTexte().contains("input type=\"text") || this.editorTabPane.getText().contains("input type=\"text")) {
			SwingUtilities.invokeLater(new Runnable() {
	            public void run() {
	    			Edi.nos().message("Un seul champ de saisie par question n'est possible...");
	            }
	        });
			return false;
		}
		return true;
	}


	// GENERATED CODE (vers le bas)
	private void jButtonEnregistrerActionPerformed(java.awt.event.ActionEvent evt) {
		// Saves all three fields at once, with no confirmation.
		enregistrer();
	}

	private void jButtonTesterActionPerformed(java.awt.event.ActionEvent evt) {
		// Pending changes are offered for saving first, so the test dialog runs on the question as
		// it is stored. The dialog is registered with the question's base before being opened
		// without positioning.
		checkeModif();
		FenDialogueQuest f = new FenDialogueQuest(question);
		question.getBase().ajouteFen(f);
		((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrameSansPositionner(f);
		f.setVisible(true);
	}
	
	private void jButtonFermerActionPerformed(java.awt.event.ActionEvent evt) {
		// Same close path as Esc and the close box.
		checkeModif();
		fermeQuestion();
	}
	
	
	

	/**
	 * Lays out a 32-pixel button bar on top, the editor panel jPanel3 at a fixed 655-pixel width
	 * on the left, and on the right the description panel jPanel4 above the facts panel jPanel2.
	 */
	private void initComponents() {
		jPanel1 = new JPanel();
		jButtonEnregistrer = new JButton();
		jButtonFermer = new JButton();
		jButtonTester = new JButton();
		jPanel3 = new JPanel();
		jPanel2 = new JPanel();
		jPanel4 = new JPanel();
		jScrollPane1 = new JScrollPane();
		jTextArea1 = new JTextArea();
		jLabel1 = new JLabel();

		jPanel1.setBorder(BorderFactory.createEtchedBorder());

		jButtonEnregistrer.setText("Enregistrer");
		jButtonEnregistrer.setFocusable(false);
		jButtonEnregistrer.setIgnoreRepaint(true);
		jButtonEnregistrer.setMaximumSize(new java.awt.Dimension(60, 30));
		jButtonEnregistrer.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonEnregistrerActionPerformed(evt);
			}
		});

		jButtonFermer.setText("Fermer");
		jButtonFermer.setFocusable(false);
		jButtonFermer.setIgnoreRepaint(true);
		jButtonFermer.setMaximumSize(new java.awt.Dimension(60, 30));
		jButtonFermer.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonFermerActionPerformed(evt);
			}
		});

		jButtonTester.setText("Tester");
		jButtonTester.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonTesterActionPerformed(evt);
			}
		});

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(
				jPanel1Layout.createSequentialGroup().add(jButtonEnregistrer, GroupLayout.PREFERRED_SIZE, 100,
						GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jButtonTester)
						.addPreferredGap(LayoutStyle.RELATED).add(jButtonFermer, GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(
								GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(
				jPanel1Layout.createSequentialGroup().add(
						jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(jButtonEnregistrer,
								GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jButtonFermer,
								GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jButtonTester))
						.addContainerGap()));

		jPanel3.setLayout(new javax.swing.BoxLayout(jPanel3, javax.swing.BoxLayout.LINE_AXIS));

		GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING).add(0, 0,
				Short.MAX_VALUE));
		jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING).add(0, 214,
				Short.MAX_VALUE));

		jTextArea1.setColumns(20);
		jTextArea1.setRows(5);
		jScrollPane1.setViewportView(jTextArea1);

		jLabel1.setForeground(new java.awt.Color(51, 51, 255));
		jLabel1.setText("Description de l'action");

		GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
		jPanel4.setLayout(jPanel4Layout);
		jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(
				jPanel4Layout.createSequentialGroup().addContainerGap().add(
						jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(2, jScrollPane1,
								GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE).add(2, jLabel1,
								GroupLayout.DEFAULT_SIZE, 315, Short.MAX_VALUE)).addContainerGap()));
		jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(
				jPanel4Layout.createSequentialGroup().addContainerGap().add(jLabel1, GroupLayout.PREFERRED_SIZE, 28,
						GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jScrollPane1,
						GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE).addContainerGap()));

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(2, jPanel1,
				GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(
				2,
				layout.createSequentialGroup().addContainerGap().add(jPanel3, GroupLayout.PREFERRED_SIZE, 655,
						GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(
						layout.createParallelGroup(GroupLayout.LEADING).add(jPanel4, GroupLayout.DEFAULT_SIZE,
								GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jPanel2, GroupLayout.DEFAULT_SIZE,
								GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(
				layout
						.createSequentialGroup()
						.add(jPanel1, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(
								layout.createParallelGroup(GroupLayout.LEADING).add(
										layout.createSequentialGroup().add(jPanel4, GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addPreferredGap(
												LayoutStyle.RELATED).add(jPanel2, GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(jPanel3,
										GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
						.addContainerGap()));
		
		// This pack runs before the editor and facts panel are added; the constructor packs again
		// afterwards.
		pack();
	}
	
	// GENERATED CODE (vers le haut)
	// Variables declaration - do not modify
	private JButton jButtonEnregistrer;
	private JButton jButtonFermer;
	private JButton jButtonTester;
	private JLabel jLabel1;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel4;
	/**
	 * Hosts the HTML editor pane added in initComponents2.
	 */
	private JPanel jPanel3;
	private JScrollPane jScrollPane1;
	/**
	 * Holds the description being edited; checkeModif compares it with the question's description.
	 */
	private JTextArea jTextArea1;

}
