/*
 * Calls EdiNoS.main as the command line would. Three calls with bad arguments run first while
 * System.err is captured; then a valid call runs the lance base's meteo graph, and its JFrame
 * dialogs are answered. The main window opened by demarreEtAccepte is disposed beforehand, and
 * after main starts the graph, Edi.nos().fen() is expected to be null. attendJFrame finds those
 * dialogs by title prefix because this mode shows FenDialogueJFrame windows, not internal frames.
 */
package nos.run.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.swing.JTextArea;

import nos.Essai;
import nos.obj.Edi;
import nos.obj.EdiNoS;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/** java -jar edinos.jar -base … -graphe … : une fois les conditions acceptées, le graphe tourne dans des JFrame, sans fenêtre principale. */
public class LigneDeCommandeTest {

	static Window attendJFrame(String debutTitre) throws Exception {
		return Essai.attendFenetre(w -> w instanceof FenDialogueJFrame && ((FenDialogueJFrame) w).getTitle().startsWith(debutTitre));
	}

	@Test
	public void lanceLeGrapheSansFenetrePrincipaleEtSignaleLesErreurs() throws Exception {
		Essai.demarreEtAccepte();
		// The base is copied to the relative path NOS.BC/lance, which the -base arguments below
		// name.
		FileUtils.copyDirectory(new File(System.getProperty("basedir"), "src/test/resources/NOS.BC/lance"),
				new File("NOS.BC/lance"));
		Essai.attendFenetre(w -> w == Edi.nos().fen());
		Essai.surEDT(() -> Edi.nos().fen().dispose());

		PrintStream err = System.err;
		ByteArrayOutputStream sortie = new ByteArrayOutputStream();
		// The buffer is written as UTF-8 and decoded the same way below, so accented messages such
		// as "trouvé" match.
		System.setErr(new PrintStream(sortie, true, "UTF-8"));
		// The three calls cover a missing base file, an unknown graph name, and -graphe given
		// without -base.
		try {
			EdiNoS.main(new String[] { "-base", "NOS.BC/absente/absente.int.xml", "-graphe", "meteo" });
			EdiNoS.main(new String[] { "-base", "NOS.BC/lance/lance.int.xml", "-graphe", "inconnu" });
			EdiNoS.main(new String[] { "-graphe", "meteo" });
		} finally {
			// Restoring in finally means a throwing main call cannot leave System.err redirected
			// for later tests.
			System.setErr(err);
		}
		String s = sortie.toString("UTF-8");
		assertTrue(s, s.contains("fichier non trouvé : NOS.BC/absente/absente.int.xml") && s.contains("nos <inconnu> introuvable"));
		// -graphe sans -base : l'usage est rappelé
		assertTrue(s, s.contains("-base") && s.contains("java -jar edinos.jar [options...]"));

		EdiNoS.main(new String[] { "-base", "NOS.BC/lance/lance.int.xml", "-graphe", "meteo" });
		assertNull(Edi.nos().fen());
		// clicPage accepts a FenDialogueJFrame, so the same scripts as in the internal-frame tests
		// answer the dialogs here.
		LancementTest.clicPage(attendJFrame("Question <ciel>"), "document.getElementById('pluvieux').click()");
		Window simu = attendJFrame("Simulation de proc");
		Essai.surEDT(() -> ((JTextArea) Essai.trouve(simu, c -> "texte".equals(c.getName()))).setText("12"));
		Essai.clique(simu, "OK");
		LancementTest.clicPage(attendJFrame("Message <msgPluie>"), "document.querySelector('input[value=Vu]').click()");
		FenDialogueJFrame fin = (FenDialogueJFrame) attendJFrame("Lancement du graphe terminé");
		assertEquals("pluie", fin.getMoteur().getNoS().getNom());
		// The typed 12 reaches pluie.mm just as it does in the windowed run.
		assertEquals("12", fin.getMoteur().getBaseFaits().valeur("pluie.mm"));
	}
}
