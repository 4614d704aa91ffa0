package nos.edit;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import nos.obj.Edi;

/**
 * Boîte de saisie d'un nom (création ou renommage).
 * Les sous-classes définissent ce que l'on fait du nom saisi (cree)
 * et ce que l'on fait en cas d'abandon (annule).
 * OK ou Entrée : cree() ; la sous-classe ferme la fenêtre si le nom est valide.
 * Annuler, Escape ou fermeture : annule() puis fermeture.
 */
abstract class FenCreeNom extends JDialog {

	protected JTextField nom = new JTextField(20);
	private JButton boutonOK = new JButton("OK");
	private JButton boutonAnnuler = new JButton("Annuler");

	/**
	 * Constructeur : fenêtre modale, propriétaire la fenêtre principale (si elle existe).
	 */
	FenCreeNom(String prompt) {
		super((Frame) Edi.nos().fen(), true);
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());

		// Invite et zone de saisie
		JPanel panelSaisie = new JPanel(new BorderLayout(0, 5));
		panelSaisie.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		panelSaisie.add(new JLabel(prompt), BorderLayout.NORTH);
		panelSaisie.add(nom, BorderLayout.CENTER);
		getContentPane().add(panelSaisie, BorderLayout.CENTER);

		// Boutons
		JPanel panelBoutons = new JPanel();
		panelBoutons.setLayout(new BoxLayout(panelBoutons, BoxLayout.LINE_AXIS));
		panelBoutons.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
		panelBoutons.add(Box.createHorizontalGlue());
		panelBoutons.add(boutonAnnuler);
		panelBoutons.add(boutonOK);
		getContentPane().add(panelBoutons, BorderLayout.SOUTH);

		// Entrée = OK
		getRootPane().setDefaultButton(boutonOK);
		registerEventListeners();

		// L'abandon se fait aussi avec un escape.
		ActionListener actionListenerEsc = new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				abandonne();
			}
		};
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		getRootPane().registerKeyboardAction(actionListenerEsc, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Enregistre les écouteurs des boutons et de la fermeture de la fenêtre
	 */
	private void registerEventListeners() {
		boutonOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cree();
			}
		});
		boutonAnnuler.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				abandonne();
			}
		});
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				abandonne();
			}
		});
	}

	/**
	 * Abandon de la saisie : annule() puis fermeture de la fenêtre
	 */
	private void abandonne() {
		annule();
		dispose();
	}

	/**
	 * Saisie refusée : la fenêtre reste ouverte, le texte est sélectionné
	 */
	void saisieNonValide() {
		nom.selectAll();
		nom.requestFocusInWindow();
	}

	/**
	 * Traitement du nom saisi ; fermer la fenêtre (dispose) si le nom est accepté
	 */
	abstract void cree();

	/**
	 * Traitement de l'abandon ; la fenêtre est fermée ensuite
	 */
	abstract void annule();
}
