/*
 * GUI tests of the graph window and the NoS window on the small EDIGRAPHE base, with a
 * java.awt.Robot making real mouse clicks, followed by direct tests of the model rules these
 * windows rely on. The class setup starts the program as a new user, copies the test base into
 * NOS.BC and opens it through the real file chooser. All tests share that static base, so a NoS or
 * link added by one test (isole, fils2, sauve) stays in the base for the tests after it. Methods
 * run in name order, which is why each name begins with a letter. Each GUI test opens the achat
 * graph itself and disposes its own windows at the end.
 */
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
		// le Robot charge GTK : la version 3, comme JavaFX (éditeurs de questions et messages)
		System.setProperty("jdk.gtk.version", "3");
		// The base is copied only after startup, because repertoireVierge deletes and recopies
		// NOS.BC; a copy made earlier would be wiped.
		Essai.demarreEtAccepte();
		FileUtils.copyDirectory(new File(EditionGrapheTest.class.getResource("/NOS.BC/EDIGRAPHE").toURI()),
				new File("NOS.BC/EDIGRAPHE"));
		// Opening a base shows a modal file chooser, so the click is posted without waiting, and
		// the dialog is found as a JDialog that contains a JFileChooser.
		Essai.cliqueSansAttendre(Edi.nos().fen(), "Ouvrir une base");
		Window w = Essai.attendFenetre(x -> x instanceof JDialog && Essai.trouve(x, c -> c instanceof JFileChooser) != null);
		JFileChooser fc = (JFileChooser) Essai.trouve(w, c -> c instanceof JFileChooser);
		// approveSelection acts as if the user had confirmed this file in the chooser.
		Essai.surEDT(() -> {
			fc.setSelectedFile(new File("NOS.BC/EDIGRAPHE/EDIGRAPHE.int.xml").getAbsoluteFile());
			fc.approveSelection();
		});
		Essai.attends(() -> Edi.nos().getBase("EDIGRAPHE") != null);
		base = Edi.nos().getBase("EDIGRAPHE");
		robot = new Robot();
		// A 30 ms pause after each robot event gives Swing time to handle it.
		robot.setAutoDelay(30);
	}

	// ---- outils ----

	static void photo(String nom) throws Exception {
		Essai.sync();
		ImageIO.write(robot.createScreenCapture(new Rectangle(0, 0, 1400, 900)), "png", new File("/tmp/" + nom + ".png"));
	}

	/** Clic réel de la souris au point (x, y) du composant (sur un NoS : à droite, hors des NoS créés en 10@10). */
	static void clic(Component c, int x, int y, int bouton, int nb) throws Exception {
		Essai.sync();
		// Coordinates are relative to the component; adding its screen location moves the pointer
		// to the right spot.
		Point p = c.getLocationOnScreen();
		robot.mouseMove(p.x + x, p.y + y);
		// Presses close together in time and place are counted as one multi-click, so the pause
		// keeps an earlier click from merging with this double click.
		if (nb == 2) {
			// pas de confusion avec les clics précédents au même endroit
			Thread.sleep(700);
		}
		for (int i = 0; i < nb; i++) {
			robot.mousePress(bouton);
			robot.mouseRelease(bouton);
		}
		// waitForIdle lets the robot events reach the queue, and sync lets Swing handle them
		// before the test checks anything.
		robot.waitForIdle();
		Essai.sync();
	}

	static FenGraphe ouvreGraphe() throws Exception {
		Essai.clique(Edi.nos().fen(), "Voir un graphe");
		return (FenGraphe) Essai.attendInterne("Graphe <achat>");
	}

	static PanelNoS panel(FenGraphe f, String nom) {
		// Returns null when no panel shows this NoS; tests use that to wait for a NoS to appear.
		return (PanelNoS) Essai.trouve(f, c -> c instanceof PanelNoS && ((PanelNoS) c).getNoS().getNom().equals(nom));
	}

	static List<String> nosAffiches(FenGraphe f) {
		List<String> res = new ArrayList<String>();
		collecte(f, res);
		// Sorted, so assertions can compare against alphabetical lists whatever the layout order.
		res.sort(null);
		return res;
	}

	private static void collecte(Container c, List<String> res) {
		for (Component e : c.getComponents()) {
			// A PanelNoS is collected without searching inside it.
			if (e instanceof PanelNoS) {
				res.add(((PanelNoS) e).getNoS().getNom());
			} else if (e instanceof Container) {
				collecte((Container) e, res);
			}
		}
	}

	/** Choix d'un élément du menu contextuel d'un NoS (clic droit, puis clic sur l'élément). */
	static void menuNoS(PanelNoS p, String item) throws Exception {
		// The popup opens asynchronously in its own window, so its item is waited for across all
		// windows and then clicked with the real mouse.
		clic(p, 125, 20, InputEvent.BUTTON3_DOWN_MASK, 1);
		Essai.attends(() -> elementDuPopup(item) != null);
		Component m = elementDuPopup(item);
		assertNotNull(item, m);
		clic(m, 10, 5, InputEvent.BUTTON1_DOWN_MASK, 1);
	}

	private static Component elementDuPopup(String item) {
		for (Window w : Window.getWindows()) {
			// Only showing windows and showing items are considered, so items of a closed menu are
			// not picked.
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
		// OK is clicked without waiting because cree can open a modal message (name already
		// taken), which would block a waiting click.
		Essai.cliqueSansAttendre(d, "OK");
		Essai.sync();
	}

	/** Le message affiché par Edi.nos().message(), fermé par OK. */
	static String message() throws Exception {
		// The message is read before OK closes the dialog.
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
		// The capture starts at the parent of the achat panel, the drawing surface. Within it, the
		// point (110, 110) lies on the vertical arrow, (200, 110) beside it must be light, and the
		// box x 125–159, y 88–101 must contain at least one dark label pixel.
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
		// A pixel is dark when each of red, green and blue is below 80 out of 255; for example
		// 0x303030 is dark and 0xFFFFFF is not.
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
		// The drag passes through a middle point so that drag events are produced. Pressing at
		// offset (5, 5) and releasing at (455, 325) moves the NoS by 450 and 320, so 10@10 becomes
		// 460@330.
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
		// After the son is named, this click in the graph places it, and the link payer → fils is
		// added.
		clic(((JInternalFrame) f).getContentPane(), 400, 100, InputEvent.BUTTON1_DOWN_MASK, 1);
		assertNotNull(panel(f, "fils"));
		assertTrue(base.getNoS("payer").getSuivants().contains("fils"));
		// menu du NoS fils › Renommer : les suivants suivent
		menuNoS(panel(f, "fils"), "Renommer");
		saisitNom("fils2");
		assertNull(base.getNoS("fils"));
		// Renaming keeps the order of payer's suivants: fin first, then the renamed fils2.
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
		// tous holds every NoS reachable from achat, which is what Tout Rallonger shows. premiers
		// holds achat and its direct suivants, which is what Tout raCcourcir shows, because the
		// first NoS itself stays lengthened (see test k).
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
		// Looks for the row whose column 2 mentions "<absent>"; the base's fin NoS refers to that
		// unknown NoS (also asserted in test j).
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
		// A click in column 0 removes exactly one row.
		assertEquals(n - 1, t.getRowCount());
		Essai.surEDT(() -> { v.dispose(); f.dispose(); });
	}

	@Test
	public void e_bilanDuGraphe() throws Exception {
		FenGraphe f = ouvreGraphe();
		Essai.clique(Edi.nos().fen(), "Fabriquer un bilan");
		JInternalFrame b = Essai.attendInterne("Bilan de <achat>");
		String texte = ((javax.swing.JTextArea) Essai.trouve(b, c -> "texte".equals(c.getName()))).getText();
		// The bilan text is compared exactly: one line per path from achat, each ending with a
		// newline.
		assertEquals("budget -> pauvre, \"Au revoir\".\nbudget -> riche, msgMerci, \"Au revoir\".\n", texte);
		Essai.surEDT(() -> { b.dispose(); f.dispose(); });
	}

	@Test
	public void f_enregistrerLaBaseEcritLeGraphe() throws Exception {
		FenGraphe f = ouvreGraphe();
		// achat is selected first, so the link created afterwards starts from it.
		clic(panel(f, "achat"), 125, 20, InputEvent.BUTTON1_DOWN_MASK, 1);
		Essai.cliqueSansAttendre(Edi.nos().fen(), "Nouveau NoS");
		saisitNom("sauve");
		Essai.clique(Edi.nos().fen(), "Nouveau Lien");
		clic(panel(f, "sauve"), 20, 10, InputEvent.BUTTON1_DOWN_MASK, 1);
		Essai.clique(Edi.nos().fen(), "Sauvegarder la base courante");
		// Saving writes the graph to achat.nod.xml in the base directory. The file is checked
		// against the DTD, read as ISO-8859-1, and must contain the new NoS at position 10@10, the
		// link as a dest element, and the existing rule.
		File fic = new File("NOS.BC/EDIGRAPHE/achat.nod.xml");
		nos.utils.ConstruitDom cd = new nos.utils.ConstruitDom(fic.getPath());
		assertTrue("conforme à la DTD", cd.testeEtChargeXML());
		String xml = FileUtils.readFileToString(fic, "ISO-8859-1");
		assertTrue(xml, xml.contains("<nos nom=\"sauve\" position=\"10@10\"") && xml.contains("<dest>sauve</dest>")
				&& xml.contains("si: riche alorsAller: payer;"));
		Essai.surEDT(() -> f.dispose());
	}

	// ---- la fenêtre d'un NoS ----

	static FenNos ouvreNoS(FenGraphe f, String nom) throws Exception {
		// A double click on the right side of the panel opens the window of that NoS.
		clic(panel(f, nom), 125, 20, InputEvent.BUTTON1_DOWN_MASK, 2);
		return (FenNos) Essai.attendInterne("NoS <" + nom + ">");
	}

	static void ecrit(javax.swing.JTextArea zone, String texte) throws Exception {
		Essai.surEDT(() -> zone.setText(texte));
	}

	/** Clic droit sur le mot de la zone de texte. */
	static void clicDroitSur(javax.swing.JTextArea zone, String mot) throws Exception {
		// modelToView gives the box of the character two places into the word, so the right click
		// lands inside the word, at the middle of its line.
		Rectangle r = zone.modelToView(zone.getText().indexOf(mot) + 2);
		clic(zone, r.x, r.y + r.height / 2, InputEvent.BUTTON3_DOWN_MASK, 1);
	}

	@Test
	public void g_editerUnNoSEtLeVerifier() throws Exception {
		FenGraphe f = ouvreGraphe();
		FenNos fn = ouvreNoS(f, "payer");
		NoS payer = base.getNoS("payer");
		assertEquals("afficher: msgMerci;", fn.getZoneTexteActions().getText());
		assertEquals("aller: fin;", fn.getZoneTexteRegles().getText());
		// une erreur : Enregistrer la signale et ne touche pas au NoS
		ecrit(fn.getZoneTexteActions(), "afficher: msgMerci;\ndemander: inconnue;");
		// The error is shown in a modal message, so Enregistrer is clicked without waiting.
		Essai.cliqueSansAttendre(fn, "Enregistrer");
		assertTrue(message().contains("la question <inconnue> n'est pas répertoriée"));
		Essai.attends(() -> payer.getActions().equals("afficher: msgMerci;"));
		assertEquals("afficher: msgMerci;", payer.getActions());
		// NoS › Vérifier le NoS
		Essai.cliqueSansAttendre(Edi.nos().fen(), "Vérifier le NoS");
		assertTrue(message().contains("inconnue"));
		ecrit(fn.getZoneTexteActions(), "afficher: msgMerci;\ndemander: budget;");
		Essai.cliqueSansAttendre(Edi.nos().fen(), "Vérifier le NoS");
		assertEquals("Vérification terminée : aucune erreur détectée...", message());
		// actions, règles et description enregistrées
		ecrit(fn.getZoneTexteRegles(), "si: riche alorsAller: fin;");
		// The first scroll pane whose text area has no component name is taken as the description
		// area.
		javax.swing.JTextArea desc = (javax.swing.JTextArea) ((javax.swing.JScrollPane) Essai.trouve(fn,
				c -> c instanceof javax.swing.JScrollPane && ((javax.swing.JScrollPane) c).getViewport().getView() instanceof javax.swing.JTextArea
				&& ((javax.swing.JScrollPane) c).getViewport().getView().getName() == null)).getViewport().getView();
		ecrit(desc, "Paiement");
		Essai.clique(fn, "Enregistrer");
		assertEquals("afficher: msgMerci;\ndemander: budget;", payer.getActions());
		assertEquals("si: riche alorsAller: fin;", payer.getRegles());
		assertEquals("Paiement", payer.getCommentaires());
		// The arrow payer → fin now carries the formula of the si rule, "riche".
		assertEquals("riche", payer.getLibelleFlecheVers(base.getNoS("fin")));
		Essai.clique(fn, "Fermer");
		assertFalse(fn.isVisible());
		Essai.surEDT(() -> f.dispose());
	}

	@Test
	public void h_laPaletteEcritActionsEtRegles() throws Exception {
		FenGraphe f = ouvreGraphe();
		FenNos fn = ouvreNoS(f, "fin");
		// Both areas are emptied so the palette writes from scratch. Each double click inserts the
		// chosen item, and the last click on "si" starts a new "si:" line.
		ecrit(fn.getZoneTexteActions(), "");
		ecrit(fn.getZoneTexteRegles(), "");
		Essai.clique(fn, "Palette");
		JInternalFrame p = Essai.attendInterne("Palette d'édition du NoS <fin>");
		javax.swing.JList<?> liste = (javax.swing.JList<?>) Essai.trouve(p, c -> c instanceof javax.swing.JList);
		Essai.clique(p, "demander");
		assertEquals(Arrays.asList("budget"), elements(liste));
		clic(liste, 10, liste.getCellBounds(0, 0).y + 5, InputEvent.BUTTON1_DOWN_MASK, 2);
		assertEquals("demander: budget;", fn.getZoneTexteActions().getText());
		Essai.clique(p, "si");
		assertEquals(Arrays.asList("riche", "pauvre"), elements(liste));
		clic(liste, 10, liste.getCellBounds(0, 0).y + 5, InputEvent.BUTTON1_DOWN_MASK, 2);
		Essai.clique(p, "alorsAller");
		// The index of payer is looked up rather than fixed.
		int i = elements(liste).indexOf("payer");
		clic(liste, 10, liste.getCellBounds(i, i).y + 5, InputEvent.BUTTON1_DOWN_MASK, 2);
		Essai.clique(p, "si");
		assertEquals("si: riche alorsAller: payer;\nsi:", fn.getZoneTexteRegles().getText());
		Essai.surEDT(() -> { p.dispose(); fn.dispose(); f.dispose(); });
	}

	static List<String> elements(javax.swing.JList<?> l) {
		List<String> res = new ArrayList<String>();
		for (int i = 0; i < l.getModel().getSize(); i++) {
			res.add(String.valueOf(l.getModel().getElementAt(i)));
		}
		return res;
	}

	@Test
	public void i_clicDroitSurUnNomOuvreSonEditeur() throws Exception {
		FenGraphe f = ouvreGraphe();
		FenNos fn = ouvreNoS(f, "achat");
		// une question : son éditeur
		clicDroitSur(fn.getZoneTexteActions(), "budget");
		JInternalFrame q = Essai.attendInterne("Question <budget>");
		Essai.surEDT(() -> { q.dispose(); try { fn.setSelected(true); } catch (Exception e) { } });
		// un fait : les actions, sur celle qui le renvoie
		clicDroitSur(fn.getZoneTexteRegles(), "riche");
		JInternalFrame a = Essai.attendInterne("Actions : EDIGRAPHE");
		javax.swing.JTable t = (javax.swing.JTable) Essai.trouve(a, c -> c instanceof javax.swing.JTable);
		// The actions window opens with the row of the action that returns riche selected, which
		// is budget.
		assertEquals("budget", t.getValueAt(t.getSelectedRow(), 0).toString());
		// un NoS : sa fenêtre
		Essai.surEDT(() -> { try { fn.setSelected(true); } catch (Exception e) { } });
		clicDroitSur(fn.getZoneTexteRegles(), "payer");
		JInternalFrame n = Essai.attendInterne("NoS <payer>");
		Essai.surEDT(() -> { n.dispose(); a.dispose(); fn.dispose(); f.dispose(); });
	}

	// ---- les règles sur lesquelles reposent ces fenêtres ----

	static List<String> erreurs(nos.run.MoteurVerifie m) {
		// The check runs against an empty Memoire. Each error row gives the NoS name (column 1)
		// and the message (column 2), joined as "name : message".
		m.declencheAvec(new nos.run.Memoire());
		List<String> res = new ArrayList<String>();
		for (int i = 0; i < m.getErreursVerif().getRowCount(); i++) {
			res.add(m.getErreursVerif().getValueAt(i, 1) + " : " + m.getErreursVerif().getValueAt(i, 2));
		}
		return res;
	}

	@Test
	public void j_laVerificationTrouveLesErreurs() throws Exception {
		// The actions mix valid entries, free text and a commented-out line, none of which produce
		// an error, with one entry for each kind of error. The expected list follows the order of
		// appearance, actions before rules.
		NoS v = base.creeNoS("verif");
		v.setActions("demander: budget;\nafficher: msgMerci;\nafficher: \"texte libre\";\n// demander: commentee;\n"
				+ "evaluer: procAbsente;\ndemander: qAbsente;\nafficher: mAbsent;\ndeclencher: nosAbsent;\nfaire: x;");
		v.setRegles("si: riche alorsAller: fin;\naller: ailleurs;\nsi: pauvre alorsAller: payer priorite: 2;");
		List<String> attendues = Arrays.asList(
				"verif : la procédure <procAbsente> n'est pas répertoriée...",
				"verif : la question <qAbsente> n'est pas répertoriée...",
				"verif : le message <mAbsent> n'est pas répertoriée...",
				"verif : le nos <nosAbsent> est inconnu...",
				"verif : l'action <faire:> est inconnue...",
				"verif : le nos <ailleurs> est inconnu...");
		// le NoS seul (FenNos)
		assertEquals(attendues, erreurs(new nos.run.MoteurVerifie(v, nos.run.Moteur.Contexte.ControleNoS)));
		// le graphe (FenGraphe) : les NoS suivants sont vérifiés aussi
		List<String> graphe = erreurs(new nos.run.MoteurVerifie(v));
		// Checking the whole graph lists the NoS's own errors first, then those of the NoS it
		// leads to, such as fin's reference to absent.
		assertEquals(attendues, graphe.subList(0, attendues.size()));
		assertTrue(graphe.toString(), graphe.contains("fin : le nos <absent> est inconnu..."));
		// un NoS juste
		v.setActions("demander: budget;");
		v.setRegles("si: riche alorsAller: fin;");
		assertEquals(new ArrayList<String>(), erreurs(new nos.run.MoteurVerifie(v, nos.run.Moteur.Contexte.ControleNoS)));
		// verif is taken out of the base so later tests do not see it.
		base.getAssocNos().remove("verif");
	}

	@Test
	public void k_suivantsRaccourcisEtLibellesDesFleches() throws Exception {
		NoS n1 = base.creeNoS("n1");
		NoS n2 = base.creeNoS("n2");
		NoS n3 = base.creeNoS("n3");
		// n2 is added twice but listed once, in order of first addition.
		n1.addSuivant("n2");
		n1.addSuivant("n3");
		n1.addSuivant("n2");
		n2.addSuivant("n3");
		n3.addSuivant("n1");
		assertEquals(Arrays.asList("n2", "n3"), n1.getSuivants());
		// boucle : chacun une fois, le premier en tête
		assertEquals(Arrays.asList(n1, n2, n3), n1.tousLesNoSSuivants());
		// raccourcir : tous sauf le premier ; affichés : le premier et ses suivants directs
		n1.raccourcitTousLesSuivants();
		// After raccourcitTousLesSuivants, n1 stays lengthened, so n1 and its direct suivants n2
		// and n3 are all displayed.
		assertFalse(n1.getRaccourci());
		assertTrue(n2.getRaccourci() && n3.getRaccourci());
		assertEquals(new java.util.HashSet<NoS>(Arrays.asList(n1, n2, n3)), n1.tousLesNoSSuivantsAafficher(new java.util.HashSet<NoS>()));
		n1.setRaccourci(true);
		assertEquals(new java.util.HashSet<NoS>(Arrays.asList(n1)), n1.tousLesNoSSuivantsAafficher(new java.util.HashSet<NoS>()));
		n1.rallongeTousLesSuivants();
		assertFalse(n1.getRaccourci() || n2.getRaccourci() || n3.getRaccourci());
		// From the displayed set, the parents of n3 are the NoS whose suivants include it: n1 and
		// n2.
		assertEquals(new java.util.HashSet<NoS>(Arrays.asList(n1, n2)),
				n3.parentsAffichesDans(new java.util.HashSet<NoS>(Arrays.asList(n1, n2, n3))));
		// libellés : la formule de la règle "si:" qui mène au NoS, rien pour "aller:" ni une règle en commentaire
		n1.setRegles("// si: vieux alorsAller: n2;\nsi: a ET ( b OU NON ( c ) ) alorsAller: n2 priorite: 1;\naller: n3;");
		assertEquals("a ET ( b OU NON ( c ) )", n1.getLibelleFlecheVers(n2));
		assertEquals("", n1.getLibelleFlecheVers(n3));
		assertEquals("", n2.getLibelleFlecheVers(n3));
		// renommer un NoS met à jour les suivants qui le nomment
		base.getAssocNos().remove("n3");
		n3.setNom("n3b");
		base.getAssocNos().put("n3b", n3);
		base.majSuivants("n3", "n3b");
		assertEquals(Arrays.asList("n2", "n3b"), n1.getSuivants());
		assertEquals(Arrays.asList(n1, n2, n3), n1.tousLesNoSSuivants());
		// seuls les NoS atteints depuis le premier sont enregistrés avec le graphe
		String xml = new org.jdom.output.XMLOutputter().outputString(base.getGraphe("achat").reconstruitDoc("x"));
		assertTrue(xml.contains("nom=\"payer\"") && !xml.contains("nom=\"n1\""));
		// The NoS created for this test are removed from the base.
		for (String n : Arrays.asList("n1", "n2", "n3b")) {
			base.getAssocNos().remove(n);
		}
	}
}
