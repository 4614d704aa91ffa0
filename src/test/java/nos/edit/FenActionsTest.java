/*
 * Drives the action editors of the running application end to end, on a fresh copy of the meteo
 * base that each test reopens through ouvreMeteo. Tests work through the real Swing tables and
 * dialogs, then check both what the screen shows and the Base model. Helpers find components by
 * type or by message text and answer modal boxes from the test thread through Essai.surEDT. Calls
 * to the HTML editor go to the JavaFX thread through surFX. sauveEtRecharge saves, closes and
 * reopens the base file, so persistence assertions read the reloaded Base rather than the one that
 * was edited.
 */
package nos.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.control.ContextMenu;
import javafx.scene.input.MouseButton;
import javafx.scene.web.HTMLEditor;
import javafx.scene.web.WebView;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import nos.Essai;
import nos.edit.html.HTMLEditorTabPane;
import nos.obj.Base;
import nos.obj.Edi;
import nos.obj.FaitAttendu;
import nos.obj.Message;
import nos.obj.Question;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Base › ActIons (FenActions) et les éditeurs d'actions (FenProcedure, FenQuestion, FenMessage),
 * sur la petite base src/test/resources/meteo : une question, un message, une procédure.
 */
public class FenActionsTest {

	@BeforeClass
	public static void demarre() throws Exception {
		// Runs once for the class, so every test shares one application and its open bases;
		// ouvreMeteo copes with a meteo base left open by an earlier test.
		Essai.demarreEtAccepte();
	}

	/** Base › ActIons : liste, détail, création, renommage, suppression, puis sauvegarde et rechargement. */
	@Test
	public void fenetreDesActionsCreeRenommeSupprimeEtSauve() throws Exception {
		ouvreMeteo();
		Essai.clique(Edi.nos().fen(), "ActIons");
		JInternalFrame fa = Essai.attendInterne("Actions : meteo");
		// table(fa, 0) is the action list and table(fa, 1) the fact table of the selected action,
		// in the order the component search meets them.
		JTable actions = table(fa, 0);
		// Columns 0 and 1 give name and kind, and rows come in name order, as the longer list
		// after the creations also shows.
		assertEquals("[ciel Question, mesure Procédure, msgPluie Message]", lignes(actions, 0, 1));

		// l'action sélectionnée : sa description et ses faits
		Essai.surEDT(() -> actions.setRowSelectionInterval(1, 1));
		assertEquals("Mesure la température", ((javax.swing.JTextArea) Essai.trouve(fa,
				c -> c instanceof javax.swing.JTextArea)).getText());
		assertEquals("[temperature Chaine en degrés]", lignes(table(fa, 1), 0, 1, 2));

		// Each creation goes through the modal name box, and saisitNom asserts that the box
		// closed, so a refused name would fail here.
		saisitNom(fa, "Nouvelle question", "vent");
		saisitNom(fa, "Nouveau message", "msgVent");
		saisitNom(fa, "Nouvelle procédure", "calcule");
		assertEquals("[calcule Procédure, ciel Question, mesure Procédure, msgPluie Message, msgVent Message, vent Question]",
				lignes(actions, 0, 1));
		// The last created action is left selected.
		assertEquals("calcule", actions.getValueAt(actions.getSelectedRow(), 0));
		Essai.surEDT(() -> actions.setRowSelectionInterval(0, 0));
		// A new procedure starts with one fact named after itself, of type Proposition, with an
		// empty description; that empty description is why the string ends in a trailing space.
		assertEquals("[calcule Proposition ]", lignes(table(fa, 1), 0, 1, 2));

		// renommer vent en rafale
		Essai.surEDT(() -> actions.setRowSelectionInterval(5, 5));
		saisitNom(fa, "Renommer", "rafale");
		assertEquals("rafale", actions.getValueAt(actions.getSelectedRow(), 0));

		// supprimer msgVent, après confirmation
		Essai.surEDT(() -> actions.setRowSelectionInterval(4, 4));
		// The click must not wait, because the confirmation it raises is modal and is answered on
		// the next lines.
		Essai.cliqueSansAttendre(fa, "Supprimer");
		JOptionPane confirme = attendOptionPane("Supprimer l'action <msgVent> ?");
		Essai.surEDT(() -> confirme.setValue(JOptionPane.YES_OPTION));
		// The row goes only once the answer is processed, so the test polls until five rows are
		// left.
		Essai.attends(() -> actions.getRowCount() == 5);
		assertEquals("[calcule, ciel, mesure, msgPluie, rafale]", lignes(actions, 0));

		Base b = sauveEtRecharge();
		assertEquals("[calcule, ciel, mesure, msgPluie, rafale]", b.getListeActions().toString());
		assertTrue(b.getAction("rafale") instanceof Question);
		// The fact made when vent was created keeps the name vent after the rename.
		assertEquals("[vent Proposition ]", faits(b, "rafale"));
		assertEquals("Mesure la température", b.getAction("mesure").getDescription());
	}

