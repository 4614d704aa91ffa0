/*
 * Internal frame that lists a base's actions in the Actions table model, shows the selected
 * action's description and returned facts, and drives creation, renaming and deletion through
 * modal name dialogs and a confirmation box. Each change is made on the Base first. chargeActions
 * then rebuilds the model from the base, and positionneSur selects the row again. Selection
 * changes go to afficheActionCourante, which puts a new facts model in place each time. The frame
 * builds its own menu bar and installs it on the main window at construction and on each
 * activation, and gives the main window's bar back on deactivation.
 */
package nos.edit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import nos.edit.html.TableFaits;
import nos.obj.Action;
import nos.obj.Base;
import nos.obj.Edi;
import nos.run.Moteur;
import nos.utils.ToolNos;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fenêtre d'administration des actions (procédures, questions, messages) d'une base :
 * liste des actions, description et faits renvoyés de l'action sélectionnée,
 * création, renommage, suppression ; double-clic : ouverture de l'éditeur de l'action.
 * Avec un moteur (étape NP de REVINOS), l'action créée est mémorisée dans la base de faits
 * du moteur (actionAutiliser.nom / actionAutiliser.type).
 */
@SuppressWarnings("serial")
public class FenActions extends JInternalFrame implements InternalFrameListener {

	private final Logger log = LoggerFactory.getLogger(this.getClass());

	/**
	 * Source of every row; all creations, renames and deletions are applied here before the model
	 * is rebuilt.
	 */
	private Base base;
	/** Moteur REVINOS (étape NP), null sinon */
	private Moteur moteur = null;
	/**
	 * Model of tableActions. No row sorter is set, so a selected view row is used directly as a
	 * model row by every handler.
	 */
	private Actions actions = new Actions();
	/**
	 * Kept so that internalFrameActivated can install the same bar that installeMenus built.
	 */
	private JMenuBar menuBar;

	private JTable tableActions;
	private JTable tableFaits;
	private JTextArea zoneDescription;

	public FenActions(Base b) {
		// Resizable, closable, maximizable and iconifiable.
		super("Actions : " + b.getNom(), true, true, true, true);
		addInternalFrameListener(this);
		base = b;
		initComponents();
		// Runs after initComponents, because the tables and the selection listener it refreshes
		// must already exist.
		chargeActions();
		installeMenus();
		pack();
	}

	public FenActions(Base b, Moteur m) {
		this(b);
		// Assigned after this(b) has built and filled the frame; it is read only in creeAction, so
		// setting it late does not affect construction.
		moteur = m;
	}

