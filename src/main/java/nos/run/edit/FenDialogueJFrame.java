/*
 * Standalone-window form of the dialogue: a JFrame holding the engine, the three top buttons, the
 * text area and the button panel, while all layout and behaviour come from the FenDialogueDeleg
 * stored in delegue.
 */
package nos.run.edit;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import nos.run.Moteur;

/*------------------------------------------------------------------------*/
public abstract class FenDialogueJFrame extends JFrame {
	/**
	 * Must be set before init, which only forwards to it.
	 */
	protected FenDialogueDeleg delegue;
	/**
	 * Null with the no-argument constructor; the delegate then disables the situation view and
	 * skips its engine calls.
	 */
	protected Moteur moteur;
	protected JButton boutonFermer = new JButton();
	protected JButton boutonAide = new JButton("?");
	protected JButton boutonRetour = new JButton("Retour");
	/**
	 * 6 rows by 22 columns.
	 */
	protected JTextArea zoneTexte = new JTextArea(6,22);
	/**
	 * Null until the delegate's init stores a panel through setPanelBoutons.
	 */
	protected JPanel panelBoutons;

	/*--------+-----------------------------------------------------------*/
	FenDialogueJFrame() {
		super();
	}
	
	/*--------+-----------------------------------------------------------*/
	FenDialogueJFrame(Moteur m) {
		super();
		moteur = m;
	}

	/*--------+-----------------------------------------------------------*/
	protected void init(String titre) {
		delegue.init(titre);
	}
	
	/*--------+-----------------------------------------------------------*/
	public Moteur getMoteur() {
		return moteur;
	}
	
	/*--------+-----------------------------------------------------------*/
	public JButton getBoutonFermer() {
		return boutonFermer;
	}
	
	public JButton getBoutonAide() {
		return boutonAide;
	}
	
	public JButton getBoutonRetour() {
		return boutonRetour;
	}
	
	public JTextArea getZoneTexte() {
		return zoneTexte;
	}
	
	public JPanel getPanelBoutons() {
		return panelBoutons;
	}
	
	public void setPanelBoutons(JPanel p) {
		panelBoutons = p;
	}
}
