package nos.edit;

import javax.swing.JOptionPane;

import nos.obj.Edi;

/**
 * Fenêtre de saisie du nouveau nom d'une action. Renvoie le nom à la fenêtre des actions.
 * Spécialise FenCreeNom.
 */
public class FenRenommeAction extends FenCreeNom {

	private FenActions  fen = null ;

	public FenRenommeAction(FenActions f, String nomActuel) {
		super("Entrez le nouveau nom de l'action") ;
		setTitle("Renommer l'action <" + nomActuel + ">") ;
		nom.setText(nomActuel) ;
		fen = f ;
	}

	/**
	 * Procedures, questions and messages share one namespace, so the new name must be free in all
	 * three. On success, FenActions applies the name.
	 */
	void cree() {
		if (Edi.nos().getBaseCourante().contientProc(nom.getText()) ||
			Edi.nos().getBaseCourante().contientQuestion(nom.getText()) || Edi.nos().getBaseCourante().contientMessage(nom.getText())) {
			JOptionPane.showMessageDialog(this, "L'action <" + nom.getText() + "> existe déjà...");
			saisieNonValide() ;
		} else {
			fen.renommeAction(nom.getText()) ;
			dispose() ;
		}
	}

	/**
	 * Nothing has been changed before confirmation, so there is nothing to undo.
	 */
	void annule() {
	}
}
