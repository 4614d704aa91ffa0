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
        if (f.isDirectory())
            return true;
        String extension = getExtension(f.getName());
        if (extension != null) {
            if (extension.equals("nod") || extension.equals("int"))
                return true;
            else
                return false;
        } else {
            return false;
        }
    }

    public String getDescription() {
        return "Fichiers à convertir (*.nod, *.int)";
    }

    public String getExtension(final String nom) {
        String ext = null;
        int i = nom.lastIndexOf('.');
        if ((i > 0) && (i < nom.length() - 1))
            ext = nom.substring(i + 1).toLowerCase();
        return ext;
    }

}
