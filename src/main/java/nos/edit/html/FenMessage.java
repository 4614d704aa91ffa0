/*
 * Internal frame for editing the HTML text of a Message in an HTMLEditorTabPane built on the
 * JavaFX thread. The text stays in the editor until Enregistrer copies it back into the message.
 * Testing and every way of closing first run checkeModif, which asks whether to save when the
 * editor and the message differ. Tester opens a FenAffiche on the message and hands it to the
 * message's base. The frame's own menu bar, kept in a field, is put on the main window when the
 * frame is activated and replaced by the main window's menu bar when it is deactivated.
 */
package nos.edit.html;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.Control;

import javax.swing.BorderFactory;
import javax.swing.Box;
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
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import nos.edit.FenEdiNoS;
import nos.obj.Action;
import nos.obj.Edi;
import nos.obj.Message;
import nos.run.edit.FenAffiche;
import nos.utils.PrefsManager;
import nos.utils.ToolNos;

public class FenMessage extends JInternalFrame implements InternalFrameListener {
	/**
	 * Lower bound in pixels for the editor panel width; see getLargeur.
	 */
	private int largeurMin = 655;
	private JButton boutonEnregistrer = new JButton("Enregistrer");
	private JButton boutonTester = new JButton("Tester");
	private JButton boutonFermer = new JButton("Fermer");
	private Message message;
	private JTextArea zoneTexteComm = new JTextArea();
	private HTMLEditorTabPane editorTabPane = null;
		
	private JMenuBar menuBar;
	