	/**
	 * Construction des composants : boutons en haut, liste des actions à gauche,
	 * description et faits de l'action sélectionnée à droite.
	 */
	private void initComponents() {
		getContentPane().setLayout(new BorderLayout());

		// Panel du haut (les boutons)
		JPanel panelBoutons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panelBoutons.setBorder(BorderFactory.createEtchedBorder());
		panelBoutons.add(bouton("Nouvelle question", new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Nothing is created here: the dialog's cree() calls creeAction only once the name
				// passes its checks.
				saisieNouvelleAction(Actions.TypeAction.Question);
			}
		}));
		panelBoutons.add(bouton("Nouveau message", new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				saisieNouvelleAction(Actions.TypeAction.Message);
			}
		}));
		panelBoutons.add(bouton("Nouvelle procédure", new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				saisieNouvelleAction(Actions.TypeAction.Procédure);
			}
		}));
		panelBoutons.add(bouton("Renommer", new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				saisieNouveauNomAction();
			}
		}));
		panelBoutons.add(bouton("Supprimer", new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				supprimeAction();
			}
		}));
		getContentPane().add(panelBoutons, BorderLayout.NORTH);
		// Panel du bas (fermeture)
		JPanel panelBas = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panelBas.add(bouton("Fermer", new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				fermeActions();
			}
		}));
		getContentPane().add(panelBas, BorderLayout.SOUTH);

		// Table des actions
		tableActions = new JTable(actions);
		// Single selection, so getSelectedRow names the one action that each button acts on.
		tableActions.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tableActions.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Skips the intermediate events sent while the selection is dragged, so the detail
				// panel is rebuilt once per final selection.
				if (!e.getValueIsAdjusting()) {
					afficheActionCourante();
				}
			}
		});
		// double-clic : ouverture de l'éditeur de l'action
		tableActions.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					// rowAtPoint gives -1 below the last row, so a double-click on empty space
					// opens nothing.
					int i = tableActions.rowAtPoint(e.getPoint());
					if (i >= 0) {
						actions.ouvre(i, FenActions.this);
					}
				}
			}
		});
		JScrollPane scrollActions = new JScrollPane(tableActions);
		scrollActions.setPreferredSize(new Dimension(280, 360));

		// Description et faits de l'action sélectionnée
		zoneDescription = new JTextArea(5, 20);
		zoneDescription.setEditable(false);
		zoneDescription.setLineWrap(true);
		zoneDescription.setMargin(new Insets(0, 3, 0, 3));
		JScrollPane scrollDescription = new JScrollPane(zoneDescription);
		scrollDescription.setPreferredSize(new Dimension(380, 130));
		scrollDescription.setAlignmentX(Component.LEFT_ALIGNMENT);

		// Starts without rows; afficheActionCourante installs a new TableFaits model on every
		// selection change.
		tableFaits = new JTable();
		JScrollPane scrollFaits = new JScrollPane(tableFaits);
		scrollFaits.setPreferredSize(new Dimension(380, 180));
		scrollFaits.setAlignmentX(Component.LEFT_ALIGNMENT);

		JPanel panelDetail = new JPanel();
		panelDetail.setLayout(new BoxLayout(panelDetail, BoxLayout.Y_AXIS));
		panelDetail.add(titre("Description de l'action"));
		panelDetail.add(scrollDescription);
		panelDetail.add(titre("Faits renvoyés"));
		panelDetail.add(scrollFaits);

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, scrollActions, panelDetail);
		getContentPane().add(split, BorderLayout.CENTER);
	}

	private JButton bouton(String texte, ActionListener l) {
		JButton b = new JButton(texte);
		// Not focusable, so clicking a button leaves keyboard focus where it was, for example in
		// the actions table.
		b.setFocusable(false);
		b.addActionListener(l);
		return b;
	}

	private JLabel titre(String texte) {
		JLabel l = new JLabel(texte);
		l.setForeground(new Color(51, 51, 255));
		l.setAlignmentX(Component.LEFT_ALIGNMENT);
		return l;
	}

	private void installeMenus() {
		// Assumes the main window is a FenEdiNoS; the cast throws ClassCastException otherwise.
		// The bar combines the main window's shared menus with this frame's Actions menu.
		FenEdiNoS ed = (FenEdiNoS) Edi.nos().fen();
		menuBar = ed.menuBarEdinos();
		menuBar.add(ed.menuBase());
		menuBar.add(menuActions());
		Edi.nos().fen().setJMenuBar(menuBar);
		Edi.nos().fen().setVisible(true);
	}

	/**
	 * Menu Actions
	 */
	private JMenu menuActions() {
		JMenu menu = new JMenu("Actions");
		JMenuItem menuItem = new JMenuItem("Fermer la fenêtre");
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fermeActions();
			}
		});
		// Same close shortcut as the menu item, with W plus the modifier that ToolNos gives for
		// the platform.
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ToolNos.renvoieModifiers()));
		menu.add(menuItem);
		return menu;
	}

	/**
	 * (Re)construit la liste des actions de la base, triée par nom.
	 */
	private void chargeActions() {
		// Emptying first keeps repeated calls from duplicating rows. The full data-change event
		// makes JTable clear its selection, and through the listener this also blanks the detail
		// panel. For that reason callers reselect with positionneSur afterwards.
		actions.vide();
		// Rows follow the order of getListeActions, one Action fetched per name.
		for (String nom : base.getListeActions()) {
			actions.ajouteAction(base.getAction(nom));
		}
		actions.fireTableDataChanged();
	}

	/**
	 * Affiche la description et les faits de l'action sélectionnée (rien si aucune).
	 */
	private void afficheActionCourante() {
		int i = tableActions.getSelectedRow();
		if (i < 0) {
			zoneDescription.setText("");
			// An empty model replaces the previous action's facts, so nothing stale stays visible.
			tableFaits.setModel(new TableFaits(new ArrayList<>()));
		} else {
			zoneDescription.setText(actions.getDescription(i));
			// setText leaves the caret at the end of the text, which would scroll long
			// descriptions; moving it to 0 shows their start.
			zoneDescription.setCaretPosition(0);
			tableFaits.setModel(new TableFaits(actions.getFaitsAttendus(i)));
		}
	}

	/**
	 * Sélectionne l'action de nom donné ; sans effet si elle n'existe pas.
	 */
	public void positionneSur(String nomAction) {
		// Looks the action up in the base first, then finds its row through numLigne; an unknown
		// name or a row index of -1 leaves the selection as it is.
		Action a = base.getAction(nomAction);
		if (a == null) {
			return;
		}
		int i = actions.numLigne(a);
		if (i >= 0) {
			// Selecting fires the selection listener, which fills the description and facts.
			tableActions.setRowSelectionInterval(i, i);
			// includeSpacing is true, so the whole cell including its gaps is scrolled into view.
			tableActions.scrollRectToVisible(tableActions.getCellRect(i, 0, true));
		}
	}

	/**
	 * Rafraîchit la ligne sélectionnée, sa description et ses faits
	 * (appelé à la fermeture d'un éditeur d'action).
	 */
	public void rafraichitLigneCourante() {
		int i = tableActions.getSelectedRow();
		if (i >= 0) {
			// A row update only repaints row i and keeps the selection, unlike chargeActions,
			// whose full reload clears it.
			actions.fireTableRowsUpdated(i, i);
		}
		afficheActionCourante();
	}

	/**
	 * Renomme l'action sélectionnée (appelé par FenRenommeAction).
	 */
	public void renommeAction(String nouveauNom) {
		// Works on the row selected when the rename dialog returns; with no selection the call
		// does nothing.
		int i = tableActions.getSelectedRow();
		if (i < 0) {
			return;
		}
		// Only the empty string is refused here.
		if (nouveauNom.isEmpty()) {
			Edi.nos().montreAvertissement("Le nom d'une action ne peut pas être vide...");
			return;
		}
		String ancienNom = actions.nomAction(i);
		// The action map is keyed by name, so the entry is removed under the old name, renamed,
		// and put back under the new name; positionneSur can then find it with the new name.
		Action a = base.getAssocActions().remove(ancienNom);
		a.setNom(nouveauNom);
		base.getAssocActions().put(nouveauNom, a);
		log.debug("Action <" + ancienNom + "> renommée en <" + nouveauNom + ">");
		// The reload clears the selection, so the renamed action is selected again.
		chargeActions();
		positionneSur(nouveauNom);
	}

	/**
	 * Affiche la boîte de saisie du nom d'une nouvelle action du type donné.
	 */
	private void saisieNouvelleAction(Actions.TypeAction type) {
		// FenCreeNom makes the dialog modal, so setVisible blocks until it is closed.
		FenCreeAction customDialog = new FenCreeAction(type);
		customDialog.pack();
		customDialog.setLocationRelativeTo(this);
		customDialog.setVisible(true);
	}

	/**
	 * Crée l'action de nom et type donnés, la sélectionne ;
	 * avec un moteur REVINOS, la mémorise comme action à utiliser.
	 */
	private void creeAction(String nom, Actions.TypeAction type) {
		// The default branch handles Procédure and any other type value.
		switch (type) {
			case Question:
				base.creeQuestion(nom);
				break;
			case Message:
				base.creeMessage(nom);
				break;
			default:
				base.creeProcedure(nom);
		}
		log.debug("Action <" + nom + "> créée (" + type + ")");
		// Reload, then select the new row, which shows its description and facts.
		chargeActions();
		positionneSur(nom);
		// Facts are added only after the action exists in the base, so getTypeDeProc can report
		// its type. For a question named q, the first fact is "actionAutiliser.nom q".
		if (moteur != null) {
			moteur.getBaseFaits().ajouteFait("actionAutiliser.nom " + nom);
			moteur.getBaseFaits().ajouteFait("actionAutiliser.type " + base.getTypeDeProc(nom));
		}
	}

	/**
	 * Affiche la boîte de saisie du nouveau nom de l'action sélectionnée.
	 */
	private void saisieNouveauNomAction() {
		int i = tableActions.getSelectedRow();
		if (i < 0) {
			Edi.nos().montreAvertissement("Veuillez d'abord sélectionner une action...");
			return;
		}
		// The dialog receives this frame and the current name of row i.
		FenRenommeAction customDialog = new FenRenommeAction(this, actions.nomAction(i));
		customDialog.pack();
		customDialog.setLocationRelativeTo(this);
		customDialog.setVisible(true);
	}

	/**
	 * Supprime l'action sélectionnée, après confirmation.
	 */
	private void supprimeAction() {
		int i = tableActions.getSelectedRow();
		if (i < 0) {
			Edi.nos().montreAvertissement("Veuillez d'abord sélectionner une action...");
			return;
		}
		String nom = actions.nomAction(i);
		String question = "Supprimer l'action <" + nom + "> ?";
		// An action still in use can be deleted; the list only adds a warning to the question, for
		// example "L'action <a> est utilisée par : [n1, n2]." through List.toString.
		List<String> listeNoS = base.getListeNoSActions(nom);
		if (!listeNoS.isEmpty()) {
			question = "L'action <" + nom + "> est utilisée par : " + listeNoS + ".\n" + question;
		}
		// Closing the box returns CLOSED_OPTION, which counts as No.
		int rep = JOptionPane.showConfirmDialog(Edi.nos().fen(), question, "Supprimer ?", JOptionPane.YES_NO_OPTION);
		if (rep == JOptionPane.YES_OPTION) {
			base.supprimeAction(nom);
			log.debug("Action <" + nom + "> supprimée");
			// The reload clears the selection, and the listener then blanks the details.
			chargeActions();
		}
	}

	/**
	 * Ferme la fenêtre (menu, bouton ou case de fermeture).
	 */
	private void fermeActions() {
		// Closing goes through ToolNos.fermeFen when nomSysteme reports Mac, and through dispose
		// otherwise; in both cases the main window then runs checkDerniereFen.
		if (ToolNos.nomSysteme().equals("Mac")) {
			ToolNos.fermeFen(this);
		} else {
			dispose();
		}
		((FenEdiNoS) Edi.nos().fen()).checkDerniereFen();
	}

	public void internalFrameActivated(InternalFrameEvent e) {
		// The bar is installed again on each activation, because deactivation puts the main
		// window's own bar back.
		Edi.nos().fen().setJMenuBar(menuBar);
		Edi.nos().fen().setVisible(true);
	}

	public void internalFrameDeactivated(InternalFrameEvent e) {
		((FenEdiNoS) Edi.nos().fen()).setMenuBar();
	}

	/**
	 * All closing work is done in internalFrameClosing.
	 */
	public void internalFrameClosed(InternalFrameEvent e) {}

	public void internalFrameClosing(InternalFrameEvent e) {
		// The close box goes through the same path as the button and the menu item.
		fermeActions();
	}

	public void internalFrameDeiconified(InternalFrameEvent e) {}
	public void internalFrameIconified(InternalFrameEvent e) {}
	public void internalFrameOpened(InternalFrameEvent e) {}

	/**
	 * Fenêtre de saisie du nom d'une nouvelle action. Spécialise FenCreeNom.
	 */
	private class FenCreeAction extends FenCreeNom {

		/**
		 * Fixed when the dialog is built; it sets both the prompt and the kind of action
		 * creerAction makes.
		 */
		private Actions.TypeAction type;

		FenCreeAction(Actions.TypeAction t) {
			super("Entrez le nom de l'action (" + t + ")");
			setTitle("Nouvelle action (" + t + ")");
			type = t;
		}

		void cree() {
			// Surrounding spaces are dropped. An empty name, or a name that getAction already
			// finds, keeps the dialog open with the text selected.
			String n = nom.getText().trim();
			if (n.isEmpty()) {
				saisieNonValide();
			} else if (base.getAction(n) != null) {
				JOptionPane.showMessageDialog(this, "L'action <" + n + "> existe déjà...");
				saisieNonValide();
			} else {
				// The dialog is closed before creeAction reloads the list and selects the new row.
				dispose();
				creeAction(n, type);
			}
		}

		/**
		 * Cancelling creates nothing, so there is nothing to undo.
		 */
		void annule() {
		}
	}
}
