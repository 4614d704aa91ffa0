package nos.edit;

import javax.swing.JOptionPane;

import nos.obj.Base;
import nos.obj.Edi;

/**
 * Fenêtre de saisie du nom d'un nouveau graphe de la base.
 * Spécialise FenCreeNom.
 */
public class FenCreeGraphe extends FenCreeNom {

	private Base base = null ;

	public FenCreeGraphe(Base b) {
		super("Entrez le nom du nouveau graphe") ;
		setTitle("Nouveau graphe de la base <" + b.getNom() + ">") ;
		base = b ;
	}

	void cree() {
		String n = nom.getText().trim() ;
		// The text is trimmed first, so input made only of spaces counts as empty.
		if (n.equals("")) {
			saisieNonValide() ;
		} else if (base.contientGraphe(n) || base.contientNoS(n)) {
			JOptionPane.showMessageDialog(this, "Le nos <" + n + "> existe déjà...");
			saisieNonValide() ;
		} else {
			base.creeGraphe(n) ;
			// creeGraphe ne rafraîchit rien : on réaffiche graphes et NoS
			Edi.nos().afficheBase() ;
			dispose() ;
		}
	}

	void annule() {
	}
}