	/** Double-clic sur la procédure : FenProcedure et ses faits (ajout, type, description, suppression). */
	@Test
	public void procedureSesFaitsEditesSontSauves() throws Exception {
		ouvreMeteo();
		Essai.clique(Edi.nos().fen(), "Actions");
		JInternalFrame fa = Essai.attendInterne("Actions : meteo");
		// Row 1 is the procedure mesure; the double-click opens its editor frame.
		doubleClic(table(fa, 0), 1);
		JInternalFrame fp = Essai.attendInterne("Procédure <mesure>");
		JTable faits = table(fp, 0);
		// Fact table columns: 0 is a delete icon, 1 the name, 2 the type and 3 a description icon.
		assertEquals("[temperature Chaine]", lignes(faits, 1, 2));

		javax.swing.AbstractButton ajoute = (javax.swing.AbstractButton) Essai.trouve(fp, c -> c instanceof javax.swing.AbstractButton
				&& "Ajouter un fait".equals(((javax.swing.JComponent) c).getToolTipText()));
		Essai.surEDT(() -> ajoute.doClick());
		Essai.surEDT(() -> {
			// The added fact is row 1, after temperature.
			faits.setValueAt("humidite", 1, 1);
			faits.setValueAt("Entier", 1, 2);
		});
		// description : icône de la colonne 3, puis boîte de saisie
		Essai.surEDT(() -> faits.editCellAt(1, 3));
		// Uses invokeLater rather than surEDT, because the icon opens a modal input box that would
		// block a synchronous call on the EDT until it is answered.
		SwingUtilities.invokeLater(() -> ((javax.swing.AbstractButton) faits.getEditorComponent()).doClick());
		JOptionPane saisie = attendOptionPane("Description du fait <humidite>");
		Essai.surEDT(() -> ((JTextField) Essai.trouve(saisie, c -> c instanceof JTextField)).setText("en %"));
		Essai.clique(saisie, "OK");
		// suppression de temperature : icône de la colonne 0
		Essai.surEDT(() -> faits.editCellAt(0, 0));
		// This icon opens no dialog, so a synchronous call is enough; it removes temperature at
		// row 0 and leaves only humidite.
		Essai.surEDT(() -> ((javax.swing.AbstractButton) faits.getEditorComponent()).doClick());
		assertEquals("[humidite Entier]", lignes(faits, 1, 2));

		// Enregistrer stores the facts into the action, so after Fermer the fact table of
		// FenActions shows them together with their description.
		Essai.clique(fp, "Enregistrer");
		Essai.clique(fp, "Fermer");
		assertFalse(fp.isDisplayable());
		assertEquals("[humidite Entier en %]", lignes(table(fa, 1), 0, 1, 2));

		// fermeture par la barre de titre : la description refusée n'est pas gardée, les faits acceptés le sont
		doubleClic(table(fa, 0), 1);
		JInternalFrame fp2 = Essai.attendInterne("Procédure <mesure>");
		Essai.surEDT(() -> {
			((javax.swing.JTextArea) Essai.trouve(fp2, c -> c instanceof javax.swing.JTextArea)).setText("Mesure l'humidité");
			table(fp2, 0).setValueAt("Chaine", 0, 2);
		});
		// A title-bar close asks one question per modified part, description first and facts
		// second; it runs asynchronously because those prompts are modal.
		SwingUtilities.invokeLater(() -> fp2.doDefaultCloseAction());
		repond("modifications sur la description", JOptionPane.NO_OPTION);
		repond("modifications sur les faits attendus", JOptionPane.YES_OPTION);
		Essai.attends(() -> !fp2.isDisplayable());
		// The NO answer drops the new description, while the YES answer keeps the type change to
		// Chaine.
		assertEquals("Mesure la température", Edi.nos().getBase("meteo").getAction("mesure").getDescription());
		assertEquals("[humidite Chaine en %]", faits(Edi.nos().getBase("meteo"), "mesure"));

		assertEquals("[humidite Chaine en %]", faits(sauveEtRecharge(), "mesure"));
	}

