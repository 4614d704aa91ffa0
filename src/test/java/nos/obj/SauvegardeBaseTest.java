/*
 * Round-trip test of base saving. The meteo test base is copied under NOS.BC, loaded and edited in
 * ways that stress the files: non-ISO-8859-1 text, markup-like text, empty actions, and a new
 * graph, NoS, question, message and procedure. It is saved under a new name, unloaded, reloaded
 * and compared through the text snapshot built by decrit. A second round edits the copy, saves it
 * in place with sauve and compares again. A separate test checks which names FiltreNoS accepts.
 */
package nos.obj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nos.Essai;
import nos.utils.FiltreNoS;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Ce que Sauvegarder / Sauvegarder sous écrivent se relit à l'identique à travers les DTD.
 */
public class SauvegardeBaseTest {

	static File bc;

	@BeforeClass
	public static void demarre() throws Exception {
		Essai.demarreEtAccepte();
		// The current working directory; bc is NOS.BC inside it.
		File rep = new File("").getAbsoluteFile();
		bc = new File(rep, "NOS.BC");
		// If the basedir property is unset, File treats the null parent as absent and the source
		// path becomes relative to the working directory.
		FileUtils.copyDirectory(new File(System.getProperty("basedir"), "src/test/resources/fichier/meteo"),
				new File(bc, "meteo"));
	}

	@Test(timeout = 30000)
	public void laBaseSauveeSeRelitALIdentique() throws Exception {
		Essai.surEDT(() -> Edi.nos().creeBase(new File(bc, "meteo/meteo.int.xml")));
		Base b = Edi.nos().getBaseCourante();
		// la base de test est chargée entière
		assertEquals(Arrays.asList("meteo"), b.getListeGraphes());
		assertEquals(Arrays.asList("meteo", "pluie", "soleil"), b.getListeNoS());
		assertEquals(Arrays.asList("ciel", "msgPluie", "verifie"), b.getListeActions());

		// modifications : position, texte hors ISO-8859-1, NoS sans action, nouveau graphe, nouvelles actions
		b.getNoS("pluie").setPos("310@125");
		// Exercises the rule syntax with ET, NON, parentheses and a priority, which must survive
		// the round trip.
		b.getNoS("soleil").setRegles("si: beau ET NON (froid) alorsAller: meteo priorite: 2;");
		b.getNoS("soleil").setActions("");
		// Curly apostrophe, œ and € lie outside ISO-8859-1 and the angle brackets look like
		// markup; any loss shows up in the decrit comparison.
		b.getNoS("meteo").setCommentaires("l’été, œuvre à 5 € <fin>");
		b.creeGraphe("orage");
		NoS eclair = b.creeNoS("eclair");
		eclair.setActions("loguer: |boum|;\nafficher: \"attention\";");
		b.getNoS("orage").setRegles("aller: eclair;");
		// The link is recorded separately from the rule text, and decrit compares it through
		// getSuivants.
		b.getNoS("orage").addSuivant("eclair");
		eclair.setPosition("5@7");
		Question q = b.creeQuestion("age");
		q.setTexte("<html dir=\"ltr\"><head></head><body contenteditable=\"true\"><p>Âge ?</p></body></html>");
		// Index 0 assumes creeQuestion already supplies at least one expected fact.
		q.getFaitsAttendus().get(0).setType("Entier");
		q.getFaitsAttendus().get(0).setDescription("l’âge");
		b.creeMessage("vide");
		Procedure p = b.creeProcedure("calcule");
		p.setDescription("calcule & compare");

		Essai.surEDT(() -> b.sauveSous("copie"));
		assertTrue(new File(bc, "copie/copie.int.xml").isFile());
		assertTrue(new File(bc, "copie/orage.nod.xml").isFile());
		// The source file still contains 200@140, so the edits went only to the copy.
		assertTrue("l'original n'est pas touché", FileUtils.readFileToString(new File(bc, "meteo/meteo.nod.xml"),
				"ISO-8859-1").contains("200@140"));
		String avant = decrit(b);

		Essai.surEDT(() -> Edi.nos().retireBaseCourante());
		assertNull(Edi.nos().getBase("copie"));
		Essai.surEDT(() -> Edi.nos().creeBase(new File(bc, "copie/copie.int.xml")));
		Base c = Edi.nos().getBaseCourante();
		// Reloading must yield a new object, so the equal snapshots reflect the files and not
		// cached state.
		assertFalse(b == c);
		assertEquals("copie", c.getNom());
		assertEquals(avant, decrit(c));

		// Sauvegarder la base courante réécrit au même endroit ce qui a changé
		c.getNoS("eclair").setPos("50@70");
		// Index 1 assumes the ciel question has at least two expected facts.
		c.getQuestion("ciel").getFaitsAttendus().get(1).setDescription("pas de pluie");
		Essai.surEDT(() -> c.sauve());
		avant = decrit(c);
		Essai.surEDT(() -> Edi.nos().retireBaseCourante());
		Essai.surEDT(() -> Edi.nos().creeBase(new File(bc, "copie/copie.int.xml")));
		assertEquals(avant, decrit(Edi.nos().getBaseCourante()));
	}

	@Test
	public void leFiltreNeMontreQueRepertoiresEtInterfaces() throws Exception {
		FiltreNoS f = new FiltreNoS();
		assertTrue(f.accept(bc));
		assertTrue(f.accept(new File(bc, "COMMUN/COMMUN.int.xml")));
		// Upper case is accepted, while a bare int.xml is rejected because it lacks the leading
		// dot of .int.xml.
		assertTrue(f.accept(new File("B.INT.XML")));
		assertFalse(f.accept(new File("meteo.nod.xml")));
		assertFalse(f.accept(new File("meteo.xml")));
		assertFalse(f.accept(new File("int.xml")));
	}

	/** Tout ce que la sauvegarde doit garder, sous forme de texte comparable. */
	static String decrit(Base b) {
		List<String> l = new ArrayList<String>();
		for (String g : b.getListeGraphes()) {
			// Each graph's line also records its first NoS, so that choice is checked as well.
			l.add("graphe " + g + " premier " + b.getGraphe(g).getPremierNoS().getNom());
		}
		for (String n : b.getListeNoS()) {
			NoS nos = b.getNoS(n);
			// Values are bracketed so that an empty actions, rules or comments field still shows
			// up as [] in the comparison.
			l.add("nos " + n + " @" + nos.getPosition() + " [" + nos.getActions() + "] [" + nos.getRegles()
					+ "] [" + nos.getCommentaires() + "] " + nos.getSuivants());
		}
		for (String a : b.getListeActions()) {
			Action act = b.getAction(a);
			// The class name separates questions, messages and procedures that share a name
			// pattern.
			String s = act.getClass().getSimpleName() + " " + a + " [" + act.getDescription() + "]";
			if (act instanceof Question) {
				s += " [" + ((Question) act).getTexte() + "]";
			}
			if (act instanceof Message) {
				s += " [" + ((Message) act).getTexte() + "]";
			}
			// Some actions have no expected-fact list at all, so a null is skipped.
			if (act.getFaitsAttendus() != null) {
				for (FaitAttendu f : act.getFaitsAttendus()) {
					s += " (" + f.getNom() + "|" + f.getType() + "|" + f.getDescription() + ")";
				}
			}
			l.add(s);
		}
		// Line order follows the base's lists; the sorted order asserted above keeps snapshots
		// comparable across reloads.
		return String.join("\n", l);
	}
}
