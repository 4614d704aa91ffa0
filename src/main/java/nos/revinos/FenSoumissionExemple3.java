package nos.revinos;

import nos.run.MoteurBilan;

/**
 * Dialogue soumettant une situation à valider (exemple aboutissant à une action terminale) :
 * même dialogue que FenSoumissionExemple2
 */
public class FenSoumissionExemple3 extends FenSoumissionExemple2 {

    public FenSoumissionExemple3(MoteurBilan cycle, String nomAction, String titre) {
        super(cycle, nomAction, titre);
    }
}