	/** Double-clic sur la question et le message : l'éditeur HTML montre le texte, Enregistrer garde le texte modifié. */
	@Test
	public void questionEtMessageLeTexteHTMLModifieEstSauve() throws Exception {
		ouvreMeteo();
		Essai.clique(Edi.nos().fen(), "Actions");
		JInternalFrame fa = Essai.attendInterne("Actions : meteo");
		Base meteo = Edi.nos().getBase("meteo");

		// Row 0 is the question ciel.
		doubleClic(table(fa, 0), 0);
		JInternalFrame fq = Essai.attendInterne("Question <ciel>");
		// editeTexte waits until the editor shows the stored text before it replaces the body.
		editeTexte(fq, "Il pleut ?", "<p>Il neige ?</p>");
		Essai.clique(fq, "Enregistrer");
		// Enregistrer copies the editor text into the Question without closing the frame, so the
		// same frame is edited again below.
		assertTrue(meteo.getQuestion("ciel").getTexte().contains("Il neige ?"));
		// fermeture par la barre de titre : l'enregistrement est proposé
		editeTexte(fq, "Il neige ?", "<p>Il neige ?</p><p>Il gèle ?</p>");
		SwingUtilities.invokeLater(() -> fq.doDefaultCloseAction());
		// Only the text prompt is expected for this question.
		repond("modifications sur le texte", JOptionPane.YES_OPTION);
		Essai.attends(() -> !fq.isDisplayable());
		assertTrue(meteo.getQuestion("ciel").getTexte().contains("Il gèle ?"));

		// Row 2 is the message msgPluie.
		doubleClic(table(fa, 0), 2);
		JInternalFrame fm = Essai.attendInterne("Message <msgPluie>");
		editeTexte(fm, "Prenez un parapluie.", "<p>Prenez un bonnet.</p>");
		Essai.clique(fm, "Enregistrer");
		assertTrue(meteo.getMessage("msgPluie").getTexte().contains("Prenez un bonnet."));
		editeTexte(fm, "Prenez un bonnet.", "<p>Prenez un bonnet.</p><p>Et des gants.</p>");
		SwingUtilities.invokeLater(() -> fm.doDefaultCloseAction());
		// The message editor's close prompt has other wording, so it is matched on its opening
		// words.
		repond("Vous avez effectué des modifications", JOptionPane.YES_OPTION);
		Essai.attends(() -> !fm.isDisplayable());
		assertTrue(meteo.getMessage("msgPluie").getTexte().contains("Et des gants."));

		Base b = sauveEtRecharge();
		assertTrue(b.getQuestion("ciel").getTexte().contains("<p>Il neige ?</p>"));
		// The question's fact is untouched by the text edits.
		assertEquals("[pluvieux Proposition ]", faits(b, "ciel"));
		assertTrue(b.getMessage("msgPluie").getTexte().contains("<p>Prenez un bonnet.</p>"));
	}

