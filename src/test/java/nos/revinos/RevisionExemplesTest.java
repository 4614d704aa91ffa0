package nos.revinos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JInternalFrame;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import nos.Essai;
import nos.obj.Edi;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * Révision par ReviNoS d'une situation déjà connue (calculePere) : un autre exemple passant
 * par la règle active est soumis à l'utilisateur, la situation proposée ensuite reste à statuer.
 */
public class RevisionExemplesTest {

	@Test
	public void uneSituationConnueSoumetLesAutresExemples() throws Exception {
		Essai.demarreEtAccepte();
		File abri = new File("NOS.BC/abri");
		// The base is copied into the working directory and opened from that copy, so the revision
		// works on the copy and the test resources are left as they are.
		FileUtils.copyDirectory(new File(System.getProperty("basedir"), "src/test/resources/revi/abri"), abri);
		RevisionTest.ouvreBase(new File(abri, "abri.int.xml"));

		// lancement : il pleut et il vente, le message msgPluie est affiché ; on le révise
		Essai.clique(Edi.nos().fen(), "Lancer un graphe");
		RevisionTest.repond(Essai.attendInterne("Question"), "pluvieux");
		RevisionTest.repond(Essai.attendInterne("Question"), "venteux");
		Essai.clique(Essai.attendInterne("Message <msgPluie>"), "?");
		Essai.clique(Essai.attendInterne("Voir la situation"), "Réviser");
		// The sessions window is taken before the revision starts because its table is checked at
		// the end for both cases.
		JInternalFrame sessions = Essai.attendInterne("Sessions de révision");
		JInternalFrame f = Essai.attendInterne("ReviNoS");
		Essai.surEDT(() -> ((JRadioButton) Essai.trouve(f, c -> "infosOK".equals(c.getName()))).setSelected(true));
		Essai.clique(f, "OK");

		JInternalFrame a = RevisionTest.interne(FenChoixAction1.class);
		RevisionTest.choisit(a, "msgSoleil");
		Essai.clique(a, "Oui");
		Essai.clique(RevisionTest.interne(FenChoixSituation1.class), "Non");
		JInternalFrame n = RevisionTest.interne(FenNouveauNoS.class);
		Essai.surEDT(() -> ((JTextField) Essai.trouve(n, c -> "NouveauNom".equals(c.getName()))).setText("soleil"));
		Essai.clique(n, "OK");

		// calculePere : la situation courante est rafale ; l'exemple pluvieux et calme est soumis
		Essai.clique(Essai.attendInterne("Une question..."), "Oui");
		// startsWith fixes both the order and the exact text of the first two rules of rafale,
		// newline included: the new rule comes before the one for the submitted example.
		String regles = Edi.nos().getBase("abri").getNoS("rafale").getRegles();
		assertTrue(regles, regles.startsWith("si: pluvieux ET venteux alorsAller: soleil;\nsi: pluvieux ET calme alorsAller: abriPluie;"));

		// la nouvelle situation n'est pas validée : le cas reste à statuer dans les sessions
		Essai.cliqueSansAttendre(Essai.attendInterne("Situation à valider"), "Non");
		Essai.clique(Essai.attendFenetre(w -> w instanceof javax.swing.JDialog
				&& Essai.trouve(w, c -> c instanceof javax.swing.JOptionPane) != null), "OK");
		JInternalFrame texte = Essai.attendInterne("Révision validée");
		String histo = ((javax.swing.JTextArea) Essai.trouve(texte, c -> "texte".equals(c.getName()))).getText();
		assertTrue(histo, histo.contains("Exemple soumis :\nciel -> pluvieux, vent -> calme, msgPluie.\naccepteExemple")
				&& histo.contains("remplaceRègle") && histo.contains("rejetteExemple\n"));
		// Row 0 is the revision just finished, row 1 the rejected example still to decide.
		javax.swing.JTable t = RevisionTest.table(sessions);
		assertEquals("Révision terminée", t.getValueAt(0, 3));
		assertEquals("Cas à statuer", t.getValueAt(1, 3));

		// la base révisée : avec du vent, le soleil
		Essai.clique(Edi.nos().fen(), "Lancer un graphe");
		RevisionTest.repond(Essai.attendInterne("Question"), "pluvieux");
		RevisionTest.repond(Essai.attendInterne("Question"), "venteux");
		Essai.attendInterne("Message <msgSoleil>");
	}
}
