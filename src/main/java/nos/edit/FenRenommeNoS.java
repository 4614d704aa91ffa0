package nos.edit;

import javax.swing.JOptionPane;

import nos.obj.Edi;

/**
 * Fenêtre de saisie du nouveau nom du NoS. Renvoie le nom à l'éditeur de graphe.
 * Spécialise FenCreeNom.
 */

public class FenRenommeNoS extends FenCreeNom {

	private FenGraphe  fen = null ;

	public FenRenommeNoS(FenGraphe f, String nomActuel) {
		super("Entrez le nouveau nom du NoS") ;
		setTitle("Renommer le NoS <" + nomActuel + ">") ;
		nom.setText(nomActuel) ;
		fen = f ;
	}

	/**
	 * The name is rejected if any NoS in the current base already uses it. On success, FenGraphe
	 * applies it.
	 */
	void cree() {
		if (Edi.nos().getBaseCourante().contientNoS(nom.getText())) {
			JOptionPane.showMessageDialog(this, "Le nos <" + nom.getText() + "> existe déjà...");
			saisieNonValide() ;
		} else {
			fen.renommeNoS(nom.getText()) ;
			dispose() ;
		}
	}

	/**
	 * FenGraphe is told about the cancellation through cancelCreeNos.
	 */
	void annule() {
		fen.cancelCreeNos() ;
	}
}