	/** Clic droit dans le paragraphe d'un champ de saisie : « Modifier le champ de saisie » ouvre ce champ, pas le dernier de la page. */
	@Test
	public void clicDroitSurUnChampDeSaisieOuvreCeChamp() throws Exception {
		ouvreMeteo();
		Essai.clique(Edi.nos().fen(), "Actions");
		doubleClic(table(Essai.attendInterne("Actions : meteo"), 0), 0);
		JInternalFrame fq = Essai.attendInterne("Question <ciel>");
		// Each input field carries its name and type in its id, and the two fields differ only
		// there, so the dialog that opens shows which field was picked.
		String champ = "<font color=\"red\"><input type=\"text\" name=\"saisie\" size=\"20\" value=\"\" id=\"%s\"></font>";
		editeTexte(fq, "Il pleut ?", "<p>Age : " + String.format(champ, "age Entier") + "</p><p>Taille : " + String.format(champ, "taille Entier") + "</p>");
		HTMLEditorTabPane e = (HTMLEditorTabPane) Essai.trouve(fq, c -> c instanceof HTMLEditorTabPane);
		surFX(() -> {
			// Reaches the JavaFX HTMLEditor and its WebView by style class, inside the scene of
			// the tab pane.
			HTMLEditor h = (HTMLEditor) e.getScene().lookup(".html-editor");
			((WebView) h.lookup(".web-view")).getEngine().executeScript("var r = document.createRange(); r.setStart(document.querySelector('p').firstChild, 1);"
					+ " window.getSelection().removeAllRanges(); window.getSelection().addRange(r);");
			// The script puts the caret at offset 1 of the first paragraph's text, inside the Age
			// paragraph. The synthetic click has click count 1 and marks only the secondary button
			// as down, without being a popup trigger.
			Event.fireEvent(h, new javafx.scene.input.MouseEvent(javafx.scene.input.MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0,
					MouseButton.SECONDARY, 1, false, false, false, false, false, false, true, false, false, false, null));
			// Fires the first item of each context menu window that is open.
			for (javafx.stage.Window w : javafx.stage.Window.getWindows()) {
				if (w instanceof ContextMenu) {
					((ContextMenu) w).getItems().get(0).fire();
				}
			}
			// surFX needs a String result; this value is unused.
			return "";
		});
		JInternalFrame s = Essai.attendInterne("Saisie d'une valeur");
		// age Entier is the first field's id, so the dialog opened the field in the caret's
		// paragraph and not the last field of the page.
		assertEquals("age Entier", ((JTextField) Essai.trouve(s, c -> c instanceof JTextField)).getText());
	}

