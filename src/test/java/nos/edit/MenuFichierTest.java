/*
 * Exercises the File menu, the Base graph menu and the window logo through the real main frame, as
 * steps that depend on each other. Methods run in name order and share the open bases, the frame
 * in fen and the NOS.BC directory in bc. Step a creates and saves neuve, b opens the copied meteo,
 * and c saves it as meteo2 and reopens it. Step d then creates, renames and deletes graphs in
 * meteo2, and steps f and g check reopening and refused names. Helpers answer name boxes, message
 * boxes, confirmations and the file chooser from the test thread.
 */
package nos.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;

import nos.Essai;
import nos.obj.Base;
import nos.obj.Edi;
import nos.utils.FiltreNoS;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Le menu Fichier, le menu Base (graphes) et le logo de la fenêtre principale,
 * comme un nouvel utilisateur.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuFichierTest {

	/**
	 * The main frame that every helper searches.
	 */
	static JFrame fen;
	/**
	 * NOS.BC under the working directory, where bases are saved and opened.
	 */
	static File bc;

	@BeforeClass
	public static void demarre() throws Exception {
		Essai.demarreEtAccepte();
		File rep = new File("").getAbsoluteFile();
		fen = Edi.nos().fen();
		bc = new File(rep, "NOS.BC");
		// Copies the meteo resources into NOS.BC, so that b can open meteo and a finds that name
		// already taken on disk.
		FileUtils.copyDirectory(new File(System.getProperty("basedir"), "src/test/resources/fichier/meteo"),
				new File(bc, "meteo"));
	}

	@Test
	public void a_nouvelleBase() throws Exception {
		Essai.cliqueSansAttendre(fen, "Nouvelle Base");
		FenCreeNom d = (FenCreeNom) Essai.attendFenetre(w -> w instanceof FenCreeBase);
		// An empty name is refused with no message, so the dialog stays open.
		saisit(d, "");
		assertTrue("nom vide refusé", d.isShowing());
		// COMMUN is already open and meteo exists only on disk; each is refused with a message,
		// and the dialog stays open.
		saisit(d, "COMMUN");
		assertTrue(message().contains("déjà ouverte"));
		saisit(d, "meteo");
		assertTrue(message().contains("existe déjà"));
		assertTrue(d.isShowing());
		assertNull(Edi.nos().getBase("meteo"));

		// A valid name closes the dialog and makes the new base current, in the combo too.
		saisit(d, "neuve");
		assertFalse(d.isDisplayable());
		assertEquals("neuve", Edi.nos().getBaseCourante().getNom());
		assertEquals("neuve", combo().getSelectedItem());
		assertNotNull("menu Base", Essai.trouve(fen, c -> c instanceof JMenu && "Base".equals(((JMenu) c).getText())));

		Essai.clique(fen, "Sauvegarder la base courante");
		// The interface file is named after the base, inside a folder of the same name.
		assertTrue(new File(bc, "neuve/neuve.int.xml").isFile());
	}

	@Test
	public void b_ouvrirUneBase() throws Exception {
		ouvre(new File(bc, "meteo/meteo.int.xml"));
		// Opening a base shows its Actions frame.
		Essai.attendInterne("Actions : meteo");
		assertEquals("meteo", Edi.nos().getBaseCourante().getNom());
		assertEquals(Arrays.asList("meteo"), liste("Graphes"));
		// Graphes lists the graphs and NoS every NoS of the current base; meteo has one graph over
		// three NoS.
		assertEquals(Arrays.asList("meteo", "pluie", "soleil"), liste("NoS"));

		// Selecting a base in the combo switches the current base, and the lists follow it.
		Essai.surEDT(() -> combo().setSelectedItem("COMMUN"));
		assertEquals("COMMUN", Edi.nos().getBaseCourante().getNom());
		assertEquals(Arrays.asList(), liste("NoS"));
		Essai.surEDT(() -> combo().setSelectedItem("meteo"));
		assertEquals("meteo", Edi.nos().getBaseCourante().getNom());
		assertEquals(Arrays.asList("meteo", "pluie", "soleil"), liste("NoS"));
	}

	@Test
	public void c_sauvegarderSousFermerRouvrir() throws Exception {
		Essai.surEDT(() -> combo().setSelectedItem("meteo"));
		Essai.cliqueSansAttendre(fen, "Sauvegarder sous ...");
		// The save-as box is answered like any name box; the new folder gets a renamed interface
		// file, while the graph file keeps the name meteo.nod.xml.
		saisit((FenCreeNom) Essai.attendFenetre(w -> w instanceof FenSauveBaseSous), "meteo2");
		assertTrue(new File(bc, "meteo2/meteo2.int.xml").isFile());
		assertTrue(new File(bc, "meteo2/meteo.nod.xml").isFile());
		assertEquals("meteo2", Edi.nos().getBaseCourante().getNom());
		// The renamed base replaces meteo in the combo.
		assertFalse(elementsCombo().contains("meteo"));

		// Closing leaves another base current and closes the Actions frame.
		Essai.clique(fen, "Fermer la base courante");
		assertNull(Edi.nos().getBase("meteo2"));
		assertFalse(elementsCombo().contains("meteo2"));
		assertNotNull(Edi.nos().getBaseCourante());
		assertFalse("fenêtre Actions fermée", Essai.trouve(fen,
				c -> c instanceof FenActions && c.isShowing()) != null);

		// Reopening reads the graphs, the NoS and the actions back from meteo2.
		ouvre(new File(bc, "meteo2/meteo2.int.xml"));
		assertEquals("meteo2", Edi.nos().getBaseCourante().getNom());
		assertEquals(Arrays.asList("meteo"), liste("Graphes"));
		assertEquals(Arrays.asList("meteo", "pluie", "soleil"), liste("NoS"));
		assertEquals(Arrays.asList("ciel", "msgPluie", "verifie"), Edi.nos().getBaseCourante().getListeActions());
	}

	@Test
	public void d_graphes() throws Exception {
		Essai.cliqueSansAttendre(fen, "Nouveau Graphe");
		FenCreeNom d = (FenCreeNom) Essai.attendFenetre(w -> w instanceof FenCreeGraphe);
		// pluie is already a NoS name, so it is refused as a graph name.
		saisit(d, "pluie");
		assertTrue(message().contains("existe déjà"));
		saisit(d, "orage");
		assertFalse(d.isDisplayable());
		assertTrue(liste("Graphes").contains("orage"));
		// A new graph also appears as a NoS.
		assertTrue(liste("NoS").contains("orage"));
		Essai.clique(fen, "Sauvegarder la base courante");
		// The graph file exists only after the save.
		assertTrue(new File(bc, "meteo2/orage.nod.xml").isFile());

		selectionneGraphe("orage");
		Essai.cliqueSansAttendre(fen, "Renommer un graphe");
		saisit((FenCreeNom) Essai.attendFenetre(w -> w instanceof FenRenommeGraphe), "tempete");
		assertEquals(Arrays.asList("meteo", "tempete"), liste("Graphes"));
		assertFalse(liste("NoS").contains("orage"));
		Essai.clique(fen, "Sauvegarder la base courante");
		// After the rename, saving removes orage.nod.xml and writes tempete.nod.xml.
		assertFalse(new File(bc, "meteo2/orage.nod.xml").exists());
		assertTrue(new File(bc, "meteo2/tempete.nod.xml").isFile());

		// un graphe de trois NoS : tous supprimés avec lui, les autres graphes intacts
		Essai.surEDT(() -> {
			Base b = Edi.nos().getBaseCourante();
			b.getNoS("tempete").addSuivant(b.creeNoS("eclair").getNom());
			b.getNoS("eclair").addSuivant(b.creeNoS("grele").getNom());
		});
		selectionneGraphe("tempete");
		Essai.cliqueSansAttendre(fen, "Supprimer un graphe");
		// Deleting a graph asks for confirmation, answered yes here.
		confirme();
		assertEquals(Arrays.asList("meteo"), liste("Graphes"));
		assertEquals(Arrays.asList("meteo", "pluie", "soleil"), liste("NoS"));
		assertNull(Edi.nos().getBaseCourante().getNoS("grele"));
		// The three NoS of the graph and its file are gone, while the three NoS of meteo remain.
		assertFalse(new File(bc, "meteo2/tempete.nod.xml").exists());
	}

	@Test
	public void e_logo() throws Exception {
		JLabel logo = (JLabel) Essai.trouve(fen, c -> c instanceof JLabel && ((JLabel) c).getIcon() != null);
		Point p = logo.getLocationOnScreen();
		// Sends a real mouse click through Robot at the centre of the logo, so the frame must be
		// visible on screen there.
		Robot r = new Robot();
		r.mouseMove(p.x + logo.getWidth() / 2, p.y + logo.getHeight() / 2);
		r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		assertTrue(Essai.attendInterne("A propos d'EdiNoS") instanceof FenInfos);
	}

	@Test
	public void f_uneBaseDejaOuverteEstSeulementChoisie() throws Exception {
		// Makes COMMUN current first, so that reopening meteo2 has a visible effect.
		Essai.surEDT(() -> combo().setSelectedItem("COMMUN"));
		ouvre(new File(bc, "meteo2/meteo2.int.xml"));
		assertEquals("meteo2", Edi.nos().getBaseCourante().getNom());
		assertEquals("meteo2", combo().getSelectedItem());
		// Opening a base that is already open only selects it: the combo still holds one meteo2
		// entry.
		assertEquals(1, elementsCombo().stream().filter(n -> n.equals("meteo2")).count());
		assertEquals(Arrays.asList("meteo", "pluie", "soleil"), liste("NoS"));

		// Closing removes meteo2 from the combo.
		Essai.clique(fen, "Fermer la base courante");
		assertFalse(elementsCombo().contains("meteo2"));
	}

	@Test
	public void g_lesNomsDeGrapheVidesOuPrisSontRefuses() throws Exception {
		// The meteo folder still holds the copied resources, since the later saves went to meteo2.
		ouvre(new File(bc, "meteo/meteo.int.xml"));
		Essai.cliqueSansAttendre(fen, "Nouveau Graphe");
		FenCreeNom d = (FenCreeNom) Essai.attendFenetre(w -> w instanceof FenCreeGraphe);
		// A blank name is refused with no message box.
		saisit(d, " ");
		assertTrue(d.isShowing());
		saisit(d, "meteo");
		assertTrue(message().contains("existe déjà"));
		Essai.cliqueSansAttendre(d, "Annuler");
		Essai.attends(() -> !d.isShowing());

		selectionneGraphe("meteo");
		Essai.cliqueSansAttendre(fen, "Renommer un graphe");
		FenCreeNom r = (FenCreeNom) Essai.attendFenetre(w -> w instanceof FenRenommeGraphe);
		// soleil is a NoS of meteo, so the rename is refused and the box stays open.
		saisit(r, "soleil");
		assertTrue(message().contains("existe déjà"));
		assertTrue(r.isShowing());
		Essai.cliqueSansAttendre(r, "Annuler");
		Essai.attends(() -> !r.isShowing());
		assertEquals(Arrays.asList("meteo"), liste("Graphes"));
		assertEquals(Arrays.asList("meteo", "pluie", "soleil"), liste("NoS"));
		// Nothing was renamed, so the graph file keeps its name.
		assertTrue(new File(bc, "meteo/meteo.nod.xml").isFile());
	}

	// outils

	static void saisit(FenCreeNom d, String texte) throws Exception {
		// nom is the name field of FenCreeNom and is set directly. OK is clicked without waiting
		// because it may raise a modal message, and Essai.sync runs before the caller's checks.
		Essai.surEDT(() -> d.nom.setText(texte));
		Essai.cliqueSansAttendre(d, "OK");
		Essai.sync();
	}

	/** Le texte du message affiché, que l'on ferme. */
	static String message() throws Exception {
		// Takes the first dialog holding a JOptionPane, reads its message, then closes it with OK,
		// so call this only when a message is expected.
		Window w = Essai.attendFenetre(f -> f instanceof JDialog
				&& Essai.trouve(f, c -> c instanceof JOptionPane) != null);
		JOptionPane p = (JOptionPane) Essai.trouve(w, c -> c instanceof JOptionPane);
		String s = String.valueOf(p.getMessage());
		Essai.surEDT(() -> p.setValue(JOptionPane.OK_OPTION));
		return s;
	}

	/** Répond oui à la demande de confirmation. */
	static void confirme() throws Exception {
		Window w = Essai.attendFenetre(f -> f instanceof JDialog
				&& Essai.trouve(f, c -> c instanceof JOptionPane) != null);
		JOptionPane p = (JOptionPane) Essai.trouve(w, c -> c instanceof JOptionPane);
		// Setting YES_OPTION as the pane's value answers the confirmation with Yes.
		Essai.surEDT(() -> p.setValue(JOptionPane.YES_OPTION));
		Essai.sync();
	}

	/** Fichier › Ouvrir une base, puis choix du fichier d'interface dans le sélecteur. */
	static void ouvre(File f) throws Exception {
		Essai.cliqueSansAttendre(fen, "Ouvrir une base");
		// Waits for any window that holds a JFileChooser.
		Window w = Essai.attendFenetre(d -> Essai.trouve(d, c -> c instanceof JFileChooser) != null);
		JFileChooser fc = (JFileChooser) Essai.trouve(w, c -> c instanceof JFileChooser);
		// The chooser must offer the FiltreNoS filter.
		assertTrue(fc.getFileFilter() instanceof FiltreNoS);
		Essai.surEDT(() -> {
			// The file is selected and approved on the EDT, then the chooser window is polled
			// until it is hidden.
			fc.setSelectedFile(f);
			fc.approveSelection();
		});
		Essai.attends(() -> !w.isShowing());
	}

	@SuppressWarnings("unchecked")
	static JComboBox<String> combo() {
		// The combo of open bases is found by its component name, Bases.
		return (JComboBox<String>) Essai.trouve(fen, c -> c instanceof JComboBox && "Bases".equals(c.getName()));
	}

	static List<String> elementsCombo() {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < combo().getItemCount(); i++) {
			l.add(combo().getItemAt(i));
		}
		return l;
	}

	@SuppressWarnings("unchecked")
	static JList<String> jliste(String nom) {
		// Lists are found by component name, such as Graphes or NoS.
		return (JList<String>) Essai.trouve(fen, c -> c instanceof JList && nom.equals(c.getName()));
	}

	static List<String> liste(String nom) throws Exception {
		// Calls Essai.sync before reading, so the list reflects the actions just performed.
		Essai.sync();
		List<String> l = new ArrayList<String>();
		JList<String> j = jliste(nom);
		for (int i = 0; i < j.getModel().getSize(); i++) {
			l.add(j.getModel().getElementAt(i));
		}
		return l;
	}

	static void selectionneGraphe(String nom) throws Exception {
		// Renaming and deleting act on the graph selected in this list.
		Essai.surEDT(() -> jliste("Graphes").setSelectedValue(nom, true));
	}
}
