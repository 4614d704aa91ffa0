/*
 * Sets the radio-question preference to "avec" and opens the launch parameters for the "dialogues"
 * graph. It then checks the help text, clears and then enters known facts as JSON, chooses ignored
 * procedures, and launches. The run answers a typed input question, a radio question confirmed
 * with OK, and a plain-text message. All these settings must be made before Lancer, since the
 * final memory is expected to hold the typed age and the JSON fact but not the fact 26.
 */
package nos.run.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JEditorPane;
import javax.swing.JInternalFrame;
import javax.swing.JTextArea;

import nos.Essai;
import nos.obj.Edi;
import nos.run.Moteur;
import nos.utils.PrefsManager;

import org.junit.Test;

/** Base › Paramètres du lancement : aide, faits connus, mode des procédures ; puis les autres sortes de dialogues. */
public class ParametresLancementTest {

	@Test
	public void faitsConnusModeIgnoreEtDialoguesRadioSaisieTexte() throws Exception {
		Essai.demarreEtAccepte();
		LancementTest.ouvreBaseLance();
		((PrefsManager) Edi.nos().getPreferences()).setQuestionsBoutonRadio("avec");
		LancementTest.choisitGraphe("dialogues");
		Essai.clique(Edi.nos().fen(), "ParaMètres du lancement");
		JInternalFrame param = Essai.attendInterne("Paramètres du lancement");

		Essai.clique(param, "Aide");
		JInternalFrame aide = Essai.attendInterne("Aide au paramétrage");
		JEditorPane rtf = (JEditorPane) Essai.trouve(aide, c -> c instanceof JEditorPane);
		// This only shows that the help document was loaded with more than 100 characters; its
		// content is not checked.
		assertTrue(rtf.getDocument().getLength() > 100);
		// The help is closed from the main window, then the parameters frame is selected again for
		// the following commands. A veto here aborts the test.
		Essai.clique(Edi.nos().fen(), "Fermer la fenêtre");
		Essai.surEDT(() -> {
			try {
				param.setSelected(true);
			} catch (java.beans.PropertyVetoException e) {
				throw new RuntimeException(e);
			}
		});

		// aucun fait connu
		Essai.clique(Edi.nos().fen(), "MonTrer les faits connus");
		JInternalFrame aucun = Essai.attendInterne("Saisie des faits connus");
		// The empty JSON object gives no known facts. After "Mettre à jour", the entry frame must
		// be hidden.
		Essai.surEDT(() -> ((JTextArea) Essai.trouve(aucun, c -> c instanceof JTextArea)).setText("{}"));
		Essai.clique(aucun, "Mettre à jour");
		assertFalse(aucun.isVisible());

		// faits connus donnés en JSON : la question "vent" ne sera pas posée
		Essai.clique(Edi.nos().fen(), "MonTrer les faits connus");
		JInternalFrame connus = Essai.attendInterne("Saisie des faits connus");
		JTextArea json = (JTextArea) Essai.trouve(connus, c -> c instanceof JTextArea);
		// The entry ties action vent to fact venteux, so the vent question is skipped, yet venteux
		// is still in memory at the end.
		Essai.surEDT(() -> json.setText("{\"faitsconnus\":[{\"action\":\"vent\",\"fait\":\"venteux\"}]}"));
		Essai.clique(connus, "Mettre à jour");
		// With procedures ignored, the run is expected to lack the fact 26, as asserted last.
		Essai.clique(param, "Procédures ignorées");
		Essai.clique(param, "Lancer");

		// question à saisie typée, puis question à boutons radio confirmée par OK (préférence "avec")
		LancementTest.clicPage((FenDialogue) Essai.attendInterne("Question <age>"),
				"document.getElementsByName('saisie')[0].value='40'; document.querySelector('input[value=OK]').click()");
		// Checking the radio button alone does not answer under this preference, so the script
		// also clicks OK.
		LancementTest.clicPage((FenDialogue) Essai.attendInterne("Question <ciel>"),
				"document.getElementById('pluvieux').checked=true; document.querySelector('input[value=OK]').click()");
		// message en texte simple, avec la valeur d'un fait
		JInternalFrame mess = Essai.attendInterne("Affichage");
		// Quotes and surrounding whitespace are stripped before comparing. The 40 shown comes from
		// the typed answer.
		assertEquals("A 40 ans, sous le vent et la pluie", ((JTextArea) Essai.trouve(mess, c -> "texte".equals(c.getName()))).getText().replace("\"", "").trim());
		Essai.clique(mess, "Vu");

		Moteur m = ((FenDialogue) Essai.attendInterne("Lancement du graphe terminé")).getMoteur();
		// The graph ends at the NoS "adulte", and personne.age keeps the value 40 entered in the
		// typed question.
		assertEquals("adulte", m.getNoS().getNom());
		assertEquals("40", m.getBaseFaits().valeur("personne.age"));
		assertTrue(m.getBaseFaits().getFaits().contains("venteux"));
		assertFalse("procédure ignorée", m.getBaseFaits().getFaits().contains("26"));
	}
}
