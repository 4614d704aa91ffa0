/*
 * Frame that shows read-only licence terms with Refuser and Accepter buttons. Accepting calls
 * PrefsManager.accepteCGU and then closes the frame. Refusing, and also the window's close box,
 * end the JVM with status 0. The default close operation is disabled, so closing the window cannot
 * skip both choices.
 */
package nos.edit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import nos.utils.PrefsManager;

/**
 * Conditions générales d'utilisation, affichées au premier lancement
 * (pas de fichier edinos.properties). La fenêtre principale reste inactive
 * jusqu'à l'acceptation ; le refus quitte EdiNoS.
 */
public class FenCGU extends JFrame {

	/**
	 * Receives accepteCGU when the user accepts.
	 */
	private PrefsManager prefs;
	private JButton boutonAccepter = new JButton("Accepter");
	private JButton boutonRefuser = new JButton("Refuser");
	private JTextArea zoneTexte = new JTextArea();

	/**
	 * Constructeur
	 */
	public FenCGU(PrefsManager p) {
		super("Conditions générales d'utilisation d'EdiNoS");
		prefs = p;
		// Without this, the close box would hide the frame with no choice made; the window
		// listener turns it into a refusal instead.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());

		// Texte
		zoneTexte.setEditable(false);
		zoneTexte.setLineWrap(true);
		// Lines wrap at word boundaries rather than in the middle of a word.
		zoneTexte.setWrapStyleWord(true);
		zoneTexte.setMargin(new Insets(5, 5, 5, 5));
		zoneTexte.setText(
				"Bienvenue dans EdiNoS.\n\n" +
				"Ce programme est un logiciel libre ; vous pouvez le redistribuer ou le modifier " +
				"suivant les termes de la « GNU General Public License » telle que publiée par la Free " +
				"Software Foundation : soit la version 3 de cette licence, soit (à votre gré) toute " +
				"version ultérieure.\n\n" +
				"Ce programme est distribué dans l'espoir qu'il vous sera utile, mais SANS AUCUNE " +
				"GARANTIE : sans même la garantie implicite de COMMERCIALISABILITÉ ni " +
				"d'ADÉQUATION À UN OBJECTIF PARTICULIER. " +
				"Consultez la Licence Générale Publique GNU pour plus de détails : " +
				"http://www.gnu.org/licenses/\n\n" +
				"En cliquant sur « Accepter », vous acceptez ces conditions : EdiNoS crée alors " +
				"son fichier de configuration 'edinos.properties'.\n" +
				"En cliquant sur « Refuser », vous quittez EdiNoS.");
		// Puts the caret back at 0 after setText, so the scroll pane opens at the top of the text.
		zoneTexte.setCaretPosition(0);
		getContentPane().add(new JScrollPane(zoneTexte), BorderLayout.CENTER);

		// Boutons
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
		// The glue pushes both buttons to the right edge.
		panel.add(Box.createHorizontalGlue());
		panel.add(boutonRefuser);
		panel.add(boutonAccepter);
		panel.setBorder(BorderFactory.createLineBorder(Color.white));
		getContentPane().add(panel, BorderLayout.SOUTH);

		registerEventListeners();
	}

	/**
	 * Enregistre les écouteurs des boutons et de la fermeture de la fenêtre
	 */
	private void registerEventListeners() {
		boutonAccepter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				accepte();
			}
		});
		boutonRefuser.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				refuse();
			}
		});
		// Needed because DO_NOTHING_ON_CLOSE ignores the close box otherwise.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				refuse();
			}
		});
	}

	/**
	 * Acceptation : création des préférences, réactivation de la fenêtre principale
	 * (faite par accepteCGU), fermeture de la fenêtre
	 */
	private void accepte() {
		// Preferences are handled before the frame is disposed.
		prefs.accepteCGU();
		dispose();
	}

	/**
	 * Refus : on quitte EdiNoS
	 */
	private void refuse() {
		// Ends the whole JVM at once, main window included.
		System.exit(0);
	}
}
