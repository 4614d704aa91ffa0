package nos.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import nos.Essai;
import nos.obj.Edi;
import nos.run.edit.FenFinLancement;
import nos.run.edit.LancementTest;

import org.junit.Test;

/** Règles du moteur sur le graphe "regles" de la base de test : chaque règle fausse mène au NoS "piege". */
public class MoteurTest {

	@Test
	public void prioritesFormulesInconnuProprietesTypeesDeclencherEtRetour() throws Exception {
		Essai.demarreEtAccepte();
		LancementTest.ouvreBaseLance();
		// The engine is built directly on the NoS regles with a fresh Memoire, on the event
		// thread, where the dialogs it opens belong.
		Essai.surEDT(() -> new Moteur(Edi.nos().getBaseCourante().getNoS("regles"), Moteur.Contexte.Lancement,
				Moteur.ModeExecutionProc.Mixte).declencheAvec(new Memoire()));
		Moteur m = ((FenFinLancement) Essai.attendInterne("Lancement du graphe terminé")).getMoteur();
		Memoire mem = m.getBaseFaits();
		// The history is the failure message, so a wrong ending shows how it got there.
		assertEquals(mem.ligneHistorique(), "fin", m.getNoS().getNom());
		// The path lists the visited NoS in order and ends with a period; one false rule would
		// lead to piege instead.
		assertEquals("regles, sous, r2, r3, r4, r5, fin.", mem.ligneParcours());
		assertEquals("fin atteinte", m.getLog());
		// propriétés typées (déclarées Entier / Chaine) : la valeur est gardée ; non déclarée : perdue
		assertEquals("30", mem.valeur("personne.age"));
		assertEquals("Paul", mem.valeur("personne.nom"));
		assertNotEquals("rouge", mem.valeur("voiture.couleur"));
		// A property with no value reads as an empty string, not null.
		assertEquals("", mem.valeur("inexistant.prop"));
		// une nouvelle valeur remplace l'ancienne
		mem.ajoute("[]", "personne.age 12");
		assertEquals("12", mem.valeur("personne.age"));
		assertTrue(mem.evalueFormule("personne.age < 20 ET NON ( personne.age inconnu )"));
		// inconnu : un fait simple connu ne l'est pas ; une propriété sans valeur l'est
		assertFalse(mem.evalueFormule("a inconnu"));
		assertTrue(mem.evalueFormule("personne.taille inconnu"));
	}
}
