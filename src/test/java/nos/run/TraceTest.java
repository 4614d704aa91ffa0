/*
 * Runs the "meteo" graph up to the msgPluie message, answering pluvieux and typing 12 for the
 * simulated procedure. At that point it checks the situation window and saves the trace to XML. It
 * then finishes the run, reopens the trace from the main window, and compares the reopened
 * situation, memory and history with the live ones. choisitFichier answers whichever file chooser
 * the preceding non-blocking click opened.
 */
package nos.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextArea;

import nos.Essai;
import nos.obj.Edi;
import nos.run.edit.FenDialogue;
import nos.run.edit.LancementTest;
import nos.utils.ToolNos;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/** Pendant un lancement : Voir la Situation, Sauvegarder la trace ; puis Base › Ouvrir une trace. */
public class TraceTest {

	/**
	 * Waits for any window holding a JFileChooser, then sets and approves the file on the EDT. The
	 * caller continues only once that window is no longer showing.
	 */
	static void choisitFichier(File f) throws Exception {
		Window w = Essai.attendFenetre(x -> Essai.trouve(x, c -> c instanceof JFileChooser) != null);
		JFileChooser fc = (JFileChooser) Essai.trouve(w, c -> c instanceof JFileChooser);
		Essai.surEDT(() -> {
			fc.setSelectedFile(f);
			fc.approveSelection();
		});
		Essai.attends(() -> !w.isShowing());
	}

	@Test
	public void situationTraceSauveeEtRouverte() throws Exception {
		Essai.demarreEtAccepte();
		LancementTest.ouvreBaseLance();
		LancementTest.choisitGraphe("meteo");
		Essai.clique(Edi.nos().fen(), "Lancer");
		FenDialogue q = (FenDialogue) Essai.attendInterne("Question <ciel>");
		LancementTest.clicPage(q, "document.getElementById('pluvieux').click()");
		JInternalFrame simu = Essai.attendInterne("Simulation de proc");
		// The value 12 typed here is what the later checks on pluie.mm and on the saved trace rely
		// on.
		Essai.surEDT(() -> ((JTextArea) Essai.trouve(simu, c -> "texte".equals(c.getName()))).setText("12"));
		Essai.clique(simu, "OK");
		FenDialogue mess = (FenDialogue) Essai.attendInterne("Message <msgPluie>");

		Essai.clique(Edi.nos().fen(), "Voir la Situation");
		JInternalFrame sit = Essai.attendInterne("Voir la situation");
		assertEquals("pluie", ((JLabel) Essai.trouve(sit, c -> "NomSituation".equals(c.getName()))).getText());
		JList<?> bf = (JList<?>) Essai.trouve(sit, c -> "bF".equals(c.getName()));
		// The exact fact count is kept in bf and compared against the reopened trace further down.
		assertTrue(bf.getModel().getSize() >= 3);
		Essai.surEDT(() -> sit.dispose());

		File trace = new File("trace-meteo.xml").getAbsoluteFile();
		// Any stale trace file is removed, so the XML read below comes from this run.
		FileUtils.deleteQuietly(trace);
		// The message frame is made the selected one before "Sauvegarder la trace". Here a veto
		// fails the test at once.
		Essai.surEDT(() -> {
			try {
				mess.setSelected(true);
			} catch (java.beans.PropertyVetoException e) {
				throw new RuntimeException(e);
			}
		});
		Essai.cliqueSansAttendre(Edi.nos().fen(), "Sauvegarder la trace");
		choisitFichier(trace);
		// The file is read as ISO-8859-1. On failure, the assertion message shows the whole XML.
		String xml = FileUtils.readFileToString(trace, "ISO-8859-1");
		assertTrue(xml, xml.contains("<nom>pluie</nom>") && xml.contains("pluvieux") && xml.contains("<parcours>meteo</parcours>"));

		LancementTest.clicPage(mess, "document.querySelector('input[value=Vu]').click()");
		// The run is ended with the message's Vu button and the end window is closed before the
		// trace is reopened.
		Essai.clique(Essai.attendInterne("Lancement du graphe terminé"), "Fermer");
		Essai.cliqueSansAttendre(Edi.nos().fen(), "Ouvrir une trace");
		choisitFichier(trace);
		JInternalFrame rouverte = Essai.attendInterne("Voir la situation");
		assertEquals("pluie", ((JLabel) Essai.trouve(rouverte, c -> "NomSituation".equals(c.getName()))).getText());
		JList<?> bf2 = (JList<?>) Essai.trouve(rouverte, c -> "bF".equals(c.getName()));
		assertEquals(bf.getModel().getSize(), bf2.getModel().getSize());
		// Opening a trace is also expected to show the revision sessions window.
		Essai.attendInterne("Sessions de révision");

		// la mémoire rouverte donne les mêmes valeurs : propriété typée, propriété d'un objet, fait simple
		Memoire avant = mess.getMoteur().getBaseFaits();
		// The saved file is loaded directly, giving a memory that does not depend on any window.
		Memoire apres = ToolNos.chargeMoteur(trace).getBaseFaits();
		// The formulas cover a typed property compared two ways, an object's property and a plain
		// fact. Both memories must make every one of them true.
		for (String f : new String[] { "pluie.mm > 10", "pluie.mm = 12", "route.etat.mouillee", "pluvieux" }) {
			assertTrue(f, avant.evalueFormule(f) && apres.evalueFormule(f));
		}
		// l'historique rouvert, message affiché compris
		assertEquals(avant.ligneHistorique(), apres.ligneHistorique());
	}
}
