/*
 * Variant of the dialogue whose centre is a JavaFX scene inside a JFXPanel, built by the subclass
 * through createScene. init follows the base layout but labels the close button Fermer when there
 * is no engine, and takes the centre size from the preferences unchanged. It shows a wait cursor
 * on the main window while it builds. The scene is created on the JavaFX thread through
 * Platform.runLater, so it is attached asynchronously and may arrive after init has packed and
 * returned.
 */
package nos.run.edit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.web.WebEngine;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import nos.obj.Edi;
import nos.utils.PrefsManager;

/*------------------------------------------------------------------------*/
public abstract class FenDialogueHTMLDelegFX extends FenDialogueDeleg {
	/**
	 * Creating a JFXPanel starts the JavaFX runtime, which the Platform.runLater call in init
	 * relies on.
	 */
	protected JFXPanel fxPanel = new JFXPanel();
	protected WebEngine webEngine;

	FenDialogueHTMLDelegFX() {
		super();
	}

	/**
	 * Called on the JavaFX application thread, from the runnable queued in init.
	 */
	protected abstract Scene createScene();
	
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
		
		// Without an engine the button reads Fermer; its name stays Interrompre either way.
		if (getMoteur() != null) {
		getBoutonFermer().setText("Interrompre");
		getBoutonFermer().setToolTipText("Interrompre le lancement");
		} else
			getBoutonFermer().setText("Fermer");
		getBoutonFermer().setName("Interrompre");
		panel.add(getBoutonFermer());

		panel.add(Box.createHorizontalGlue());
		panel.setBorder(BorderFactory.createLineBorder(Color.white));
		panel.setPreferredSize(new Dimension(350, 30));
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
		
		// The wait cursor stays on the main window until after pack, and the scene may still be
		// loading when it is reset.
		if (Edi.nos().fen() != null) Edi.nos().fen().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				Scene scene = createScene();
				fxPanel.setScene(scene);
			}
		});
		
		int largeur = ((PrefsManager)Edi.nos().getPreferences()).getFenDialogueLargeur();
		int hauteur = ((PrefsManager)Edi.nos().getPreferences()).getFenDialogueHauteur();
		// Unlike the Swing HTML variant, no minimum height is applied here.
		panel2.setPreferredSize(new Dimension(largeur, hauteur));
		
		panel2.add(fxPanel, BorderLayout.CENTER);
		addToContentPane(panel2, BorderLayout.CENTER);

		setPanelBoutons(new JPanel());
		construitBoutons();
		addToContentPane(getPanelBoutons(), BorderLayout.SOUTH);
		
		// Only the base button and Escape listeners are registered here.
		registerEventListeners();
		
		installeMenus();

		if (frame instanceof JInternalFrame) {
			((JInternalFrame) frame).pack();
		} else {
			((JFrame) frame).pack();
		}
		if (Edi.nos().fen() != null) Edi.nos().fen().setCursor(Cursor.getDefaultCursor());
	}
}
