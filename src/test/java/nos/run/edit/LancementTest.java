package nos.run.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.scene.web.WebEngine;

import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JTextArea;

import nos.Essai;
import nos.obj.Edi;
import nos.run.Moteur;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/** Lancement d'un graphe par le bouton Lancer de la fenêtre principale, réponses données dans les dialogues. */
public class LancementTest {

	/** Copie la base de test "lance" dans le répertoire de travail et l'ouvre, comme Fichier › Ouvrir une base. */
	public static void ouvreBaseLance() throws Exception {
		// An absolute path, so the base does not depend on later changes of the current directory.
		File rep = new File("NOS.BC/lance").getAbsoluteFile();
		FileUtils.copyDirectory(new File(System.getProperty("basedir"), "src/test/resources/NOS.BC/lance"), rep);
		// The base is created directly on the event thread, without the menu and file chooser.
		Essai.surEDT(() -> Edi.nos().creeBase(new File(rep, "lance.int.xml")));
	}

	/** Sélectionne le graphe dans la liste des graphes de la fenêtre principale. */
	public static void choisitGraphe(String nom) throws Exception {
		// The graph list is recognised by its content: more than one item, with meteo at index 1.
		// The base lance must keep meteo second.
		@SuppressWarnings("unchecked")
		JList<String> l = (JList<String>) Essai.trouve(Edi.nos().fen(), c -> c instanceof JList
				&& ((JList<?>) c).getModel().getSize() > 1 && ((JList<?>) c).getModel().getElementAt(1).equals("meteo"));
		// false: the list is not scrolled to the value.
		Essai.surEDT(() -> l.setSelectedValue(nom, false));
	}

	/** Attend la page de la fenêtre HTML (JavaFX) et y exécute le script, comme un clic de l'utilisateur. */
	public static void clicPage(java.awt.Container f, String script) throws Exception {
		// f must be a FenDialogue or a FenDialogueJFrame; anything else throws ClassCastException.
		FenDialogueDeleg d = f instanceof FenDialogue ? ((FenDialogue) f).delegue : ((FenDialogueJFrame) f).delegue;
		// Up to 100 tries, each waiting for the JavaFX task and then 100 ms. A page that never
		// loads ends in an AssertionError naming the frame.
		for (int i = 0; i < 100; i++) {
			// A fresh reference each try; null means the JavaFX task has not run yet.
			AtomicReference<Boolean> pret = new AtomicReference<Boolean>();
			Platform.runLater(() -> {
				WebEngine w = d instanceof FenAfficheDelegFX ? ((FenAfficheDelegFX) d).webEngine
						: ((FenDialogueHTMLDelegFX) d).webEngine;
				// The script runs only once the page has finished loading; earlier, the element it
				// looks for may not exist yet.
				boolean charge = w != null && w.getLoadWorker().getState() == Worker.State.SUCCEEDED;
				// le clic rend la réponse au fil Swing, où le lancement se poursuit : Essai.sync l'attend
				if (charge) {
					w.executeScript(script);
				}
				pret.set(charge);
			});
			while (pret.get() == null) {
				Thread.sleep(20);
			}
			if (pret.get()) {
				// Leaves time for the click's answer to reach the Swing thread before sync waits
				// for it.
				Thread.sleep(200);
				Essai.sync();
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("page non chargée : " + f);
	}

	/**
	 * Reads the visible text of the page on the JavaFX thread; the delegate must be a
	 * FenAfficheDelegFX.
	 */
	public static String page(FenDialogue f) throws Exception {
		AtomicReference<String> s = new AtomicReference<String>();
		Platform.runLater(() -> s.set((String) ((FenAfficheDelegFX) f.delegue).webEngine
				.executeScript("document.body.innerText")));
		Essai.attends(() -> s.get() != null);
		return s.get();
	}

	/**
	 * One start and one base for the whole class, so its tests share the main window and its graph
	 * list.
	 */
	@BeforeClass
	public static void demarre() throws Exception {
		Essai.demarreEtAccepte();
		ouvreBaseLance();
	}

	@Test
	public void lancerPoseLaQuestionDeduitEtAfficheJusquaLaFin() throws Exception {
		choisitGraphe("meteo");
		Essai.clique(Edi.nos().fen(), "Lancer");

		// question à boutons radio (préférence "sans" : la réponse cliquée vaut tout de suite)
		clicPage((FenDialogue) Essai.attendInterne("Question <ciel>"), "document.getElementById('pluvieux').click()");
		// departement est une procédure de nos.run.Interface, pluviometre est simulée : sa propriété typée est saisie
		JInternalFrame simu = Essai.attendInterne("Simulation de proc");
		Essai.surEDT(() -> ((JTextArea) Essai.trouve(simu, c -> "texte".equals(c.getName()))).setText("12"));
		Essai.clique(simu, "OK");

		FenDialogue mess = (FenDialogue) Essai.attendInterne("Message <msgPluie>");
		// The 12 typed for the simulation must appear in the message text.
		assertTrue(page(mess), page(mess).contains("Il est tombé 12 mm"));
		clicPage(mess, "document.querySelector('input[value=Vu]').click()");

		FenDialogue fin = (FenDialogue) Essai.attendInterne("Lancement du graphe terminé");
		Moteur m = fin.getMoteur();
		assertEquals("pluie", m.getNoS().getNom());
		assertEquals("meteo, pluie.", m.getBaseFaits().ligneParcours());
		List<String> faits = new ArrayList<String>(m.getBaseFaits().getFaits());
		// A property fact is stored as "name value", here "pluie.mm 12".
		assertTrue(faits.toString(), faits.containsAll(List.of("pluvieux", "26", "pluie.mm 12", "parapluie")));
		assertEquals("12", m.getBaseFaits().valeur("pluie.mm"));
	}

	/** Messages en texte simple, vide (Actions › Nouveau message) ou non : montrés en entier, tracés par leur nom ; puis une question HTML. */
	@Test
	public void lesMessagesEnTexteSimpleSontMontresEnEntier() throws Exception {
		choisitGraphe("textes");
		Essai.clique(Edi.nos().fen(), "Lancer");
		FenDialogue vide = (FenDialogue) Essai.attendInterne("Affichage");
		// An empty message is shown as empty text, not as its name.
		assertEquals("", vide.getZoneTexte().getText());
		Essai.clique(vide, "Vu");
		FenDialogue rien = (FenDialogue) Essai.attendInterne("Affichage");
		assertEquals("Rien a faire.", rien.getZoneTexte().getText());
		String histo = rien.getMoteur().getBaseFaits().ligneHistorique();
		assertTrue(histo, histo.contains("msgRien"));
		Essai.clique(rien, "Vu");
		// question HTML dont les boutons radio ne sont pas suivis de </p>
		clicPage((FenDialogue) Essai.attendInterne("Question <vent>"), "document.getElementById('venteux').click()");
		Moteur m = ((FenDialogue) Essai.attendInterne("Lancement du graphe terminé")).getMoteur();
		assertTrue(m.getBaseFaits().getFaits().contains("venteux"));
	}
}
