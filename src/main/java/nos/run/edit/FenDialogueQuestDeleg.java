package nos.run.edit;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;

import nos.obj.Question;
import nos.utils.ToolNos;

/** Classe représentant une fenêtre de dialogue pour une question.
 */
public class FenDialogueQuestDeleg extends FenDialogueDeleg implements IFenDialogue {
	
 private Question question;
	
 /** Crée une fenêtre de dialogue pour une question.
  * @param q une question.
  */
 public FenDialogueQuestDeleg(Question q, Container f) {
	super();
	question = q;
	this.frame = f;
	init("Question "+"<"+question.getNom()+">");
	}


 /** Libelle défini pour la fenêtre. */
@Override
public String libelle() {
	if(question.formateFaitsAttendus().isEmpty()) {
		return "Message texte"; }
	else {
		return "Question texte"; }
	}

/** Remplit les zones avec les textes propres au fait demandé.
  */
@Override
public void remplitZones() {
	getZoneTexte().append(question.getTexte()); 
 	}
 
/** Construit les boutons suivant les règles associées à la question.
 *
 */
@Override
public void construitBoutons() {
	// Each choice is a list whose first element is a list holding the button label, and whose
	// second element is the fact name. With no choices, a single "Vu" button is made, which
	// returns "".
	List<List<Object>> listeChoix = ToolNos.analyseRegle(question.getRegles());
	String nomBouton = null;
	String nomFait = null;
	if(listeChoix.isEmpty()) {
		fabriqueBouton("Vu",""); }
	else {
		for(List<Object> l : listeChoix) {
			nomBouton = (String)(((List)l.get(0)).get(0));
			nomFait = (String)l.get(1);
			fabriqueBouton(nomBouton, nomFait);
			}
		}	
	}

/** Construit un bouton associé à un nom et ayant pour activatrice
 * un fait.
 * @param nomBouton nom du bouton.
 * @param nomFait nom du fait.
 */
public void fabriqueBouton(String nomBouton, String nomFait) {
	JButton bouton = new JButton(nomBouton);
	// The tooltip stores the fact name, and the listener reads it back from the clicked button to
	// give it to the engine.
	bouton.setToolTipText(nomFait);
	bouton.setName(nomBouton);
	getPanelBoutons().add(bouton);
	
	bouton.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent evt) {
			// The window closes before the engine is told; with no engine, the click only closes
			// it.
			dispose();
			if(getMoteur() != null) {
				getMoteur().retourne(((JButton)(evt.getSource())).getToolTipText());
				}
			}
		});
	}

@Override
void escape() { fermeFenetre(); }

}