	/** Noms refusés : vide ou déjà pris, à la création comme au renommage ; la boîte reste ouverte. */
	@Test
	public void nomsVidesOuDejaPrisRefuses() throws Exception {
		ouvreMeteo();
		Essai.clique(Edi.nos().fen(), "Actions");
		JInternalFrame fa = Essai.attendInterne("Actions : meteo");
		JTable actions = table(fa, 0);
		Base meteo = Edi.nos().getBase("meteo");

		// A name made only of spaces is refused with no message box: the plain click returns and
		// the dialog is still showing.
		JDialog d = ouvreSaisie(fa, "Nouveau message", "  ");
		Essai.clique(d, "OK");
		assertTrue("nom vide : la boîte reste ouverte", d.isShowing());
		Essai.surEDT(() -> ((JTextField) Essai.trouve(d, c -> c instanceof JTextField)).setText("mesure"));
		// mesure already exists, so OK raises a modal message, and the click must not wait for it.
		Essai.cliqueSansAttendre(d, "OK");
		JOptionPane existe = attendOptionPane("L'action <mesure> existe déjà...");
		Essai.surEDT(() -> existe.setValue(JOptionPane.OK_OPTION));
		assertTrue("nom déjà pris : la boîte reste ouverte", d.isShowing());
		Essai.clique(d, "Annuler");
		// Cancelling after the refusals leaves the three original actions, with mesure still a
		// procedure.
		assertEquals(3, actions.getRowCount());
		assertTrue(meteo.getAction("mesure") instanceof nos.obj.Procedure);

		// renommer ciel en msgPluie : refusé, rien ne change
		Essai.surEDT(() -> actions.setRowSelectionInterval(0, 0));
		JDialog r = ouvreSaisie(fa, "Renommer", "msgPluie");
		Essai.cliqueSansAttendre(r, "OK");
		JOptionPane existe2 = attendOptionPane("L'action <msgPluie> existe déjà...");
		Essai.surEDT(() -> existe2.setValue(JOptionPane.OK_OPTION));
		Essai.clique(r, "Annuler");
		assertTrue(meteo.getAction("ciel") instanceof Question);
		assertTrue(meteo.getAction("msgPluie") instanceof Message);

		// renommer ciel en "" : refusé
		Essai.surEDT(() -> actions.setRowSelectionInterval(0, 0));
		// After an empty rename only the model is checked: the action list and the name of ciel
		// are unchanged.
		Essai.clique(ouvreSaisie(fa, "Renommer", ""), "OK");
		assertEquals("[ciel, mesure, msgPluie]", meteo.getListeActions().toString());
		assertEquals("ciel", meteo.getAction("ciel").getNom());

		// supprimer ciel, utilisée par le NoS meteo : averti, « Non » la garde
		Essai.surEDT(() -> actions.setRowSelectionInterval(0, 0));
		// ciel is used by the NoS meteo, so deletion warns first, and the NO answer keeps it.
		Essai.cliqueSansAttendre(fa, "Supprimer");
		JOptionPane utilisee = attendOptionPane("L'action <ciel> est utilisée par : [meteo].");
		Essai.surEDT(() -> utilisee.setValue(JOptionPane.NO_OPTION));
		assertTrue(meteo.getAction("ciel") instanceof Question);

		// sans sélection, renommer et supprimer ne font rien
		Essai.surEDT(() -> actions.clearSelection());
		Essai.clique(fa, "Renommer");
		Essai.clique(fa, "Supprimer");
		assertEquals(3, actions.getRowCount());
	}

	/** Faits de tout type et textes HTML (accents, &, <, espaces en tête) gardés par Base.sauve et le rechargement (DTD). */
	@Test
	public void faitsEtTextesGardesParSauvegardeEtRechargement() throws Exception {
		ouvreMeteo();
		Base meteo = Edi.nos().getBase("meteo");
		// The text starts with a newline and spaces and holds an entity, markup and the sequence
		// ]]>. It must come back exactly equal, and the description holds raw < and & characters.
		String texte = "\n  <html dir=\"ltr\"><head></head><body contenteditable=\"true\"><p>Été &amp; <b>froid</b> ]]> ?</p>"
				+ "<p><input type=\"text\" id=\"age Entier\"></p></body></html>";
		// Changes the model directly on the EDT, bypassing the editors.
		Essai.surEDT(() -> {
			Question q = meteo.creeQuestion("age");
			q.setTexte(texte);
			q.setDescription("Âge < 100 & > 0");
			List<FaitAttendu> l = new ArrayList<>();
			// Creates one fact per type; only the Réel fact gets a description, and that
			// description holds markup characters.
			for (String t : new String[] { "Proposition", "Chaine", "Entier", "Réel" }) {
				FaitAttendu f = new FaitAttendu("f" + t);
				f.setType(t);
				f.setDescription(t.equals("Réel") ? "décimal <x>" : "");
				l.add(f);
			}
			q.setFaitsAttendus(l);
			meteo.creeMessage("vide");
			// A message never given a text and a procedure with an empty fact list cover the empty
			// cases.
			meteo.creeProcedure("sansFait").setFaitsAttendus(new ArrayList<>());
		});
		Base b = sauveEtRecharge();
		Question q = b.getQuestion("age");
		assertEquals(texte, q.getTexte());
		assertEquals("Âge < 100 & > 0", q.getDescription());
		assertEquals("[fProposition Proposition , fChaine Chaine , fEntier Entier , fRéel Réel décimal <x>]", faits(b, "age"));
		assertEquals("", b.getMessage("vide").getTexte());
		assertEquals("[]", faits(b, "sansFait"));
		// The Chaine fact is also reported as a typed property by the reloaded base.
		assertTrue(b.contientProprieteTypee("fChaine"));
		assertEquals("[age, ciel, mesure, msgPluie, sansFait, vide]", b.getListeActions().toString());
	}

