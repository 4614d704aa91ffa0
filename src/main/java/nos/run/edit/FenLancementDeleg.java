/*
 * Launch window for running the inference engine on the current base. The actions list shows the
 * base's procedures and questions, and right-clicking one offers the facts it may return. Each
 * fact chosen is added both to the visible facts list and to historiqueFaits. That history is
 * shared with the FenLancementFaitsConnus JSON editor, which can replace it through
 * setHistoriqueFaits. Lancer, from the button or the menu, closes the window, copies the history
 * into a new Memoire and starts a Moteur in the mode picked by the radio buttons.
 */
package nos.run.edit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import nos.edit.FenEdiNoS;
import nos.obj.Action;
import nos.obj.Edi;
import nos.obj.NoS;
import nos.run.FaitRenvoye;
import nos.run.Histo;
import nos.run.Memoire;
import nos.run.Moteur;
import nos.utils.ToolNos;

public class FenLancementDeleg extends FenDialogueDeleg implements IFenDialogue {

	private JButton boutonAide = new JButton("Aide");
	private JButton boutonLancer = new JButton("Lancer");
	private JButton boutonFermer = new JButton("Fermer");
	private ButtonGroup groupeBoutons;
	private JRadioButton boutonSimul = new JRadioButton("Procédures simulées", true);
	private JRadioButton boutonExec = new JRadioButton("Procédures exécutées", false);
	private JRadioButton boutonIgnore = new JRadioButton("Procédures ignorées", false);
	private JList<String> listeActions = new JList<String>();
	private JList<String> listeFaits = new JList<String>();
	/**
	 * Name-to-action map of the base, read once in the constructor; construitListeActions keeps
	 * only some of its keys for display.
	 */
	private Map<String, Action> collectionActions;
	private NoS nos;
	private JPopupMenu popup;
	/**
	 * Facts entered so far, one FaitRenvoye per action/fact pair; the popup appends to it, and
	 * setHistoriqueFaits replaces it whole when the JSON editor sends back its own version.
	 */
	private Histo historiqueFaits;

	public FenLancementDeleg(NoS n, Container fen) {
		nos = n;
		frame = fen;
		collectionActions = nos.getBase().getAssocActions();
		historiqueFaits = new Histo();
		// Starts with an empty list so that the popup listener and lance can iterate or extend it
		// before any fact has been entered.
		historiqueFaits.setFaitsconnus(new ArrayList<FaitRenvoye>());
		init("Paramètres du lancement");
	}

	@Override
	public void installeMenus() {
		// Only when the main editor window exists: its menu bar gets a Lancement menu appended and
		// is installed again, so the launch commands appear beside the editor's own menus.
		if (Edi.nos().fen() != null) {
			menuBar = ((FenEdiNoS) Edi.nos().fen()).menuBarEdinos();
			menuBar.add(menuLancement());
			Edi.nos().fen().setJMenuBar(menuBar);
			Edi.nos().fen().setVisible(true);
		}
	}

