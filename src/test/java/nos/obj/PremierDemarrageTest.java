/*
 * Checks a first start in the directory from Essai.repertoireVierge. FenCGU disables the main
 * frame and no edinos.properties exists yet. Clicking Accepter enables the frame, closes the
 * window, writes repertoireTravail as NOS.BC inside that directory and leads to base COMMUN
 * loading.
 */
package nos.obj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;

import nos.Essai;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.junit.Test;

public class PremierDemarrageTest {

	@Test
	public void lesConditionsAccepteesConfigurentLeRepertoireDeTravail() throws Exception {
		File rep = Essai.repertoireVierge();
		EdiNoS.main(new String[0]);
		Window cgu = Essai.attendFenetre(w -> w.getClass().getSimpleName().equals("FenCGU"));
		assertFalse("fenêtre principale inactive", Edi.nos().fen().isEnabled());
		// Nothing is written before Accepter is clicked.
		assertFalse(new File(rep, "edinos.properties").exists());

		Essai.clique(cgu, "Accepter");

		assertTrue(Edi.nos().fen().isEnabled());
		assertFalse(cgu.isDisplayable());
		PropertiesConfiguration p = new PropertiesConfiguration(new File(rep, "edinos.properties"));
		assertEquals(new File(rep, "NOS.BC").getPath(), p.getString("repertoireTravail"));
		// COMMUN is awaited by polling rather than checked at once after acceptance.
		Essai.attends(() -> Edi.nos().getBase("COMMUN") != null);
		assertNotNull(Edi.nos().getBase("COMMUN"));
	}
}