	public FenMessage(Message m) {
		super("Message <" + m.getNom() + ">", true, true, true, true);
		addInternalFrameListener(this);		
		message = m;
		editorTabPane = new HTMLEditorTabPane();
		getContentPane().setLayout(new BorderLayout());
		// boutons
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
		panel.add(boutonEnregistrer);
		panel.add(boutonTester);
		panel.add(boutonFermer);
		panel.add(Box.createHorizontalGlue());
		panel.setBorder(BorderFactory.createLineBorder(Color.white));
		getContentPane().add(panel, BorderLayout.NORTH);
		// Texte
		JPanel panel2 = new JPanel();
		panel2.setLayout(new BoxLayout(panel2, BoxLayout.Y_AXIS));
		JPanel panel2b = new JPanel();
		JLabel l2 = new JLabel("Texte", SwingConstants.CENTER);
		l2.setForeground(Color.BLUE);
		panel2b.add(l2, BorderLayout.CENTER);
		panel2.add(panel2b);
		// editeur html

		Edi.nos().fen().setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
		// The editor is created and filled on the JavaFX thread, so its text may not be loaded yet
		// when the constructor returns.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				Control c = editorTabPane.init(false);
				editorTabPane.setText(message.getTexte());
				Scene scene = new Scene(c);
				editorTabPane.setScene(scene);			
			}
		});

		panel2.add(editorTabPane);
		
		// Size comes from the dialog preferences, widened to at least largeurMin and made 110
		// pixels taller.
		panel2.setPreferredSize(new Dimension(getLargeur(), getHauteur()));
		getContentPane().add(panel2, BorderLayout.CENTER);
		installeMenus();
		registerEventListeners();
		pack();
		Edi.nos().fen().setCursor(Cursor.getDefaultCursor());
	}
	
	private void installeMenus() {
		FenEdiNoS ed = (FenEdiNoS) Edi.nos().fen();
		menuBar = ed.menuBarEdinos();
		menuBar.add(ed.menuBase());
		menuBar.add(menuQuestion());
		Edi.nos().fen().setJMenuBar(menuBar);
		Edi.nos().fen().setVisible(true);
	}	

	private void registerEventListeners() {
		// boutons
		boutonEnregistrer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				enregistrer();
			}
		});
		boutonFermer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				checkeModif();
				fermeMessage();
			}
		});
		boutonTester.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Unsaved edits are offered for saving before the test window is built from the
				// message.
				checkeModif();
				FenAffiche f = new FenAffiche(message);
				message.getBase().ajouteFen(f);				
				((FenEdiNoS)Edi.nos().fen()).ouvreInternalFrameSansPositionner(f);
				f.setVisible(true);
			}
		});
		// fermer sur Esc
		ActionListener actionListenerEsc = new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				checkeModif();
				fermeMessage();
			}
		};
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		getRootPane().registerKeyboardAction(actionListenerEsc, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	protected String formateTexte() {
		return editorTabPane.getText();
	}

	/**
	 * On Mac the frame is closed through ToolNos.fermeFen, elsewhere it is disposed directly;
	 * either way the main window then runs checkDerniereFen.
	 */
	private void fermeMessage() {
		if (ToolNos.nomSysteme().equals("Mac")) {
			ToolNos.fermeFen(this);
		} else {
			dispose();
		}
		((FenEdiNoS) Edi.nos().fen()).checkDerniereFen();
	}

	@Override
	public void internalFrameActivated(InternalFrameEvent e) {
		Edi.nos().fen().setJMenuBar(menuBar);
		Edi.nos().fen().setVisible(true);
	}

	/**
	 * Gives the main window back its own menu bar through setMenuBar.
	 */
	@Override
	public void internalFrameDeactivated(InternalFrameEvent e) {
		((FenEdiNoS) Edi.nos().fen()).setMenuBar();
	}

	@Override
	public void internalFrameClosed(InternalFrameEvent e) {
	}

	/**
	 * Closing from the frame's title bar goes through the same save prompt as the Fermer button.
	 */
	@Override
	public void internalFrameClosing(InternalFrameEvent e) {
		checkeModif();
		fermeMessage();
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
	 * Only Fermer la fenêtre is active; the cut, copy, paste and references items are shown
	 * disabled with their shortcuts.
	 */
	public JMenu menuQuestion() {
		JMenu menu = new JMenu("Question");
		JMenuItem menuItem = new JMenuItem("Couper");
		menuItem
				.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ToolNos.renvoieModifiers()));
		menuItem.setEnabled(false);
		menu.add(menuItem);
		menuItem = new JMenuItem("Copier");
		menuItem
				.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ToolNos.renvoieModifiers()));
		menuItem.setEnabled(false);
		menu.add(menuItem);
		menuItem = new JMenuItem("Coller");
		menuItem
				.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ToolNos.renvoieModifiers()));
		menuItem.setEnabled(false);
		menu.add(menuItem);
		menu.addSeparator();
		menuItem = new JMenuItem("Voir les Références");
		menuItem
				.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ToolNos.renvoieModifiers()));
		menuItem.setEnabled(false);
		menu.add(menuItem);
		menu.addSeparator();
		menuItem = new JMenuItem("Fermer la fenêtre");
		menuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				checkeModif();
				fermeMessage();
			}
		});
		menuItem
				.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ToolNos.renvoieModifiers()));
		menu.add(menuItem);
		return menu;
	}

	public String getDescription() {
		return zoneTexteComm.getText();
	}

	public void init() {
	}

	/**
	 * Returns the message typed as its Action supertype.
	 */
	public Action getMessage() {
		return message;
	}

	/**
	 * Preference width, but never below largeurMin: 500 gives 655, 800 gives 800.
	 */
	private int getLargeur() {
		int largeur = ((PrefsManager) Edi.nos().getPreferences()).getFenDialogueLargeur();
		if (largeur > largeurMin) {
			return largeur;
		}
		return largeurMin;
	}
	/**
	 * Preference height plus 110 pixels, e.g. 400 gives 510.
	 */
	private int getHauteur() {
		int hauteur = ((PrefsManager) Edi.nos().getPreferences()).getFenDialogueHauteur();
		return hauteur+110;
	}
	
	/**
	 * Replaces the message text with the editor's current HTML.
	 */
	private void enregistrer() {
		message.setTexte(formateTexte());
	}

	/**
	 * Compares the stored text with the editor text using equals. If they differ, it asks yes or
	 * no and saves on yes. On no, the edits are left unsaved and the caller goes on to close or
	 * test.
	 */
	private void checkeModif() {
		if (!message.getTexte().equals(formateTexte())) {
			int rep = JOptionPane.showConfirmDialog(Edi.nos().fen(),
					"Vous avez effectué des modifications : voulez-vous les enregistrer ?",
					"Enregistrer ?", JOptionPane.YES_NO_OPTION);
			if (rep == JOptionPane.YES_OPTION) {
				enregistrer();
			}
		}
	}
}