	// ---- outils ----

	/** Ouvre (ou rouvre) une copie neuve de la base meteo, comme base courante. */
	private static void ouvreMeteo() throws Exception {
		// A meteo base left open by an earlier test is first made current, because the menu item
		// closes the current base.
		if (Edi.nos().getBase("meteo") != null) {
			Essai.surEDT(() -> Edi.nos().setBaseCourante(Edi.nos().getBase("meteo")));
			Essai.clique(Edi.nos().fen(), "Fermer la base courante");
		}
		File rep = new File("NOS.BC/meteo");
		// Replaces the working copy under NOS.BC, a path relative to the working directory, with a
		// fresh copy of the test resources, so earlier saves do not leak into this test.
		FileUtils.deleteQuietly(rep);
		FileUtils.copyDirectory(new File(System.getProperty("basedir"), "src/test/resources/meteo"), rep);
		// creeBase loads the interface file, and the next assertion checks that the loaded base
		// became current.
		Essai.surEDT(() -> Edi.nos().creeBase(new File(rep, "meteo.int.xml").getAbsoluteFile()));
		assertEquals("meteo", Edi.nos().getBaseCourante().getNom());
	}

	/** Fichier › Sauvegarder la base courante, Fermer la base courante, puis réouverture du fichier. */
	private static Base sauveEtRecharge() throws Exception {
		Essai.clique(Edi.nos().fen(), "Sauvegarder la base courante");
		Essai.clique(Edi.nos().fen(), "Fermer la base courante");
		// The base must be gone after closing, so the Base returned below is built from the saved
		// file.
		assertNull(Edi.nos().getBase("meteo"));
		Essai.surEDT(() -> Edi.nos().creeBase(new File("NOS.BC/meteo/meteo.int.xml").getAbsoluteFile()));
		return Edi.nos().getBase("meteo");
	}

	private static JTable table(Container c, int n) {
		List<Component> l = new ArrayList<>();
		// The predicate always answers false, so it only collects each JTable the search visits; n
		// then picks one in visit order.
		Essai.trouve(c, e -> {
			if (e instanceof JTable) {
				l.add(e);
			}
			return false;
		});
		return (JTable) l.get(n);
	}

	/** Les lignes d'une table, cellules séparées par un espace. */
	private static String lignes(JTable t, int... colonnes) {
		List<String> l = new ArrayList<>();
		// Cells are read from the table model, so an empty cell leaves a trailing space and a null
		// cell shows as null.
		for (int i = 0; i < t.getRowCount(); i++) {
			StringBuilder s = new StringBuilder();
			for (int j : colonnes) {
				// The separator is added only after the first cell: columns 0 and 1 of the ciel
				// row give ciel Question.
				s.append(s.length() == 0 ? "" : " ").append(t.getModel().getValueAt(i, j));
			}
			l.add(s.toString());
		}
		return l.toString();
	}

	private static String faits(Base b, String action) {
		List<String> l = new ArrayList<>();
		for (FaitAttendu f : b.getAction(action).getFaitsAttendus()) {
			// An empty description leaves a trailing space, as in vent Proposition .
			l.add(f.getNom() + " " + f.getType() + " " + f.getDescription());
		}
		return l.toString();
	}

