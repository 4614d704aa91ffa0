/*
 * Drives the preferences dialog through the GUI and checks the saved values come back after a
 * restart. The test starts the program, accepts the FenCGU window and opens Préférences. It
 * changes two size fields and two radio choices, saves with the dialog's button, and reads
 * edinos.properties directly. It then disposes the main frame, calls main again and checks
 * PrefsManager, the working directory and the reopened dialog. Finally it saves once more through
 * the menu bar.
 */
package nos.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JInternalFrame;
import javax.swing.JTextField;

import nos.Essai;
import nos.obj.Edi;
import nos.obj.EdiNoS;
import nos.utils.PrefsManager;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.junit.Test;

/**
 * Fichier › Préférences : les choix enregistrés sont relus au démarrage suivant.
 */
public class PreferencesTest {

	@Test
	public void lesPreferencesEnregistreesSontRelues() throws Exception {
		File rep = Essai.repertoireVierge();
		EdiNoS.main(new String[0]);
		Essai.clique(Essai.attendFenetre(w -> w.getClass().getSimpleName().equals("FenCGU")), "Accepter");

		JInternalFrame f = ouvrePrefs();
		Essai.surEDT(() -> {
			// Fields are found by the value they display: the one showing 300 becomes 420 and is
			// asserted as dialogueHauteur, the one showing 600 becomes 700 and is read back as the
			// width.
			champ(f, "300").setText("420");
			champ(f, "600").setText("700");
		});
		Essai.clique(f, "Boutons = numéros");
		Essai.clique(f, "Avec bouton radio");
		Essai.clique(f, "Enregistrer");
		Essai.clique(f, "Fermer");

		// The file is read straight from disk, so this checks what Enregistrer wrote rather than
		// the in-memory preferences.
		PropertiesConfiguration p = new PropertiesConfiguration(new File(rep, "edinos.properties"));
		assertEquals(420, p.getInt("dialogueHauteur"));
		assertEquals("numéros", p.getString("simuleProcBoutons"));

		// démarrage suivant : pas de conditions à accepter, les préférences sont relues
		Essai.surEDT(() -> Edi.nos().fen().dispose());
		// No FenCGU wait on this start; the frame is expected to be enabled without clicking
		// Accepter.
		EdiNoS.main(new String[0]);
		Essai.attends(() -> Edi.nos().getBase("COMMUN") != null);
		assertTrue(Edi.nos().fen().isEnabled());
		PrefsManager prefs = (PrefsManager) Edi.nos().getPreferences();
		assertEquals(420, prefs.getFenDialogueHauteur());
		assertEquals(700, prefs.getFenDialogueLargeur());
		assertEquals("numéros", prefs.getSimuleProcBoutons());
		assertEquals("avec", prefs.getQuestionsBoutonRadio());
		assertEquals(new File(rep, "NOS.BC").getPath(), Edi.nos().getRepertoireTravail());
		JInternalFrame g = ouvrePrefs();
		assertTrue(Essai.bouton(g, "Avec bouton radio").isSelected());
		assertTrue(Essai.bouton(g, "Boutons = numéros").isSelected());
		// Enregistrer par le menu écrit aussi le fichier
		Essai.surEDT(() -> champ(g, "700").setText("720"));
		Essai.clique(Edi.nos().fen().getJMenuBar(), "Enregistrer");
		assertEquals(720, new PropertiesConfiguration(new File(rep, "edinos.properties")).getInt("dialogueLargeur"));
	}

	static JInternalFrame ouvrePrefs() throws Exception {
		Essai.clique(Edi.nos().fen(), "Préférences");
		return Essai.attendInterne("Préférences EdiNoS");
	}

	/**
	 * Returns the first text field whose text matches exactly; the assertion names the value, so a
	 * changed default fails here readably instead of with a NullPointerException.
	 */
	static JTextField champ(JInternalFrame f, String texte) {
		JTextField t = (JTextField) Essai.trouve(f, c -> c instanceof JTextField
				&& texte.equals(((JTextField) c).getText()));
		assertTrue("champ " + texte, t != null);
		return t;
	}
}
