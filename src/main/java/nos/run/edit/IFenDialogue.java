/*
 * The set of steps a dialog delegate provides: title setup, label text, menus, buttons, event
 * listeners and filling its fields.
 */
package nos.run.edit;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

public interface IFenDialogue {

	void init(String titre);

	String libelle();

	JMenu menuDialogue();

	JMenuBar getMenuBar();

	void voirSituation();

	void registerEventListeners();

	void construitBoutons();

	void installeMenus();

	void remplitZones();

}
