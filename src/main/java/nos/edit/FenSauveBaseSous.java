package nos.edit;

import nos.obj.Edi;

/**
 * Fenêtre de saisie du nom sous lequel sauvegarder la base courante.
 * Spécialise FenCreeNom.
 */
public class FenSauveBaseSous extends FenCreeNom {

	public FenSauveBaseSous() {
		super("Sauvegarder la base courante sous") ;
		setTitle("Nom actuel de la base: <" + Edi.nos().getBaseCourante().getNom() + ">") ;
		nom.setText(Edi.nos().getBaseCourante().getNom()) ;
	}

	/**
	 * Sauvegarde la base courante sous le nom saisi.
	 */
	void cree() {
			Edi.nos().getBaseCourante().sauveSous(nom.getText()) ;
			dispose() ;
	}

	void annule() {
	}
}
