/*
 * Builds and runs a question dialogue that can live in either a JInternalFrame or a standalone
 * JFrame, held in frame and reached only through instanceof checks and casts. init lays out a top
 * bar (Retour, ?, Interrompre), a blue label over a text area, and a button panel at the bottom.
 * Along the way it calls the subclass hooks libelle, construitBoutons and remplitZones in that
 * order, then wires listeners and menus and packs. The buttons, text area, panel and engine all
 * belong to the frame object (FenDialogue or FenDialogueJFrame), and the getters below forward to
 * it. Closing, going back and showing the situation all act on the Moteur that the frame returns.
 */
package nos.run.edit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import nos.edit.FenEdiNoS;
import nos.obj.Edi;
import nos.obj.EdiNoS;
import nos.run.FenVoirSituation;
import nos.run.Moteur;
import nos.utils.ToolNos;

/*------------------------------------------------------------------------*/
public abstract class FenDialogueDeleg {
	/**
	 * Either a JInternalFrame that is cast as FenDialogue, or a FenDialogueJFrame; subclasses must
	 * set it before init, since nearly every method here casts it and any other Container type
	 * fails the cast.
	 */
	protected Container frame;
	/**
	 * Set by installeMenus and null until then.
	 */
	protected JMenuBar menuBar;

	/*--------+-----------------------------------------------------------*/
	FenDialogueDeleg() {
		super();
	}

	/**
	 * Text of the blue label above the text area, read once by init.
	 */
	abstract String libelle();

	/**
	 * Fills the fresh button panel; init calls it after setPanelBoutons and before that panel is
	 * added to the south.
	 */
	abstract void construitBoutons();

	/**
	 * Writes the question into the text area; init runs it after the listeners are set, and the
	 * line-count check depends on the text it writes.
	 */
	abstract void remplitZones();

	/**
	 * Runs on Escape anywhere in the window, through the binding made in registerEventListeners.
	 */
	abstract void escape();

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
		// Top bar: the buttons sit on the left and the glue takes up the spare width to their
		// right.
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

		getZoneTexte().setLineWrap(true);
		getZoneTexte().setMargin(new Insets(0, 3, 0, 3));
		getZoneTexte().setName("texte");
		panel2.add(getZoneTexte());
		// Default centre size is 350x200; it is enlarged below only when the text is long.
		panel2.setPreferredSize(new Dimension(350, 200));
		addToContentPane(panel2, BorderLayout.CENTER);

		// A panel must be stored on the frame before construitBoutons fills it and before
		// getPanelBoutons is added to the south.
		setPanelBoutons(new JPanel());
		construitBoutons();
		addToContentPane(getPanelBoutons(), BorderLayout.SOUTH);
		
		registerEventListeners();
		
		remplitZones();

		// Past 11 lines the centre grows by 18 pixels per line (11 × 18 = 198, close to the
		// default 200); for example, 15 lines give 350x270.
		if (getZoneTexte().getLineCount() > 11) {
			panel2.setPreferredSize(new Dimension(350, getZoneTexte().getLineCount() * 18));
		}

		// Menus are installed after the content, so pack sizes the frame with everything in place.
		installeMenus();

