package nos.run.edit;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;

import nos.obj.Edi;
import nos.obj.Procedure;
import nos.run.SimuleProc;
import nos.utils.PrefsManager;

/**
 * Asks the user which fact a simulated procedure returns, with one button per possible fact.
 */
public class FenSimuleProcDeleg extends FenDialogueDeleg implements IFenDialogue {

	private Procedure proc;
	private SimuleProc sp;
	private List<String> faits;

	public FenSimuleProcDeleg(Procedure p, SimuleProc simuleProc, List<String> f, Container fen) {
		proc = p;
		sp = simuleProc;
		faits = f;
		
		frame = fen;
		init("Simulation de procédure");
		
		// Made read-only after init because the zone only lists the numbered choices.
		getZoneTexte().setEditable(false);
	}
	
	@Override
	public void construitBoutons() { // surcharge pour fabriquer les boutons selon la liste des faits renvoyés par la procédure
		String nomBouton = null;
		String s = null;
		int i = 1;

		// With "numéros", buttons are 1..n and each fact is listed in the text zone. Facts ["oui",
		// "non"] give buttons "1" and "2" with lines "Choix 1 = oui" and "Choix 2 = non". With
		// "faits", the fact itself labels the button.
		if (faits == null) { // aucun fait défini : un seul bouton renvoyant un fait vide
			this.fabriqueBouton("(vide)", "");
		} else {
			for (String nomFait : faits) {
				s = getZoneTexte().getText();
				String prefs = ((PrefsManager) Edi.nos().getPreferences()).getSimuleProcBoutons();
				if (prefs.equals("numéros")) {
					nomBouton = "" + i;
					getZoneTexte().setText(s + "Choix " + i + " = " + nomFait + "\n");
					i++;
				} else if (prefs.equals("faits")) {
					if (nomFait.equals(""))
						nomBouton = "(vide)";
					else
						nomBouton = nomFait;
				}
				this.fabriqueBouton(nomBouton, nomFait);
			}
		}
	}
	
	private void fabriqueBouton(String nomBouton, String nomFait) {
		JButton bouton = new JButton(nomBouton);
		// The tooltip holds the raw fact, which is what gets returned, so labels like "1" or
		// "(vide)" still return the exact fact.
		bouton.setToolTipText(nomFait);
		bouton.setName(nomBouton);
		getPanelBoutons().add(bouton);
		
		bouton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// The window is closed before the fact is handed to the simulator.
				dispose(); // ferme la fenêtre
				sp.retourne((((JButton) evt.getSource()).getToolTipText()));
			}
		});

	}

	@Override
	public String libelle() { // retourne le libellé (titre en haut de la fenêtre)
		return "Quel fait renvoie <" + proc.getNom() + "> ?";
	}

	@Override
	public void remplitZones() {
	}
	
	@Override
	void escape() { // permet de fermer la fenêtre quand on préfère cliquer sur ESC
		// Escape closes without calling sp.retourne, so no fact is returned.
		fermeFenetre();
	}
}
