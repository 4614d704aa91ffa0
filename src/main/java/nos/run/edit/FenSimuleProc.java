/*
 * Window asking which fact a simulated procedure returns; the engine goes to the superclass,
 * everything else to FenSimuleProcDeleg.
 */
package nos.run.edit;

import java.util.List;

import nos.obj.Procedure;
import nos.run.Moteur;
import nos.run.SimuleProc;

public class FenSimuleProc extends FenDialogue {

	public FenSimuleProc(Procedure p, SimuleProc simuleProc, Moteur m, List<String> f) {
		super(m);
		delegue = new FenSimuleProcDeleg(p, simuleProc, f, this);
	}

}
