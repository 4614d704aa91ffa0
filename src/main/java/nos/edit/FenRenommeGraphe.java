package nos.edit;

import javax.swing.JOptionPane;

import nos.obj.Edi;

/**
 * Fenêtre de saisie du nouveau nom du graphe. Renvoie le nom à la fenêtre principale.
 * Spécialise FenCreeNom.
 */

public class FenRenommeGraphe extends FenCreeNom {

	public FenRenommeGraphe(String nomActuel) {
		super("Entrez le nouveau nom du graphe") ;
		setTitle("Renommer le graphe <" + nomActuel + ">") ;
		nom.setText(nomActuel) ;
	}

	/**
	 * Graph names are checked against NoS names, just as when renaming a NoS. The main window must
	 * be a FenEdiNoS.
	 */
	void cree() {
		if (Edi.nos().getBaseCourante().contientNoS(nom.getText())) {
			JOptionPane.showMessageDialog(this, "Le nos <" + nom.getText() + "> existe déjà...");
			saisieNonValide() ;
		} else {
			((FenEdiNoS)Edi.nos().fen()).renommeGraphe(nom.getText()) ;
			dispose() ;
		}
	}

	void annule() {
	}
}