		if (frame instanceof JInternalFrame) {
			((JInternalFrame) frame).pack();
		} else {
			((JFrame) frame).pack();
		}
	}

	/*--------+-----------------------------------------------------------*/
	protected void addToContentPane(JPanel panel, String pos) {
		if (frame instanceof JInternalFrame) {
			((JInternalFrame) frame).getContentPane().add(panel, pos);
		} else {
			((JFrame) frame).getContentPane().add(panel, pos);
		}
	}

	/*--------+-----------------------------------------------------------*/
	void dispose() {
		// An internal frame is disposed, while a JFrame is only hidden.
		if (frame instanceof JInternalFrame) {
			((JInternalFrame) frame).dispose();
		} else {
			((JFrame) frame).setVisible(false);
		}
	}

	/*--------+-----------------------------------------------------------*/
	protected void fermeFenetre() {
		// A standalone JFrame dialogue ends the whole program, so the lines after this run only
		// for internal frames.
		if (frame instanceof JFrame)
			System.exit(0);
		// On Mac the internal frame is closed through ToolNos.fermeFen, elsewhere through dispose;
		// either way the main editor window then checks whether this was its last window, so that
		// window must exist.
		if (ToolNos.nomSysteme().equals("Mac"))
			ToolNos.fermeFen((JInternalFrame) frame);
		else
			dispose();
		((FenEdiNoS) (Edi.nos().fen())).checkDerniereFen();
	}

	void sauveTrace() {
		getMoteur().sauve();
	}

	/*--------+-----------------------------------------------------------*/
	public void installeMenus() {
		// When the main editor window exists, its own menu bar gets the Dialogue menu appended and
		// is set back on that window; otherwise a new bar is built and set on frame, which must
		// then be a JFrame.
		if (Edi.nos().fen() != null) {
			menuBar = ((FenEdiNoS) (Edi.nos().fen())).menuBarEdinos();
			menuBar.add(menuDialogue());
			Edi.nos().fen().setJMenuBar(menuBar);
			Edi.nos().fen().setVisible(true);
		} else {
			EdiNoS.setAppleMenus();
			menuBar = new JMenuBar();
			menuBar.add(menuDialogue());
			((JFrame) frame).setJMenuBar(menuBar);
		}
	}

	/**
	 * Each call builds a new menu with new items.
	 */
	public JMenu menuDialogue() {
		JMenu menu = new JMenu("Dialogue");

		menu.add(menuItemVoirSituation());
		menu.add(menuItemEnregistreTrace());
		menu.addSeparator();
		menu.add(menuItemFermeFenetre());

		return menu;
	}

	/*--------+-----------------------------------------------------------*/
	protected JMenuItem menuItemFermeFenetre() {
		JMenuItem menuItem = new JMenuItem("Fermer la fenêtre");
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ToolNos.renvoieModifiers()));
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fermeFenetre();
			}
		});
		return menuItem;
	}

	/*--------+-----------------------------------------------------------*/
	protected JMenuItem menuItemEnregistreTrace() {
		JMenuItem menuItem = new JMenuItem("Sauvegarder la trace");
		menuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				sauveTrace();
			}
		});
		return menuItem;
	}

	/*--------+-----------------------------------------------------------*/
	protected JMenuItem menuItemVoirSituation() {
		JMenuItem menuItem = new JMenuItem("Voir la Situation");
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, ToolNos.renvoieModifiers()));
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				voirSituation();
			}
		});
		// Disabled when there is no engine or no main window, the same two conditions
		// voirSituation checks before it does anything.
		if (getMoteur() == null || Edi.nos().fen() == null)
			menuItem.setEnabled(false);
		return menuItem;
	}

	/*--------+-----------------------------------------------------------*/
	public void voirSituation() {
		// Opens a FenVoirSituation on the engine at (2, 2) inside the main window and registers it
		// with the engine's base; without both it does nothing, which is also what the ? button
		// gets.
		if (Edi.nos().fen() != null && getMoteur() != null) {
			FenVoirSituation fenetre = new FenVoirSituation(getMoteur());
			fenetre.setLocation(2, 2);
			getMoteur().getNoS().getBase().ajouteFen(fenetre);
			((FenEdiNoS) (Edi.nos().fen())).ouvreInternalFrameSansPositionner(fenetre);
			fenetre.setVisible(true);
		}
	}

	/*--------+-----------------------------------------------------------*/
	public void retour() {
		// The window closes first, then the engine, if there is one, steps back.
		dispose();
		Moteur moteur = getMoteur();
		if (moteur != null)
			getMoteur().back();
	}

	/*--------+-----------------------------------------------------------*/
	public void registerEventListeners() {
		getBoutonRetour().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				retour();
			}
		});

		getBoutonFermer().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				fermeFenetre();
			}
		});

		getBoutonAide().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				voirSituation();
			}
		});

		// Escape is bound on the root pane with WHEN_IN_FOCUSED_WINDOW, so it fires whichever
		// child has the focus.
		ActionListener actionListenerEsc = new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				escape();			}
		};
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		int mapName = JComponent.WHEN_IN_FOCUSED_WINDOW;

		// Check if it is an internal frame or a JFrame...
		if (frame instanceof JInternalFrame)
			((FenDialogue) frame).getRootPane().registerKeyboardAction(actionListenerEsc, stroke, mapName);
		else
			((FenDialogueJFrame) frame).getRootPane().registerKeyboardAction(actionListenerEsc, stroke, mapName);
	}

	/*--------+-----------------------------------------------------------*/
	public JMenuBar getMenuBar() {
		return menuBar;
	}

	/*--------+-----------------------------------------------------------*/
	public Moteur getMoteur() {
		// Each getter below forwards to the frame according to its kind; the engine may be null,
		// and callers check for that.
		if (frame instanceof JInternalFrame)
			return ((FenDialogue) frame).getMoteur();
		else
			return ((FenDialogueJFrame) frame).getMoteur();
	}

	public JButton getBoutonAide() {
		if (frame instanceof JInternalFrame)
			return ((FenDialogue) frame).getBoutonAide();
		else
			return ((FenDialogueJFrame) frame).getBoutonAide();
	}

	public JButton getBoutonFermer() {
		if (frame instanceof JInternalFrame)
			return ((FenDialogue) frame).getBoutonFermer();
		else
			return ((FenDialogueJFrame) frame).getBoutonFermer();
	}

	public JButton getBoutonRetour() {
		if (frame instanceof JInternalFrame)
			return ((FenDialogue) frame).getBoutonRetour();
		else
			return ((FenDialogueJFrame) frame).getBoutonRetour();
	}

	public JTextArea getZoneTexte() {
		if (frame instanceof JInternalFrame)
			return ((FenDialogue) frame).getZoneTexte();
		else
			return ((FenDialogueJFrame) frame).getZoneTexte();
	}

	public JPanel getPanelBoutons() {
		if (frame instanceof JInternalFrame)
			return ((FenDialogue) frame).getPanelBoutons();
		else
			return ((FenDialogueJFrame) frame).getPanelBoutons();
	}

	public void setPanelBoutons(JPanel panel) {
		if (frame instanceof JInternalFrame)
			((FenDialogue) frame).setPanelBoutons(new JPanel());
		else
			((FenDialogueJFrame) frame).setPanelBoutons(new JPanel());
	}
}
