/*
 * Action with no added state; Base tells it apart by its class.
 */
package nos.obj;

public class Procedure extends Action {

	private static final long serialVersionUID = 1L;

	public Procedure(String s){
		super(s);
	}
}
