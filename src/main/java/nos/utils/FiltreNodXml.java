/*
 * Accepts, for directory listings, only files whose last two dot-separated suffixes are "nod.xml",
 * ignoring case.
 */
package nos.utils;

import java.io.File;
import java.io.FilenameFilter;

public class FiltreNodXml implements FilenameFilter {

    /**
     * accepte ou rejette le fichier donné
     */
    public boolean accept(File dossier, String nom) {
        String extension = getExtension(nom);
        if (extension != null) {
            if (extension.equals("nod.xml"))
                return true;
            else
                return false;
        } else {
            return false;
        }
    }

    /**
     * Keeps the text after the second-to-last dot: "plan.nod.xml" gives "nod.xml", while "a.xml"
     * or ".nod.xml" give null.
     */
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
