/*
 * Takes ReviNoS through the case where the action to run does not exist yet. After the shared
 * jardin setup, the information screen is confirmed. Answering Non on the first action choice
 * opens the base's action list, where a message named msgSec is created through its dialog and
 * Continuer resumes the revision. msgSec is then chosen and placed in a new situation named
 * arrosage. The test checks the new rule in the history and the action stored in arrosage.
 */
package nos.revinos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import nos.Essai;
import nos.obj.Edi;

import org.junit.Test;

/**
 * Révision par ReviNoS où l'action à exécuter n'existe pas : l'utilisateur la crée (étape NP).
 */
public class RevisionNouvelleActionTest {

	@Test
	public void uneActionCreeeEnCoursDeRevisionEstExecutee() throws Exception {
		RevisionTest.reviseJardinSansPluie();
		JInternalFrame f = Essai.attendInterne("ReviNoS");
		// The information radio button is selected directly on the component before OK.
		Essai.surEDT(() -> ((JRadioButton) Essai.trouve(f, c -> "infosOK".equals(c.getName()))).setSelected(true));
		Essai.clique(f, "OK");

		// l'action n'existe pas : NP ouvre les actions de la base et le dialogue « Continuer »
		Essai.clique(RevisionTest.interne(FenChoixAction1.class), "Non");
		JInternalFrame actions = Essai.attendInterne("Actions : jardin");
		// The click does not wait, because the naming dialog it opens is found and filled at the
		// next step.
		Essai.cliqueSansAttendre(actions, "Nouveau message");
		// The naming dialog is recognised only as a JDialog that contains a text field.
		Window d = Essai.attendFenetre(w -> w instanceof javax.swing.JDialog && Essai.trouve(w, c -> c instanceof JTextField) != null);
		Essai.surEDT(() -> ((JTextField) Essai.trouve(d, c -> c instanceof JTextField)).setText("msgSec"));
		Essai.clique(d, "OK");
		Essai.clique(Essai.attendInterne("[NP (jardin)]"), "Continuer");

		JInternalFrame a = RevisionTest.interne(FenChoixAction2.class);
		RevisionTest.choisit(a, "msgSec");
		Essai.clique(a, "Oui");
		JInternalFrame s = RevisionTest.interne(FenChoixSituation2.class);
		// The label named action shows the chosen message in rule-language form.
		assertEquals("afficher: msgSec", ((JLabel) Essai.trouve(s, c -> "action".equals(c.getName()))).getText());
		// Choosing a new situation rather than an existing one leads to the naming frame below.
		Essai.surEDT(() -> ((JRadioButton) Essai.trouve(s, c -> "nouveauNodule".equals(c.getName()))).setSelected(true));
		Essai.clique(s, "OK");
		JInternalFrame n = RevisionTest.interne(FenNouveauNoS.class);
		Essai.surEDT(() -> ((JTextField) Essai.trouve(n, c -> "NouveauNom".equals(c.getName()))).setText("arrosage"));
		Essai.clique(n, "OK");

		Essai.clique(Essai.attendInterne("Situation à valider"), "Oui");
		JInternalFrame texte = Essai.attendInterne("Révision validée");
		String histo = ((javax.swing.JTextArea) Essai.trouve(texte, c -> "texte".equals(c.getName()))).getText();
		assertTrue(histo, histo.contains("si: sec alorsAller: arrosage"));
		// la nouvelle situation exécute l'action créée
		assertEquals("afficher: msgSec", Edi.nos().getBase("jardin").getNoS("arrosage").getActions().trim());
	}
}
