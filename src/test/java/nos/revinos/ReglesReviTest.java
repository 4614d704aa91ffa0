package nos.revinos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import nos.Essai;
import nos.obj.Base;
import nos.obj.Edi;
import nos.obj.NoS;
import nos.run.Memoire;
import nos.run.Moteur;
import nos.run.MoteurBilan;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * Les opérateurs de Revi (a1, a2, creeRegle) et la comparaison des bilans avant / après.
 */
public class ReglesReviTest {

	private Base b;

	@Test
	public void lesOperateursReecriventLesReglesEtComparentLesBilans() throws Exception {
		Essai.demarreEtAccepte();
		// A path relative to the working directory, where the bases are expected.
		File abri = new File("NOS.BC/abri");
		FileUtils.copyDirectory(new File(System.getProperty("basedir"), "src/test/resources/revi/abri"), abri);
		RevisionTest.ouvreBase(new File(abri, "abri.int.xml"));
		b = Edi.nos().getBase("abri");
		NoS a = b.getNoS("abri");
		NoS r = b.getNoS("rafale");
		// soleil is the target that the rewritten rules point to.
		Essai.surEDT(() -> b.creeNoS("soleil").setActions("afficher: msgSoleil;"));

		// a1 : la règle active (pluvieux -> rafale) est redirigée vers la cible ; les bilans diffèrent
		Moteur fil = fil(cible(a, "ciel pluvieux"), "abri", "soleil", "rafale");
		// init, lance and the operator run in one EDT task, so no other event comes between them.
		Essai.surEDT(() -> { Revi.nos().init(); Revi.nos().lance(fil.getCible(), fil); Revi.nos().operateurA1(fil); });
		assertEquals("si: pluvieux alorsAller: soleil;", a.getRegles().trim());
		assertTrue(Revi.nos().getHistoriqueSession().contains("modifieRègle"));
		ferme(Essai.attendInterne("Situation à valider"));
		// The rule is restored so that a2 starts from the fixture's rule.
		a.setRegles("si: pluvieux alorsAller: rafale;");

		// a2 : la règle est scindée sur le fait qui distingue l'exemple accepté (calme) du cas révisé (venteux)
		Moteur fil2 = fil(cible(r, "ciel pluvieux", "vent venteux"), "rafale", "soleil", "abriPluie");
		// The accepted example has the same cause, pluvieux, but calme instead of venteux, and
		// ends on abriPluie.
		MoteurBilan accepte = new MoteurBilan(b.getNoS("abriPluie"), Moteur.Contexte.Lancement);
		accepte.setBaseFaits(cible(r, "ciel pluvieux", "vent calme").getBaseFaits());
		a2(fil2, accepte);
		assertTrue(r.getRegles(), r.getRegles().startsWith(
				"si: pluvieux ET venteux alorsAller: soleil;\nsi: pluvieux ET calme alorsAller: abriPluie;"));
		assertTrue(Revi.nos().getHistoriqueSession().contains("remplaceRègle"));
		ferme(Essai.attendInterne("Situation à"));
		r.setRegles("si: pluvieux alorsAller: abriPluie;");

		// a2 quand l'action trouvée pour le fait n'a pas d'alternative : règle de repli en priorité 11
		r.setActions("demander: ciel;\ndemander: vent;");
		a2(fil2, accepte);
		assertTrue(Revi.nos().getHistoriqueSession().contains("si: pluvieux alorsAller: abriPluie priorite: 11;"));
		ferme(Essai.attendInterne("La révision a échoué"));
		r.setActions("demander: vent;");
		// une règle de priorité 11 qui s'applique seule est la règle courante
		r.setRegles("si: pluvieux ET venteux alorsAller: soleil;\nsi: pluvieux alorsAller: abriPluie priorite: 11;");
		AtomicReference<List<String>> courante = new AtomicReference<List<String>>();
		// invokeLater instead of surEDT because the result must come back. The wait holds until
		// the reference is filled.
		SwingUtilities.invokeLater(() -> courante.set(Revi.nos().regleCourante(r, accepte.getBaseFaits())));
		Essai.attends(() -> courante.get() != null);
		assertEquals(Arrays.asList("si: pluvieux alorsAller: abriPluie priorite: 11", "pluvieux", "1", "11"), courante.get());
		r.setRegles("si: pluvieux alorsAller: abriPluie;");

		// creeRegle : une règle qui ne change aucun chemin fait échouer la révision, sans toucher aux règles
		Moteur fil3 = fil(cible(r, "ciel pluvieux", "vent calme"), "rafale", "abriPluie", "");
		Essai.surEDT(() -> { Revi.nos().init(); Revi.nos().lance(fil3.getCible(), fil3); Revi.nos().creeRegle(fil3); });
		assertEquals("si: pluvieux alorsAller: abriPluie;", r.getRegles());
		// The history keeps the proposed rule set even though the rules were left unchanged.
		assertTrue(Revi.nos().getHistoriqueSession().contains("NOUVELLES:\nsi: pluvieux alorsAller: abriPluie;\nsi: calme alorsAller: abriPluie;"));
		assertTrue(Essai.attendInterne("La révision a échoué").isVisible());
	}

	/** a2 sur le fil, après la soumission de l'exemple accepté. */
	private static void a2(Moteur fil, MoteurBilan accepte) throws Exception {
		Essai.surEDT(() -> {
			Revi.nos().init();
			Revi.nos().lance(fil.getCible(), fil);
			Revi.nos().soumet(new ArrayList<MoteurBilan>(Arrays.asList(accepte)), fil);
		});
		// soumet opens this question window, which must be closed before operateurA2 runs.
		ferme(Essai.attendInterne("Une question..."));
		Essai.surEDT(() -> Revi.nos().operateurA2(fil));
	}

	/** Le moteur révisé, arrêté sur n, avec les réponses "question fait". */
	private Moteur cible(NoS n, String... reponses) {
		Moteur m = new Moteur(n, Moteur.Contexte.Lancement, Moteur.ModeExecutionProc.Mixte);
		Memoire mem = new Memoire();
		// The path always starts at abri and then reaches n.
		mem.ajouteParcours("abri");
		mem.ajouteParcours(n.getNom());
		for (String rep : reponses) {
			// Each reply needs a space between question and fact. Without one, the second split
			// element is missing and an exception is thrown.
			mem.ajoute(rep.split(" ")[0], rep.split(" ")[1]);
		}
		m.setBaseFaits(mem);
		return m;
	}

	/** Le fil de révision REVINOS et ses faits nodCourant, nodCible, nodSuivant. */
	private Moteur fil(Moteur cible, String courant, String nomCible, String suivant) {
		Moteur m = new Moteur(Edi.nos().getBase("REVINOS").getNoS("REVINOS"), Moteur.Contexte.Lancement,
				Moteur.ModeExecutionProc.Mixte);
		m.setCible(cible);
		Memoire mem = new Memoire();
		// Facts of the fil carry an empty question name. The text pairs the attribute with the NoS
		// name.
		mem.ajoute("", "nodCourant.nom " + courant);
		mem.ajoute("", "nodCible.nom " + nomCible);
		if (!suivant.isEmpty()) {
			mem.ajoute("", "nodSuivant.nom " + suivant);
		}
		m.setBaseFaits(mem);
		return m;
	}

	private static void ferme(JInternalFrame f) throws Exception {
		Essai.surEDT(() -> f.dispose());
	}
}
