/*
 * Name dialog for a new base. An empty name, a base already open, or an existing file or folder of
 * that name in the working directory keeps the dialog open; otherwise the base is built, made
 * current, registered and the dialog closed.
 */
package nos.edit;

import java.io.File;

import javax.swing.JOptionPane;

import nos.obj.Base;
import nos.obj.Edi;

/**
 * Fenêtre de saisie du nom d'une nouvelle base. La base créée devient la base courante.
 * Spécialise FenCreeNom.
 */
public class FenCreeBase extends FenCreeNom {

	public FenCreeBase() {
		super("Entrez le nom de la nouvelle base") ;
		setTitle("Nouvelle base") ;
	}

	void cree() {
		String n = nom.getText().trim() ;
		if (n.equals("")) {
			saisieNonValide() ;
		} else if (Edi.nos().getBase(n) != null) {
			JOptionPane.showMessageDialog(this, "La base <" + n + "> est déjà ouverte...");
			saisieNonValide() ;
		} else if (new File(Edi.nos().getRepertoireTravail(), n).exists()) {
			JOptionPane.showMessageDialog(this, "La base <" + n + "> existe déjà dans le répertoire de travail...");
			saisieNonValide() ;
		} else {
			Base b = new Base(n) ;
			// setBaseCourante must come before ajouteBaseCourante, which takes no argument and
			// works on the current base.
			Edi.nos().setBaseCourante(b) ;
			Edi.nos().ajouteBaseCourante() ;
			dispose() ;
		}
	}

	void annule() {
	}
}
