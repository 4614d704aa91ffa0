/*
 * Action with an extra text that starts empty; Base.creeMessage registers it without any expected
 * fact.
 */
package nos.obj;

public class Message extends Action {

	private static final long serialVersionUID = 1L;
	String texte;

	public Message(String s) {
		super(s);
		texte = "";
	}

	public String getTexte() {
		return texte;
	}

	public void setTexte(String str) {
		texte = str;
	}
}
