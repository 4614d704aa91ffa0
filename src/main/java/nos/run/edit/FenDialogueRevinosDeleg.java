/*
 * Builds a Swing dialogue with a Fermer button on top, the text beside an animated image, and a
 * single Continuer button at the bottom. Continuer closes the current base's actions window and
 * this dialogue. It then appends the title to the history and hands the stored fact back to the
 * engine.
 */
package nos.run.edit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import nos.edit.FenEdiNoS;
import nos.obj.Edi;
import nos.revinos.Revi;

public class FenDialogueRevinosDeleg extends FenDialogueDeleg implements
		IFenDialogue {

	private String texte, titre, faitRetourne;

	/**
	 * Constructeur
	 * Un Container peut être une JFrame ou une JInternalFrame
	 * et sera stocké dans la variable frame
	 */
	public FenDialogueRevinosDeleg(String te, String ti, String f, Container fen) {
		// The fields must be set before init, because init calls remplitZones, which appends
		// texte.
		this.texte = te;
		this.titre = ti;
		this.faitRetourne= f;
		frame = fen ;
		init(titre);
	}

	/**
	 * frame must be a JInternalFrame or a JFrame, since any other Container fails the cast in the
	 * else branch.
	 */
	public void init(String titre) {
		if (frame instanceof JInternalFrame) {
			((JInternalFrame) frame).setTitle(titre);
			((JInternalFrame)frame).getContentPane().setLayout(new BorderLayout());
		}
		else {
			((JFrame) frame).setTitle(titre);
			((JFrame)frame).getContentPane().setLayout(new BorderLayout());
		}
		
		// Panel du haut (les boutons)
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		getBoutonFermer().setText("Fermer");
		panel.add(getBoutonFermer());
		panel.add(Box.createHorizontalGlue());
		panel.setBorder(BorderFactory.createLineBorder(Color.white));
		addToContentPane(panel, BorderLayout.NORTH);
		
		// texte de la question
		JPanel panelCentre = new JPanel(new BorderLayout());
		JPanel panel2 = new JPanel();
		getZoneTexte().setLineWrap(true);
		getZoneTexte().setMargin(new Insets(0, 3, 0, 3));
		panel2.add(getZoneTexte());
		panel2.setMaximumSize(new Dimension(280, 200));
		
		
		// animation
		JPanel panel3 = new JPanel();
		// Le Chemin d'acces au Package
		URL imgURL = FenEdiNoS.class.getResource("/images/Clever le peintre Small.gif");

		// Insertion du GIF
		ImageIcon image = null;
		// A missing image only shows a warning, and the label is then built with a null icon.
		if (imgURL != null) {
			image = new ImageIcon(imgURL);
		} else {
			Edi.nos().montreAvertissement("Image non trouvée");
		}
		JLabel label3 = new JLabel(image);
		panel3.add(label3);
		panel3.setMaximumSize(new Dimension(280, 200));
		
		// placement
		panelCentre.add(panel3, BorderLayout.EAST);
		panelCentre.add(panel2, BorderLayout.WEST);
		addToContentPane(panelCentre, BorderLayout.CENTER);

		// Panel du bas (les boutons)
		setPanelBoutons(new JPanel());
		// The panel is filled before it is placed in the content pane, and pack runs last so the
		// size reflects every component.
		construitBoutons();
		addToContentPane(getPanelBoutons(), BorderLayout.SOUTH);

		registerEventListeners();

		remplitZones();

		installeMenus();
		
		if (frame instanceof JInternalFrame) {
			((JInternalFrame)frame).pack();
		}
		else {
			((JFrame)frame).pack();
		}
		
	}

	public String libelle() {
		// No label is shown for this dialogue.
		return "";

	}

	public void construitBoutons() {
		JButton bouton = new JButton("Continuer");
		bouton.setName("Continuer");
		getPanelBoutons().add(bouton);
		bouton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				((FenEdiNoS)Edi.nos().fen()).fermeFen("Actions : "+Edi.nos().getBaseCourante().getNom());
				dispose();
				Revi.nos().ajouteHistorique(titre+"\n");
				getMoteur().retourne(faitRetourne);
			}
		});
	}

	public void remplitZones() {
		getZoneTexte().append(texte);
	}

	/**
	 * Unlike the question delegate, which closes its window here, this one does nothing.
	 */
	void escape() {
		// rien
	}
	
}
