/*
 * A dialog in the main window's internal frames that asks for a procedure's property value; all of
 * its content comes from the delegate, which gets this window as its container.
 */
package nos.run.edit;

import nos.obj.Procedure;
import nos.run.Moteur;
import nos.run.SimuleProc;

public class FenSimuleProcPropTypee extends FenDialogue {

	public FenSimuleProcPropTypee(Procedure p,	SimuleProc simuleProc, Moteur m, String prop, String type) {
		super(m);
		delegue = new FenSimuleProcPropTypeeDeleg(p, simuleProc, prop, type, this);
	}

}