	private static void doubleClic(JTable t, int ligne) throws Exception {
		Essai.surEDT(() -> {
			// Aims 5 pixels inside the column 0 cell, and selects the row first so that any
			// handler reading the selection finds it.
			Rectangle r = t.getCellRect(ligne, 0, true);
			t.setRowSelectionInterval(ligne, ligne);
			// A single MOUSE_CLICKED event with click count 2 and button 1 stands for the
			// double-click; no press or release is sent.
			t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
					r.x + 5, r.y + 5, 2, false, MouseEvent.BUTTON1));
		});
	}

	/** Clique le bouton, attend la boîte de saisie du nom (modale), y tape le nom. */
	private static JDialog ouvreSaisie(Container fen, String bouton, String nom) throws Exception {
		Essai.cliqueSansAttendre(fen, bouton);
		// The name box is the modal dialog that holds no JOptionPane, which tells it apart from
		// message and confirmation boxes.
		JDialog d = (JDialog) Essai.attendFenetre(w -> w instanceof JDialog && ((JDialog) w).isModal()
				&& Essai.trouve(w, c -> c instanceof JOptionPane) == null);
		Essai.surEDT(() -> ((JTextField) Essai.trouve(d, c -> c instanceof JTextField)).setText(nom));
		return d;
	}

	/** Crée ou renomme : saisie du nom, OK, la boîte se ferme. */
	private static void saisitNom(Container fen, String bouton, String nom) throws Exception {
		JDialog d = ouvreSaisie(fen, bouton, nom);
		Essai.clique(d, "OK");
		// Only an accepted name closes the box and makes it non-displayable.
		assertFalse(d.isDisplayable());
	}

	/** Attend la demande de confirmation et y répond. */
	private static void repond(String message, int reponse) throws Exception {
		JOptionPane o = attendOptionPane(message);
		// The value set on the pane is the answer its dialog returns.
		Essai.surEDT(() -> o.setValue(reponse));
	}

	private static JOptionPane attendOptionPane(String message) throws Exception {
		// Matches on part of the message, read through String.valueOf because a pane's message may
		// be any object.
		Window w = Essai.attendFenetre(f -> f instanceof JDialog && optionPane(f, message) != null);
		return optionPane(w, message);
	}

	private static JOptionPane optionPane(Window w, String message) {
		return (JOptionPane) Essai.trouve(w, c -> c instanceof JOptionPane
				&& String.valueOf(((JOptionPane) c).getMessage()).contains(message));
	}

	/** Attend que l'éditeur HTML montre le texte de l'action, puis le remplace (fil JavaFX). */
	private static void editeTexte(JInternalFrame f, String attendu, String corps) throws Exception {
		HTMLEditorTabPane e = (HTMLEditorTabPane) Essai.trouve(f, c -> c instanceof HTMLEditorTabPane);
		// le texte posé est d'abord gardé tel quel, puis relu de la page chargée
		Essai.attends(() -> surFX(() -> e.getScene() == null ? "" : e.getText()).contains(attendu));
		// The first text seen may be the value kept as it was set; the pause and the second wait
		// make sure the text read back from the loaded page also holds it.
		Thread.sleep(500);
		Essai.attends(() -> surFX(e::getText).contains(attendu));
		String lu = surFX(e::getText);
		assertTrue(lu, lu.contains(attendu));
		// Wraps the new body in html and body tags with contenteditable set.
		String nouveau = "<html dir=\"ltr\"><head></head><body contenteditable=\"true\">" + corps + "</body></html>";
		surFX(() -> {
			e.setText(nouveau);
			return "";
		});
		// Waits until the new body reads back from the editor.
		Essai.attends(() -> surFX(e::getText).contains(corps));
	}

	private static String surFX(Supplier<String> s) {
		// A one-element array lets the lambda hand its result back to this thread.
		String[] r = { "" };
		CountDownLatch fin = new CountDownLatch(1);
		Platform.runLater(() -> {
			try {
				r[0] = s.get();
			} finally {
				// Counting down in finally releases the waiting thread even when the supplier
				// throws; that exception stays on the JavaFX thread, and r[0] keeps the empty
				// string.
				fin.countDown();
			}
		});
		try {
			// The await result is ignored: if the JavaFX thread has not run the task within 10
			// seconds, the empty string is returned and the callers' polling simply tries again.
			fin.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException ex) {
			throw new RuntimeException(ex);
		}
		return r[0];
	}
}
