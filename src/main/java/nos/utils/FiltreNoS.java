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
        if (f.isDirectory())
            return true;
        String extension = getExtension(f.getName());
        if (extension != null) {
            if (extension.equals("int.xml"))
                return true;
            else
                return false;
        } else {
            return false;
        }
    }

    public String getDescription() {
        return "Bases EdiNoS (*.int.xml)";
    }

    public String getExtension(final String nom) {
        String ext = null;
        int i = nom.lastIndexOf('.');
        if (i > 0) {
            int j = nom.substring(0, i).lastIndexOf('.');
            if ((j > 0) && (j < nom.length() - 1))
                ext = nom.substring(j + 1).toLowerCase();
        }
        return ext;
    }

}
