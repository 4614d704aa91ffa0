/*
 * Builds the content of the procedure-simulation prompt that both the internal-frame and the
 * JFrame dialog variants use; each passes itself in as the container. It shows an HTML label
 * asking for the value of one typed property of the procedure. It also adds an OK button that
 * sends the typed answer back to the SimuleProc.
 */
package nos.run.edit;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import nos.obj.Procedure;
import nos.run.SimuleProc;

public class FenSimuleProcPropTypeeDeleg extends FenDialogueDeleg implements IFenDialogue  {

	private Procedure proc;
	private SimuleProc sp;
	private String prop;
	private String type;
	
	public FenSimuleProcPropTypeeDeleg(Procedure p, SimuleProc simuleProc, String _prop, String _type, Container fen) {
		proc = p;
		sp = simuleProc;
		prop = _prop;
		type = _type;
		frame = fen;
		init("Simulation de proc\u00e9dure");
	}

	@Override
	public void construitBoutons() {
		// This is the only button; its tooltip shows the property name.
		fabriqueBouton("OK", prop);
	}

	private void fabriqueBouton(String nom, String n) {
		JButton bouton = new JButton(nom);
		bouton.setToolTipText(n);
		bouton.setName(nom);
		getPanelBoutons().add(bouton);
		bouton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				dispose();
				// The window is disposed before the reply is sent. The reply is the property name,
				// a space, then the typed text; for example, prop "age" and text "12" give "age
				// 12".
				sp.retourne(prop + " " + getZoneTexte().getText());
			}
		});
	}

	@Override
	public void remplitZones() {}

	@Override
	public String libelle() {
		// Angle brackets are written as &lt; and &gt; so the HTML label shows them literally
		// around the procedure name and the property.
		return "<html><center>Quel fait renvoie &lt;" + proc.getNom() + "&gt; ?<br/><br/>" +
			   "<font color=\"black\">Entrez la valeur de la propri\u00e9t\u00e9" +
			   		"<br/>&lt;" + prop + " " + type + "&gt; :</font></center></html>";
	}
	
	void escape() {
		fermeFenetre();
	}

}
