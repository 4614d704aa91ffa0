package nos.revinos;

import java.awt.event.ActionEvent;

import nos.run.MoteurBilan;

/**
 * Dialogue soumettant un exemple à l'approbation de l'utilisateur, en cours de révision
 * (Revi.continueRevision). Un exemple rejeté est conservé dans la fenêtre des sessions
 * de révision comme cas à statuer.
 */
public class FenSoumissionExemple2 extends FenSoumissionExemple {

    private MoteurBilan cycle; // cycle d'exploration

    public FenSoumissionExemple2(MoteurBilan cycle, String nomAction, String titre) {
        super(cycle, nomAction, titre);
        this.cycle = cycle;
    }

    protected void jButton2ActionPerformed(ActionEvent evt) {
        // rejette l'exemple : le cas est conservé dans les sessions de révision
        Revi.nos().ouvreFenSessions(cycle, Sessions.Statut.AStatuer);
        super.jButton2ActionPerformed(evt);
    }
}
