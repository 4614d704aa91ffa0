package nos.utils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filtre du sélecteur de fichiers pour la conversion en XML :
 * répertoires et fichiers de l'ancien format (*.nod, *.int)
 */
public class FiltrePourConversion extends FileFilter {

    /**
     * accepte ou rejette le fichier donné
     */
    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(".nod")
                || f.getName().toLowerCase().endsWith(".int");
    }

    public String getDescription() {
        return "Fichiers à convertir (*.nod, *.int)";
    }

}