	public JMenu menuLancement() {
		String libelle = "";
		JMenuItem menuItem;
		// ---------- Menu ----------
		JMenu menu = new JMenu("Lancement");
		// ----------------------------------
		libelle = "MonTrer les faits connus";
		menuItem = new JMenuItem(libelle);
		// Same modifier as the other two accelerators below, taken from ToolNos so that the
		// shortcut follows the platform.
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, ToolNos.renvoieModifiers()));
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ouvreFenLancementFaitsConnus();
			}
		});
		menu.add(menuItem);
		menu.addSeparator();

		// ----------------------------------
		libelle = "Charger une liste de faits";
		menuItem = new JMenuItem(libelle);
		menuItem.setEnabled(false);
		menu.add(menuItem);

		// . . . . . . . . . . . . . . . . . . . . . .
		libelle = "Lancer";
		menuItem = new JMenuItem(libelle);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ToolNos.renvoieModifiers()));
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				lance();
			}
		});
		menu.add(menuItem);
		menu.addSeparator();

		// ----------------------------------
		libelle = "Fermer la fenêtre";
		menuItem = new JMenuItem(libelle);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ToolNos.renvoieModifiers()));
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fermeFen();
			}
		});
		menu.add(menuItem);
		return menu;
	}

	@Override
	public void registerEventListeners() {
		boutonAide.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				ouvreAide();
			}
		});
		boutonLancer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				lance();
			}
		});
		boutonFermer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				fermeFen();
			}
		});

		listeActions.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// A single right-button press first selects the row under the pointer, so the
				// popup always concerns the action the user clicked on rather than an earlier
				// selection.
				if (e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON3) {
					// On an empty list locationToIndex gives -1, which leaves nothing selected, so
					// no popup is built.
					int index = listeActions.locationToIndex(e.getPoint());
					listeActions.setSelectedIndex(index);
					final Action p = listeActions.getSelectedValue() != null
							? nos.getBase().getAction(listeActions.getSelectedValue().toString())
							: null;
					popup = new JPopupMenu();

					// One listener serves every item of this popup; the chosen fact comes back as
					// the item's action command, which defaults to the item text.
					ActionListener menuListener = new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							DefaultListModel<String> l = (DefaultListModel<String>) listeFaits.getModel();
							// The text "fait <- action" must keep the same form as in
							// setHistoriqueFaits, for example "oui <- ouvrir" for fact "oui" of
							// action "ouvrir". Nothing prevents the same pair from being added
							// twice.
							l.addElement(e.getActionCommand() + " <- " + p.getNom());
							FaitRenvoye f = new FaitRenvoye();
							f.setAction(p.getNom());
							f.setFait(e.getActionCommand());
							historiqueFaits.ajoute(f);
						}
					};

					// Same test as when p was computed, so p is non-null inside this block.
					if (listeActions.getSelectedValue() != null) {
						JMenuItem menuItem = null;
						// formateFaitsAttendus returns groups of facts; they are flattened here
						// into one plain menu with one item per fact.
						for (List<String> l : p.formateFaitsAttendus()) {
							for (String fait : l) {
								menuItem = new JMenuItem(fait);
								menuItem.addActionListener(menuListener);
								popup.add(menuItem);
							}
						}
						popup.show(e.getComponent(), e.getX(), e.getY());
					}
				}
			}
		});

		// Double-cliquer dans la liste des faits ouvre l'édition des faits connus
		listeFaits.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					ouvreFenLancementFaitsConnus();
				}
			}
		});

		// ---------- On ferme la fenêtre si ESC est pressé ----------
		ActionListener actionListenerEsc = new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				escape();
			}
		};
		// Bound on the root pane with WHEN_IN_FOCUSED_WINDOW, so Escape closes the window wherever
		// the focus is inside it; the cast requires frame to be a JInternalFrame.
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		((JInternalFrame) frame).getRootPane().registerKeyboardAction(actionListenerEsc, stroke,
				JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	protected void fermeFen() {
		// On Mac the internal frame is closed through ToolNos, elsewhere it is disposed; in both
		// cases the main window is told afterwards through checkDerniereFen.
		if (ToolNos.nomSysteme().equals("Mac"))
			ToolNos.fermeFen((JInternalFrame) frame);
		else
			this.dispose(); // ferme vraiment !
		((FenEdiNoS) Edi.nos().fen()).checkDerniereFen();
	}

	protected void ouvreAide() {
		// The help window is registered with the current base before being opened inside the main
		// window, at a fixed 650 by 580 size.
		FenAideLancement f = new FenAideLancement();
		f.setSize(650, 580);
		Edi.nos().getBaseCourante().ajouteFen(f); // ajoute la fenêtre à la base courante
		// On ouvre et on attache vraiment la fenêtre à la fenêtre NoSboss
		((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrame(f);
	}

	/**
	 * Hands this window and the live history to the JSON editor, so that its Mettre à jour button
	 * can push a new history back through setHistoriqueFaits.
	 */
	protected void ouvreFenLancementFaitsConnus() {
		// ouvrir la fenêtre permettant d'éditer les faits connus
		FenLancementFaitsConnus fen = new FenLancementFaitsConnus(this, historiqueFaits);

		// on positionne à droite du parent
		Point p = frame.getLocation();
		Dimension size = frame.getSize();
		// Places the editor 15 pixels to the right of this window at the same height; a parent at
		// (100, 50) that is 400 wide gives (515, 50).
		p.setLocation(p.x + size.width + 15, p.y);

		fen.setLocation(p);
		fen.setSize(550, 500);
		Edi.nos().getBaseCourante().ajouteFen(fen); // ajoute la fenêtre à la base courante
		// On ouvre et on attache vraiment la fenêtre à la fenêtre NoSboss
		((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrameSansPositionner(fen);
		fen.setVisible(true);
	}

	private void construitListeActions() {
		DefaultListModel<String> listModel = new DefaultListModel<>();
		List<String> l = new ArrayList<String>();
		for (Map.Entry<String, Action> e : collectionActions.entrySet()) {
			String classe = e.getValue().getClass().getName();
			if (classe != "nos.obj.Procedure" && classe != "nos.obj.Question")
				continue;
			l.add(e.getKey());
		}
		// Natural String order is case-sensitive, so "Zeta" sorts before "alpha".
		Collections.sort(l); // tri alphabétique
		for (String nomAction : l) {
			listModel.addElement(nomAction);
		}
		listeActions.setModel(listModel);
	}

	private void construitListeFaits() {
		DefaultListModel<String> listModel = new DefaultListModel<>();
		listeFaits.setModel(listModel);
	}

	/**
	 * Closes the window first, then builds a fresh Memoire from every recorded pair and runs the
	 * engine on it; the history is not cleared.
	 */
	private void lance() {
		// Fermer la fenêtre
		fermeFen();

		Memoire mem = new Memoire();
		if (historiqueFaits != null) {
			for (FaitRenvoye f : historiqueFaits.getFaitsconnus())
				mem.ajoute(f.getAction(), f.getFait());
		}

		// Définir le mode de simulation des procédures
		String choix = groupeBoutons.getSelection().getActionCommand();
		// These strings must match the action commands given to the radio buttons in
		// construitBoutons; if none matched, no engine would be started.
		if (choix.equals("Procédures simulées")) {
			Moteur mot = new Moteur(nos, Moteur.Contexte.Lancement, Moteur.ModeExecutionProc.Simule);
			mot.declencheAvec(mem);
		} else if (choix.equals("Procédures exécutées")) {
			Moteur mot = new Moteur(nos, Moteur.Contexte.Lancement, Moteur.ModeExecutionProc.Execute);
			mot.declencheAvec(mem);
		} else if (choix.equals("Procédures ignorées")) {
			Moteur mot = new Moteur(nos, Moteur.Contexte.Lancement, Moteur.ModeExecutionProc.Ignore);
			mot.declencheAvec(mem);
		}
	}

	@Override
	public String libelle() { // retourne le libellé (titre en haut de la fenêtre)
		// No label is given for this window; the title comes from the init call in the
		// constructor.
		return null;
	}

	@Override
	public void construitBoutons() {
		// Panel des boutons
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
		panel.add(boutonAide);
		panel.add(boutonLancer);
		panel.add(boutonFermer);
		// The glue soaks up the spare width, keeping the three buttons packed at the left.
		panel.add(Box.createHorizontalGlue());
		addToContentPane(panel, BorderLayout.NORTH);

		// ---------- Autre panel pour disposer les boutons radio
		JPanel panelBoutons = new JPanel();
		panelBoutons.setLayout(new BoxLayout(panelBoutons, BoxLayout.Y_AXIS));

		// Panel des boutons radio
		JPanel panel2 = new JPanel();
		// The group makes the three modes exclusive, and boutonSimul is created selected, so
		// getSelection in lance has a selected button unless the user's choice changes that.
		groupeBoutons = new ButtonGroup();
		boutonSimul.setActionCommand("Procédures simulées");
		groupeBoutons.add(boutonSimul);
		panel2.add(boutonSimul);
		boutonExec.setActionCommand("Procédures exécutées");
		groupeBoutons.add(boutonExec);
		panel2.add(boutonExec);
		boutonIgnore.setActionCommand("Procédures ignorées");
		groupeBoutons.add(boutonIgnore);
		panel2.add(boutonIgnore);
		panelBoutons.add(panel2);

		JPanel panelCentre = new JPanel(new BorderLayout());
		JPanel panelProc = new JPanel();
		JPanel panelFait = new JPanel();
		JPanel panelListes = new JPanel();

		JScrollPane listPane1 = new JScrollPane(listeActions);
		JScrollPane listPane2 = new JScrollPane(listeFaits);
		// Both lists get the same fixed preferred size so the two columns line up side by side.
		listPane1.setPreferredSize(new Dimension(200, 150));
		listPane2.setPreferredSize(new Dimension(200, 150));
		JTextArea text1 = new JTextArea( "Actions :" );
		text1.setOpaque( false ); // devient transparent
		panelProc.setPreferredSize(new Dimension(200, 175));
		panelProc.add( text1, BorderLayout.NORTH );
		panelProc.add( listPane1, BorderLayout.SOUTH );
		panelListes.add(panelProc, BorderLayout.EAST);

		JTextArea text2 = new JTextArea( "Faits connus :" );
		text2.setOpaque( false );
		panelFait.setPreferredSize(new Dimension(200, 175));
		panelFait.add( text2, BorderLayout.NORTH );
		panelFait.add( listPane2, BorderLayout.SOUTH );
		panelListes.add(panelFait, BorderLayout.WEST);
		panelListes.setBorder(BorderFactory.createLineBorder(Color.black));

		panelCentre.setBorder(BorderFactory.createLineBorder(Color.white));

		// Panel au centre, avec les boutons d'exec en haut, et les listes des actions et des faits en-dessous
		panelCentre.add(panelBoutons, BorderLayout.NORTH);
		panelCentre.add(panelListes, BorderLayout.CENTER);
		addToContentPane(panelCentre,BorderLayout.CENTER);
	}

	@Override
	public void remplitZones() {
		// The action list is rebuilt from the base, while the facts list starts with an empty
		// model that the popup and setHistoriqueFaits fill.
		construitListeActions();
		construitListeFaits();
	}

	@Override
	void escape() { // permet de fermer la fenêtre quand on préfère cliquer sur ESC
		fermeFen();
	}

	/**
	 * Called by the JSON editor after a successful parse: the history is swapped and the facts
	 * list rebuilt from it, so the display and lance always use the same pairs.
	 */
	public void setHistoriqueFaits(Histo h) {
		this.historiqueFaits = h;

		DefaultListModel<String> listModel = new DefaultListModel<>();
		for (FaitRenvoye f : historiqueFaits.getFaitsconnus())
			listModel.addElement(f.getFait() + " <- " + f.getAction());
 		listeFaits.setModel(listModel);
	}

}
