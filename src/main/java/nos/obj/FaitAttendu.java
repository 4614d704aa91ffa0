/*
 * Expected fact of an action: a name, a type and a description, with type and description starting
 * as empty strings.
 */
package nos.obj;

import java.io.Serializable;

public class FaitAttendu implements Serializable {

	private static final long serialVersionUID = 1L;

	String nom, type, description;

	/**
	 * Action and Base compare the type string as text against these names, such as "Proposition".
	 */
	public enum TypeFaitAttendu {Proposition, Chaine, Entier, Réel };

	public FaitAttendu(String s){
		nom = s;
		type = "";
		description = "";
	}
	
	public String getNom(){
		return nom;
	}
	
	public void setNom(String str){
		nom = str;
	}
	
	public String getType(){
		return type;
	}
	
	public void setType(String str){
		type = str;
	}
	
	public String getDescription(){
		return description;
	}
	
	public void setDescription(String str){
		description = str;
	}
}
