package nos.revinos;

import nos.run.Moteur;

/**
 * Fenêtre destinée à recueillir le type et le nom de l'action à exécuter
 * (procédure REVINOS choixAction1) : même dialogue que FenChoixAction3
 */
public class FenChoixAction1 extends FenChoixAction3 {

    public FenChoixAction1(Moteur moteur) {
        super(moteur);
    }
}
