/*
 * End-to-end ReviNoS test plus helpers used by the other revision tests. reviseJardinSansPluie
 * copies the jardin base, opens it, runs the graph answering sec, then starts a revision from the
 * end-of-run window. The test confirms the information, picks msgSoleil, creates the situation
 * soleil and validates. It then checks the session table, the history and that a new run reaches
 * msgSoleil. The helpers open a base through the file chooser, click answers inside JavaFX
 * question pages, and find internal frames, lists and tables by type.
 */
package nos.revinos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.web.WebView;

import nos.Essai;
import nos.obj.Edi;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * Révision par ReviNoS, du lancement d'un graphe à la base révisée.
 */
public class RevisionTest {

	/** Démarre, lance la base jardin sans pluie (aucune situation ne suit), puis « ? » et Réviser. */
	static void reviseJardinSansPluie() throws Exception {
		Essai.demarreEtAccepte();
		File jardin = new File("NOS.BC/jardin");
		// The relative target puts the copy under NOS.BC in the working directory, where ouvreBase
		// then selects it.
		FileUtils.copyDirectory(new File(System.getProperty("basedir"), "src/test/resources/revi/jardin"), jardin);
		ouvreBase(new File(jardin, "jardin.int.xml"));
		Essai.clique(Edi.nos().fen(), "Lancer un graphe");
		repond(Essai.attendInterne("Question"), "sec");
		// No situation follows sec, so the run ends on this frame and its ? button leads to the
		// revision offer.
		Essai.clique(Essai.attendInterne("Lancement du graphe terminé"), "?");
		Essai.clique(Essai.attendInterne("Situation inédite"), "Réviser");
	}

	@Test
	public void uneInformationSansSuiteAjouteUneRegle() throws Exception {
		reviseJardinSansPluie();

		JInternalFrame sessions = Essai.attendInterne("Sessions de révision");
		// Column 3 of the first row holds the session status, which should turn into Révision
		// terminée after validation.
		assertEquals("Révision en cours", table(sessions).getValueAt(0, 3));
		JInternalFrame f = Essai.attendInterne("ReviNoS");
		Essai.surEDT(() -> ((JRadioButton) Essai.trouve(f, c -> "infosOK".equals(c.getName()))).setSelected(true));
		Essai.clique(f, "OK");

		JInternalFrame a = interne(FenChoixAction1.class);
		choisit(a, "msgSoleil");
		Essai.clique(a, "Oui");
		// Non declines an existing situation, which leads to naming a new NoS.
		Essai.clique(interne(FenChoixSituation1.class), "Non");
		JInternalFrame n = interne(FenNouveauNoS.class);
		Essai.surEDT(() -> ((JTextField) Essai.trouve(n, c -> "NouveauNom".equals(c.getName()))).setText("soleil"));
		Essai.clique(n, "OK");

		Essai.clique(Essai.attendInterne("Situation à valider"), "Oui");
		JInternalFrame texte = Essai.attendInterne("Révision validée");
		assertNotNull(texte);
		assertEquals("Révision terminée", table(sessions).getValueAt(0, 3));
		String histo = ((javax.swing.JTextArea) Essai.trouve(texte, c -> "texte".equals(c.getName()))).getText();
		// The history must record both the operation and the rule it added.
		assertTrue(histo, histo.contains("créeRègle") && histo.contains("si: sec alorsAller: soleil"));

		// la base révisée prend le nouveau chemin
		Essai.clique(Edi.nos().fen(), "Lancer un graphe");
		repond(Essai.attendInterne("Question"), "sec");
		assertNotNull(Essai.attendInterne("Message <msgSoleil>"));
	}

	static void ouvreBase(File f) throws Exception {
		// The file chooser opens in a window, so the click does not wait and that window is found
		// next.
		Essai.cliqueSansAttendre(Edi.nos().fen(), "Ouvrir une base");
		Window w = Essai.attendFenetre(x -> Essai.trouve(x, c -> c instanceof JFileChooser) != null);
		JFileChooser fc = (JFileChooser) Essai.trouve(w, c -> c instanceof JFileChooser);
		// approveSelection acts as if the user confirmed the chosen file.
		Essai.surEDT(() -> { fc.setSelectedFile(f); fc.approveSelection(); });
		// A base is named after its directory: NOS.BC/jardin/jardin.int.xml gives jardin.
		Essai.attends(() -> Edi.nos().getBase(f.getParentFile().getName()) != null);
	}

	/** Répond à une question HTML (JavaFX) : clique la réponse. */
	static void repond(JInternalFrame q, String id) throws Exception {
		// The question page is clickable only once the JFXPanel has a scene.
		Essai.attends(() -> {
			JFXPanel p = (JFXPanel) Essai.trouve(q, c -> c instanceof JFXPanel);
			return p != null && p.getScene() != null;
		});
		JFXPanel p = (JFXPanel) Essai.trouve(q, c -> c instanceof JFXPanel);
		java.util.concurrent.atomic.AtomicBoolean clique = new java.util.concurrent.atomic.AtomicBoolean();
		// Up to 50 tries 200 ms apart, about 10 seconds; the flag is OR-ed, so one success stops
		// the loop.
		for (int i = 0; i < 50 && !clique.get(); i++) {
			// The script clicks the element with the given id and returns whether it exists; it
			// must run on the JavaFX thread.
			Platform.runLater(() -> clique.set(clique.get() || Boolean.TRUE.equals(((WebView) p.getScene().lookup(".web-view"))
					.getEngine().executeScript("var e = document.getElementById('" + id + "'); if (e) e.click(); e != null;"))));
			Thread.sleep(200);
		}
		// Answering closes the question frame, and waiting for that keeps the next step from
		// racing ahead.
		Essai.attends(() -> !q.isDisplayable());
	}

	/**
	 * Polls, then asserts with the class name so a missing frame fails with a readable message.
	 */
	static JInternalFrame interne(Class<?> cl) throws Exception {
		Essai.attends(() -> trouveInterne(cl) != null);
		assertNotNull(cl.getSimpleName(), trouveInterne(cl));
		return trouveInterne(cl);
	}

	static JInternalFrame trouveInterne(Class<?> cl) {
		for (JInternalFrame f : ((javax.swing.JDesktopPane) Essai.trouve(Edi.nos().fen(),
				c -> c instanceof javax.swing.JDesktopPane)).getAllFrames()) {
			// Exact class match, so subclasses are not returned, and hidden instances are skipped.
			if (f.getClass() == cl && f.isVisible()) {
				return f;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	static void choisit(JInternalFrame f, String valeur) throws Exception {
		// Takes the first list in the frame; the true argument also scrolls to the selected value.
		JList<Object> l = (JList<Object>) Essai.trouve(f, c -> c instanceof JList);
		Essai.surEDT(() -> l.setSelectedValue(valeur, true));
	}

	static javax.swing.JTable table(JInternalFrame f) {
		return (javax.swing.JTable) Essai.trouve(f, c -> c instanceof javax.swing.JTable);
	}
}
