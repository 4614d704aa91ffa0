package nos.edit;

import javax.swing.JOptionPane;

import nos.obj.Edi;

/**
 * Fenêtre de saisie du nom d'un nouveau NoS. Renvoie le nom à l'éditeur de graphe
 * ou à l'assistant de création des règles.
 * Spécialise FenCreeNom.
 */
public class FenCreeNoS extends FenCreeNom {

	private FenGraphe  fen = null ;
	private FenWizardNoSRegles  wizard = null ;

	public FenCreeNoS(FenGraphe f) {
		super("Entrez le nom du nouveau NoS") ;
		setTitle("Nouveau NoS") ;
		fen = f ;
	}

	public FenCreeNoS(FenWizardNoSRegles w) {
		super("Entrez le nom du nouveau NoS") ;
		setTitle("Nouveau NoS") ;
		wizard = w ;
	}

	void cree() {
		String n = nom.getText().trim() ;
		if (n.equals("")) {
			saisieNonValide() ;
		} else if (Edi.nos().getBaseCourante().contientNoS(n)) {
			JOptionPane.showMessageDialog(this, "Le nos <" + n + "> existe déjà...");
			saisieNonValide() ;
		} else {
			if (fen != null) {
				fen.creeNoS(n) ;
			} else {
				wizard.creeNoS(n) ;
			}
			dispose() ;
		}
	}

	void annule() {
		if (fen != null) {
			fen.cancelCreeNos() ;
		}
	}
}
