package nos.run.edit;

import nos.obj.Procedure;
import nos.run.Moteur;
import nos.run.SimuleProc;

public class FenSimuleProcPropTypeeJFrame extends FenDialogueJFrame {

	public FenSimuleProcPropTypeeJFrame(Procedure p,	SimuleProc simuleProc, Moteur simuleur, String prop, String type) {
		super(simuleur);
		delegue = new FenSimuleProcPropTypeeDeleg(p, simuleProc, prop, type, this);
	}

}
