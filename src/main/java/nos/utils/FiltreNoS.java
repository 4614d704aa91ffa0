package nos.utils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filtre du sélecteur de fichiers pour l'ouverture d'une base :
 * répertoires et fichiers d'interface (*.int.xml)
 */
public class FiltreNoS extends FileFilter {

    /**
     * accepte ou rejette le fichier donné
     */
    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(".int.xml");
    }

    public String getDescription() {
        return "Bases EdiNoS (*.int.xml)";
    }

}
