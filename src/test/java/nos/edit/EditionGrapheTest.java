package nos.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import nos.Essai;
import nos.obj.Base;
import nos.obj.Edi;
import nos.obj.NoS;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Édition d'une base (issue 3) : la fenêtre d'un graphe (FenGraphe) et celle d'un NoS (FenNos),
 * sur la petite base EDIGRAPHE (graphe achat : achat -> payer, fin ; payer -> fin).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EditionGrapheTest {

	static Base base;
	static Robot robot;

	@BeforeClass
	public static void ouvreLaBaseEssai() throws Exception {
		Essai.demarreEtAccepte();
		FileUtils.copyDirectory(new File(EditionGrapheTest.class.getResource("/NOS.BC/EDIGRAPHE").toURI()),
				new File("NOS.BC/EDIGRAPHE"));
		Essai.cliqueSansAttendre(Edi.nos().fen(), "Ouvrir une base");
		Window w = Essai.attendFenetre(x -> x instanceof JDialog && Essai.trouve(x, c -> c instanceof JFileChooser) != null);
		JFileChooser fc = (JFileChooser) Essai.trouve(w, c -> c instanceof JFileChooser);
		Essai.surEDT(() -> {
			fc.setSelectedFile(new File("NOS.BC/EDIGRAPHE/EDIGRAPHE.int.xml").getAbsoluteFile());
			fc.approveSelection();
		});
		Essai.attends(() -> Edi.nos().getBase("EDIGRAPHE") != null);
		base = Edi.nos().getBase("EDIGRAPHE");
		robot = new Robot();
		robot.setAutoDelay(30);
	}

	// ---- outils ----

	static void photo(String nom) throws Exception {
		Essai.sync();
		ImageIO.write(robot.createScreenCapture(new Rectangle(0, 0, 1400, 900)), "png", new File("/tmp/" + nom + ".png"));
	}

	/** Clic réel de la souris au point (x, y) du composant. */
	static void clic(Component c, int x, int y, int bouton, int nb) throws Exception {
		Essai.sync();
		Point p = c.getLocationOnScreen();
		robot.mouseMove(p.x + x, p.y + y);
		for (int i = 0; i < nb; i++) {
			robot.mousePress(bouton);
			robot.mouseRelease(bouton);
		}
		robot.waitForIdle();
		Essai.sync();
	}

	static FenGraphe ouvreGraphe() throws Exception {
		Essai.clique(Edi.nos().fen(), "Voir un graphe");
		return (FenGraphe) Essai.attendInterne("Graphe <achat>");
	}

	static PanelNoS panel(FenGraphe f, String nom) {
		return (PanelNoS) Essai.trouve(f, c -> c instanceof PanelNoS && ((PanelNoS) c).getNoS().getNom().equals(nom));
	}

	static List<String> nosAffiches(FenGraphe f) {
		List<String> res = new ArrayList<String>();
		collecte(f, res);
		res.sort(null);
		return res;
	}

	private static void collecte(Container c, List<String> res) {
		for (Component e : c.getComponents()) {
			if (e instanceof PanelNoS) {
				res.add(((PanelNoS) e).getNoS().getNom());
			} else if (e instanceof Container) {
				collecte((Container) e, res);
			}
		}
	}

	/** Choix d'un élément du menu contextuel d'un NoS (clic droit, puis clic sur l'élément). */
	static void menuNoS(PanelNoS p, String item) throws Exception {
		clic(p, 20, 10, InputEvent.BUTTON3_DOWN_MASK, 1);
		Essai.attends(() -> elementDuPopup(item) != null);
		Component m = elementDuPopup(item);
		assertNotNull(item, m);
		clic(m, 10, 5, InputEvent.BUTTON1_DOWN_MASK, 1);
	}

	private static Component elementDuPopup(String item) {
		for (Window w : Window.getWindows()) {
			Component c = w.isShowing() ? Essai.trouve(w, m -> m instanceof javax.swing.JMenuItem && m.isShowing()
					&& item.equals(((javax.swing.JMenuItem) m).getText())) : null;
			if (c != null) {
				return c;
			}
		}
		return null;
	}

	/** Saisit un nom dans la boîte FenCreeNom ouverte et valide. */
	static void saisitNom(String nom) throws Exception {
		Window d = Essai.attendFenetre(w -> w instanceof FenCreeNom);
		JTextField t = (JTextField) Essai.trouve(d, c -> c instanceof JTextField);
		Essai.surEDT(() -> t.setText(nom));
		Essai.cliqueSansAttendre(d, "OK");
		Essai.sync();
	}

	/** Le message affiché par Edi.nos().message(), fermé par OK. */
	static String message() throws Exception {
		Window d = Essai.attendFenetre(w -> w instanceof JDialog && Essai.trouve(w, c -> c instanceof JOptionPane) != null);
		JOptionPane op = (JOptionPane) Essai.trouve(d, c -> c instanceof JOptionPane);
		String s = String.valueOf(op.getMessage());
		Essai.clique(d, "OK");
		return s;
	}

	// ---- une fenêtre par travail ----

	@Test
	public void a_leGrapheMontreSesNoSFlechesEtLibelles() throws Exception {
		FenGraphe f = ouvreGraphe();
		assertEquals(Arrays.asList("achat", "fin", "payer"), nosAffiches(f));
		// la flèche achat -> payer (verticale, x = 110) et son libellé "riche" sont dessinés
		Component g = panel(f, "achat").getParent();
		Point o = g.getLocationOnScreen();
		java.awt.image.BufferedImage img = robot.createScreenCapture(new Rectangle(o.x, o.y, 300, 200));
		assertTrue("flèche", sombre(img.getRGB(110, 110)));
		assertFalse(sombre(img.getRGB(200, 110)));
		boolean libelle = false;
		for (int x = 125; x < 160; x++) {
			for (int y = 88; y < 102; y++) {
				libelle |= sombre(img.getRGB(x, y));
			}
		}
		assertTrue("libellé", libelle);
		Essai.surEDT(() -> f.dispose());
		// double clic sur le graphe dans la liste de la fenêtre principale
		javax.swing.JList<?> liste = (javax.swing.JList<?>) Essai.trouve(Edi.nos().fen(), c -> "Graphes".equals(c.getName()));
		Rectangle r = liste.getCellBounds(0, 0);
		clic(liste, r.x + 5, r.y + 5, InputEvent.BUTTON1_DOWN_MASK, 2);
		FenGraphe f2 = (FenGraphe) Essai.attendInterne("Graphe <achat>");
		assertNotNull(panel(f2, "payer"));
		Essai.surEDT(() -> f2.dispose());
	}

	static boolean sombre(int rgb) {
		return ((rgb >> 16) & 0xff) < 80 && ((rgb >> 8) & 0xff) < 80 && (rgb & 0xff) < 80;
	}

	@Test
	public void b_nouveauNoSFilsRenommageEtLien() throws Exception {
		FenGraphe f = ouvreGraphe();
		// Graphe › Nouveau NoS : un nom déjà pris est refusé, puis le NoS est créé
		Essai.cliqueSansAttendre(Edi.nos().fen(), "Nouveau NoS");
		saisitNom("payer");
		assertTrue(message().contains("existe déjà"));
		saisitNom("isole");
		Essai.attends(() -> panel(f, "isole") != null);
		assertNotNull(base.getNoS("isole"));
		// glisser le NoS : sa position est retenue
		Essai.sync();
		Point p = panel(f, "isole").getLocationOnScreen();
		robot.mouseMove(p.x + 5, p.y + 5);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseMove(p.x + 200, p.y + 150);
		robot.mouseMove(p.x + 455, p.y + 325);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
		Essai.sync();
		assertEquals("460@330", base.getNoS("isole").getPosition());
		// menu du NoS payer › Créer un fils, puis clic dans le graphe
		menuNoS(panel(f, "payer"), "Créer un fils");
		saisitNom("fils");
		clic(((JInternalFrame) f).getContentPane(), 400, 100, InputEvent.BUTTON1_DOWN_MASK, 1);
		assertNotNull(panel(f, "fils"));
		assertTrue(base.getNoS("payer").getSuivants().contains("fils"));
		// menu du NoS fils › Renommer : les suivants suivent
		menuNoS(panel(f, "fils"), "Renommer");
		saisitNom("fils2");
		assertNull(base.getNoS("fils"));
		assertEquals(Arrays.asList("fin", "fils2"), base.getNoS("payer").getSuivants());
		// Graphe › Nouveau Lien de achat vers isole
		clic(panel(f, "achat"), 20, 10, InputEvent.BUTTON1_DOWN_MASK, 1);
		Essai.clique(Edi.nos().fen(), "Nouveau Lien");
		clic(panel(f, "isole"), 20, 10, InputEvent.BUTTON1_DOWN_MASK, 1);
		assertTrue(base.getNoS("achat").getSuivants().contains("isole"));
		Essai.surEDT(() -> f.dispose());
	}

	@Test
	public void c_raccourcirEtRallonger() throws Exception {
		FenGraphe f = ouvreGraphe();
		NoS achat = base.getNoS("achat");
		List<String> tous = new ArrayList<String>();
		achat.tousLesNoSSuivants().forEach(n -> tous.add(n.getNom()));
		tous.sort(null);
		List<String> premiers = new ArrayList<String>(achat.getSuivants());
		premiers.add("achat");
		premiers.sort(null);
		Essai.clique(Edi.nos().fen(), "Tout Rallonger");
		assertEquals(tous, nosAffiches(f));
		assertFalse(base.getNoS("payer").getRaccourci());
		Essai.clique(Edi.nos().fen(), "Tout raCcourcir");
		assertEquals(premiers, nosAffiches(f));
		assertTrue(base.getNoS("payer").getRaccourci());
		// un seul NoS : achat raccourci ne montre plus que lui, rallongé il remontre ses suivants
		menuNoS(panel(f, "achat"), "Raccourcir");
		assertEquals(Arrays.asList("achat"), nosAffiches(f));
		menuNoS(panel(f, "achat"), "Rallonger");
		assertEquals(premiers, nosAffiches(f));
		menuNoS(panel(f, "payer"), "Rallonger");
		assertFalse(base.getNoS("payer").getRaccourci());
		assertTrue(nosAffiches(f).containsAll(base.getNoS("payer").getSuivants()));
		Essai.surEDT(() -> f.dispose());
	}

	@Test
	public void d_verifierLeGrapheListeLesErreurs() throws Exception {
		FenGraphe f = ouvreGraphe();
		Essai.clique(Edi.nos().fen(), "Vérifier le graphe");
		FenVerif v = (FenVerif) Essai.attendInterne("Vérification du graphe <achat>");
		javax.swing.JTable t = (javax.swing.JTable) Essai.trouve(v, c -> c instanceof javax.swing.JTable);
		int n = t.getRowCount();
		int i = 0;
		while (!t.getValueAt(i, 2).toString().contains("<absent>")) {
			i++;
		}
		assertEquals("fin", t.getValueAt(i, 1));
		// colonne 3 : ouvre le NoS concerné
		Rectangle r = t.getCellRect(i, 3, true);
		clic(t, r.x + r.width / 2, r.y + r.height / 2, InputEvent.BUTTON1_DOWN_MASK, 1);
		JInternalFrame fn = Essai.attendInterne("NoS <fin>");
		assertEquals("fin", ((FenNos) fn).getNoS().getNom());
		Essai.surEDT(() -> fn.dispose());
		// colonne 0 : retire la ligne
		Essai.surEDT(() -> { try { v.setSelected(true); } catch (Exception e) { } });
		r = t.getCellRect(i, 0, true);
		clic(t, r.x + r.width / 2, r.y + r.height / 2, InputEvent.BUTTON1_DOWN_MASK, 1);
		assertEquals(n - 1, t.getRowCount());
		Essai.surEDT(() -> { v.dispose(); f.dispose(); });
	}

	@Test
	public void e_bilanDuGraphe() throws Exception {
		FenGraphe f = ouvreGraphe();
		Essai.clique(Edi.nos().fen(), "Fabriquer un bilan");
		JInternalFrame b = Essai.attendInterne("Bilan de <achat>");
		String texte = ((javax.swing.JTextArea) Essai.trouve(b, c -> "texte".equals(c.getName()))).getText();
		assertEquals("budget -> pauvre, \"Au revoir\".\nbudget -> riche, msgMerci, \"Au revoir\".\n", texte);
		Essai.surEDT(() -> { b.dispose(); f.dispose(); });
	}

	@Test
	public void f_enregistrerLaBaseEcritLeGraphe() throws Exception {
		FenGraphe f = ouvreGraphe();
		clic(panel(f, "achat"), 5, 5, InputEvent.BUTTON1_DOWN_MASK, 1);
		Essai.cliqueSansAttendre(Edi.nos().fen(), "Nouveau NoS");
		saisitNom("sauve");
		Essai.clique(Edi.nos().fen(), "Nouveau Lien");
		clic(panel(f, "sauve"), 20, 10, InputEvent.BUTTON1_DOWN_MASK, 1);
		Essai.clique(Edi.nos().fen(), "Sauvegarder la base courante");
		File fic = new File("NOS.BC/EDIGRAPHE/achat.nod.xml");
		nos.utils.ConstruitDom cd = new nos.utils.ConstruitDom(fic.getPath());
		assertTrue("conforme à la DTD", cd.testeEtChargeXML());
		String xml = FileUtils.readFileToString(fic, "ISO-8859-1");
		assertTrue(xml, xml.contains("<nos nom=\"sauve\" position=\"10@10\"") && xml.contains("<dest>sauve</dest>")
				&& xml.contains("si: riche alorsAller: payer;"));
		Essai.surEDT(() -> f.dispose());
	}
}
