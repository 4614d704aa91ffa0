package nos.run;

import java.io.Serializable;

/**	Associe une mémoire au nom du NoS appelé et à son action.
 *  Par défaut, l'action est null.
 */

public class MemoireArchivee implements Serializable {

	/**
	 *  numéro de version utilisé lors de la restauration de l'objet
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays null unless setAction is called.
	 */
	private String action;
	/**
	 * Held by reference: setMemoire stores the given memory as is, without copying it.
	 */
	private Memoire memoire;
	private String nos;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public Memoire getMemoire() {
		return memoire;
	}

	public void setMemoire(Memoire mem) {
		this.memoire = mem;
	}

	public String getNoS() {
		return nos;
	}

	public void setNoS(String n) {
		this.nos = n;
	}

}
