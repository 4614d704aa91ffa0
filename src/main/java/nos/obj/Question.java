/*
 * Action adding a text and rules, both starting empty; Base.creeQuestion gives it one Proposition
 * fact bearing its own name.
 */
package nos.obj;

public class Question extends Action {

	private static final long serialVersionUID = 1L;
	String texte,regles;

	public Question(String s){
		super(s);
		texte = "";
		regles = "";
	}
	
	public String getTexte() {
		return texte;
	}

	public void setTexte(String str) {
		texte = str;
	}
	
	public String getRegles() {
		return regles;
	}

	public void setRegles(String str) {
		regles = str;
	}
}
