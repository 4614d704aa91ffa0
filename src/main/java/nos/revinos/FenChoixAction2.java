package nos.revinos;

import nos.run.Moteur;

/**
 * Fenêtre destinée à recueillir le type et le nom de l'action à exécuter
 * (procédure REVINOS choixAction2) : même dialogue que FenChoixAction3
 */
public class FenChoixAction2 extends FenChoixAction3 {

    public FenChoixAction2(Moteur moteur) {
        super(moteur);
    }
}
