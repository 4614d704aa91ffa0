package nos.utils;

import java.awt.Event;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import nos.obj.Edi;
import nos.run.Moteur;

import org.jdom.DocType;
import org.jdom.JDOMException;
import org.jdom.input.DOMBuilder;
import org.jdom.input.SAXBuilder;
import org.jdom.output.DOMOutputter;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Misc utilities in a static context
 */
public class ToolNos {
    /**
     * Joins the tokens of a condition with single spaces, dropping "si:" and stopping at
     * "alorsAller:". For example, ["si:", "a", "=", "3", "alorsAller:", "n2"] gives "a = 3".
     */
    public static String analyseFormule(java.util.List<String> l) {

        String s="";
        for(int i=0;i<l.size();i++) {
            if (l.get(i).equals("si:")) {
                // on passe
            } else {
                if (l.get(i).equals("alorsAller:")) {
                    return s;
                } else {
                    if (s.length()>0) {
                        s+=" "+l.get(i);
                    } else {
                        s= l.get(i);
                    }
                }
            }
        }
        return s;
    }

    /**
     * produit des règles à partir d'entrées du type :
     * choix: CHOIX_1 ... CHOIX_N signifie: NOM_FAIT ;
     * ignore: CHOIX_1 ... CHOIX_N ;
     *
     * chaque règle est une liste [liste des choix, nom du fait]
     * (le nom du fait est vide pour ignore:)
     */
    // TODO gérer plurielles
    public static java.util.List<java.util.List<Object>> analyseRegle(String regles) {
        // "choix: A B signifie: F ; ignore: C ;" gives [[[A, B], "F"], [[C], ""]]. Statements
        // starting with any other keyword are dropped.
        List<List<String>> liste = null;
        List<List<Object>> res = null;

        res = new ArrayList<List<Object>>();
        liste = asStructureSyntaxe(regles);
        if (!liste.isEmpty()) {

            for (List<String> l : liste) {
                if (l.get(0).equals("choix:")) {
                    List<Object> ligne = null;
                    String nomFait = "";
                    int ind = l.indexOf("signifie:");
                    // A "choix:" statement without "signifie:" produces no rule. The choice list
                    // is a subList view over the token list.
                    if (ind > 0) {
                        List<String> listeChoix = l.subList(1, ind);
                        nomFait = l.get(ind+1);
                        ligne = new ArrayList<Object>();
                        ligne.add(listeChoix);
                        ligne.add(nomFait);
                        res.add(ligne);
                    }

                } else {
                    if (l.get(0).equals("ignore:")) {
                        List<Object> ligne = null;
                        String nomFait = "";
                        int ind = l.indexOf("ignore:");
                        java.util.List<String> listeChoix = l.subList(1, l.size());
                        ligne = new ArrayList<Object>();
                        ligne.add(listeChoix);
                        ligne.add(nomFait);
                        res.add(ligne);
                    }
                }
            }
        }
        return res;
    }

    public static String construitRegleAvecCollection(java.util.List<String> elem) {
        String regle = "";
        for (String st : elem) {
            if (regle.isEmpty())
                regle = st;
            else
                regle += " " + st;
        }
        return regle;
    }

    /**
     * Quoted spaces become '_' before the quotes are removed, because the quotes are needed to
     * find those spaces. For example, si: (a = "le chat") gives [si:, (, a, =, le_chat, )].
     */
    public static List<String> asArrayOfFormules(String chaine) {
        java.util.List<String> liste ;
        chaine = chaine.replaceAll("\\(", " \\( ");
        chaine = chaine.replaceAll("\\)", " \\) ");
        chaine = remplaceEspacesDansDoubleQuote(chaine);
        chaine = retireDoublesQuotes(chaine);
         liste = Arrays.asList(chaine.split(" "));
         java.util.List<String> liste2 = new ArrayList<String>();
         liste2.addAll(liste);
         List<String> l = new ArrayList<String>(1);
         l.add("");
         // Removes every empty token, which comes from doubled spaces and from the padding added
         // around parentheses.
         liste2.removeAll(l);
         return liste2;
    }

    /**
     * Each ';' segment becomes [name, argument]. For example, "f(x);g" gives [[f, x], [g]]. Text
     * after the first ')' is dropped, and empty input gives an empty list.
     */
    public static java.util.List<java.util.List<String>> asStructureFait(String chaine) {
        String parentheseOuverte = "\\(";
        String parentheseFermee = "\\)";
        java.util.List<java.util.List<String>> liste = new java.util.ArrayList<java.util.List<String>>();
        java.util.List<String> el;
        String[] tab, el2;
        if (chaine.length() == 0) return liste;

        tab = chaine.split(";");
        for (int i = 0; i < tab.length; i++) {
            el = new java.util.ArrayList<String>();
            for (String s : tab[i].split(parentheseOuverte)) {
                el.add(s);
            }
            if (el.size()>1) {
                el2=el.get(1).split(parentheseFermee);
                el.remove(1);
                el.add(el2[0]);
            }
            liste.add(el);
        }
        return liste;
    }

    public static java.util.List<java.util.List<String>> asStructureSyntaxe(String chaine) {
        java.util.List<java.util.List<String>> liste = new java.util.ArrayList<java.util.List<String>>();
        String[] tab;

        // le but est de respecter la structure :
        // chaque ligne doit se terminer par un « ; »

        chaine = chaine.replaceAll("\\n","");
        // on supprime les espaces avant le premier caractère et après le dernier
        chaine=chaine.trim();

        tab = chaine.split(";");
        for (int i = 0; i < tab.length; i++) {
            // The split is on single spaces, so two adjacent spaces leave an empty token.
            liste.add(Arrays.asList(tab[i].trim().split(" ")));
        }
        return liste;
    }


    /**
     * Charge un fichier XML au format JDom, avec validation.
     * @param nomFichier
     * @return le document JDom, ou null en cas d'erreur
     */
    public static org.jdom.Document ChargeJDom(String nomFichier) {
        SAXBuilder builder;
        org.jdom.Document doc = null;

        try {
            builder = new SAXBuilder();
            builder.setValidation(true);
            builder.setEntityResolver(new MonResolver());
            try {
                doc = builder.build(nomFichier);
                // The base URI records the file name so that SauveJDom and SauveDom write back to
                // the same file.
                doc.setBaseURI(nomFichier);
            } catch (JDOMException e) {
                throw e;
            } catch (IOException e) {
                throw e;
            }
        } catch (Exception t) {
            t.printStackTrace();
            Edi.nos().montreInfo(t.getMessage());
        }

        return doc;
    }

    public static String cheminRep(String chaine){
        char c=renvoieSeparateurRepertoires();
        int i=chaine.lastIndexOf(c);
        // Keeps everything up to and including the last separator. For example, "/a/b/c.xml" gives
        // "/a/b/". With no separator the result is "".
        return chaine.substring(0,i+1);
    }

    /**
     * Transforme le DOM document en JDOM
     * @param documentDOM : le document de type DOM à convertir
     * @return le résultat de la transformation
     * @throws Exception si quelque chose se passe mal
     */
    public static org.jdom.Document DOMtoJDOM(org.w3c.dom.Document documentDOM) throws  Exception {
        DOMBuilder builder=new DOMBuilder();
        return builder.build(documentDOM);
    }

    /**
     * Transforme le JDOM document en DOM
     * @param documentJDOM : le document de type JDOM à convertir
     * @return le résultat de la transformation
     * @throws Exception si pb dans la transformation
     */
    public static org.w3c.dom.Document JDOMtoDOM(org.jdom.Document documentJDOM) throws Exception {
        DOMOutputter domOutputter=new DOMOutputter();
        return domOutputter.output(documentJDOM);
    }



    public static String nomSysteme() {
        // Returns the first word of os.name. For example, "Windows 10" gives "Windows" and "Mac OS
        // X" gives "Mac".
        return System.getProperty("os.name").split(" ")[0];
    }

    public static List<String> oldAsArrayOfFormules(String chaine) {
        return Arrays.asList(chaine.split(" "));
    }

    /**
     * permet de regrouper les éléments du type :
     * "= 3" ou "<> Jules" avec l'élément qui les précède
     *
     * @param tab
     * @return
     */

    public static java.util.List<String> regroupeProposition(java.util.List<String> tab) {
        // Each operator is appended to the element before it, and every operator but "inconnu"
        // also takes the next element. For example, [age, >=, 3, et, nom, inconnu] gives [age >=
        // 3, et, nom inconnu]. An operator must never come first, and every operator but "inconnu"
        // needs a following element.
        java.util.List<String> tab2 = new java.util.ArrayList<String>();
        java.util.List<Object> listeOp;
        StringTokenizer operateurs = new StringTokenizer("= > < >= <= <> inconnu");
        listeOp = Collections.list(operateurs);
        int j;
        String s;
        for (int i = 0; i < tab.size(); i++) {
            if (listeOp.contains(tab.get(i))) {
                j = tab2.size() - 1;
                // on retire du tableau ce qu'il y a
                s = tab2.remove(j);
                if (tab.get(i).equals("inconnu")) {
                    tab2.add(j, s + " " + tab.get(i));
                } else {
                    // on remet ajoute ce qui a été retiré plus le contenu
                    // de l'élément en cours de visite et de son suivant
                    tab2.add(j, s + " " + tab.get(i) + " " + tab.get(i + 1));

                    // je saute le suivant
                    i++;
                }
            } else {
                tab2.add(tab.get(i));
            }

        }

        return tab2;
    }


    public static String retireCommentaires(String chaine) {
        String[] ligne;
        String res = "";
        ligne = chaine.split("\n");
        for (String s : ligne) {
            // Only lines whose very first characters are "//" are dropped. An indented comment is
            // kept.
            if (!s.startsWith("//")) {
                if (!(res.isEmpty()))
                    res += "\n";
                res += s;
            }
        }
        return res;
    }


    /**
     * retire les commentaires sous la forme  => ("mon commentaire")
     * ou la chaine est rendu a la fonction utilisatrice
     *
     * @param chaine
     * @return
     */
    public static String rejectComments(String chaine) {
        char guillemet = '"';
        String retour = "";
        boolean inComment = false;
        // l'entree est une chaine ou le caractere séparateur
        // est le guillemet
        for (char c : chaine.toCharArray()) {
            // Text between paired quotes is dropped along with the quotes. For example, a "note" b
            // gives "a  b". An unmatched quote drops the rest of the string.
            if (c == guillemet) {
                inComment = !inComment;
            } else {
                // on traite les autres caracteres que les guillemets
                if (!inComment) {
                    retour += c;
                }
            }
        }
        // les caracteres retour chariots sont supprimés
        // pour permettre de traiter l'entree comme une chaine unique ne
        // contenant pas de commentaires
        return retour.replaceAll("\\n", "");
    }

    /**
     * conserve les commentaires
     *
     * @param chaine
     * @return
     */
    public static String detecteComments(String chaine) {
        char guillemet = '"';
        String retour = "";
        boolean inComment = false;
        // l'entree est une chaine ou le caractere séparateur
        // est le guillemet
        for (char c : chaine.toCharArray()) {
            // Keeps only the quoted text, joined with no separator. For example, a "x" b "y" gives
            // "xy".
            if (c == guillemet) {
                inComment = !inComment;
            } else {
                // on traite les autres caracteres que les guillemets
                if (inComment) {
                    retour += c;
                }
            }
        }
        return retour;
    }

    /**
     * remplace le caractere espace contenu dans les double
     * guillemets par un '_': ex "je mange" = "je_mange"
     *
     * @param chaine
     * @return
     */
    public static String remplaceEspacesDansDoubleQuote(String chaine) {
        char doubleQuote = '"';
        String retour = "";
        boolean in = false;
        // l'entree est une chaine ou le caractere séparateur
        // est le guillemet
        for (char c : chaine.toCharArray()) {
            if (c == doubleQuote) {
                // ici le caractere traité est le '"' qui doit etre
                // inséré dans la chaine.
                in = !in;
                retour += c;
            } else {
                // on traite les autres caracteres que les guillemets
                if ((in) && (c == ' ')) {
                    // si j'etais entre des double quotes et
                    // que le caractere est un espace
                    // alors on convertit en soulignement.
                    retour += '_';
                } else {
                    // dans les autres cas on insere le caractere
                    retour += c;
                }
            }
        }
        return retour;
    }


    public static String retireDoublesQuotes(String chaine) {
        // If an empty pair "" appears anywhere, the string is returned unchanged, with all of its
        // quotes.
        if (chaine.contains("\"\"")) return chaine;

        return chaine.replaceAll("\"", "");
    }

    public static int renvoieModifiers() {
        int res;
        // Ctrl is used on Windows and on unknown systems, Meta on Mac, and Alt on Linux.
        if (nomSysteme().equals("Windows"))
            res = Event.CTRL_MASK;
        else {
            if (nomSysteme().equals("Mac"))
                res = Event.META_MASK;
            else {
                if (nomSysteme().equals("Linux"))
                    res = Event.ALT_MASK;
                else {
                    res = Event.CTRL_MASK;
                }
            }
        }
        return res;
    }


    public static char renvoieSeparateurRepertoires() {
        char res;
        // The backslash is used only when the system name starts with "Windows".
        if (nomSysteme().equals("Windows"))
            res = '\\';
        else {
            if (nomSysteme().equals("Mac"))
                res = '/';
            else {
                if (nomSysteme().equals("Linux"))
                    res = '/';
                else
                    res = '/';
            }

        }
        return res;
    }


    public static void SauveJDom(org.jdom.Document doc,String dtd,String doctype) throws FileNotFoundException,IOException {
        DocType dt = new DocType(doctype,dtd);
        doc.setDocType(dt);
        // Unlike SauveDom.sauveJ, text mode is not set here, so the pretty format trims text
        // content.
        Format f=Format.getPrettyFormat();
        f.setEncoding("iso-8859-1");
        XMLOutputter sortie = new XMLOutputter(f);

        // The output file is the document's base URI, so the source file is overwritten.
        try (FileOutputStream out = new FileOutputStream(doc.getBaseURI())) {
            sortie.output(doc,out);
        }
    }


    public static String getTextContent(org.w3c.dom.Node n) {
        return n.getTextContent().trim();
    }

    public static void setTextContent(org.w3c.dom.Node n,String s) {
        n.setTextContent(s);
    }


    public static Moteur chargeMoteur(File file) {
        javax.xml.parsers.DocumentBuilderFactory documentBuilderFactory;
        javax.xml.parsers.DocumentBuilder docBuilder;
        Moteur m=null;
        JAXBContext context;
        Unmarshaller unmarshaller;
        String xpathExpression,actual;
        JAXBElement<Moteur> root;

        // A missing file is only reported here. The JAXB read below then fails, and null is
        // returned.
        if (!file.exists()) {
            System.out.println("fichier non trouvé...");
        }
        try {
            context = JAXBContext.newInstance(Moteur.class);
        //Unmarshaller : This class is responsible for reading in XML
        // data and
        // injecting into Java content objects
            unmarshaller = context.createUnmarshaller();
            // The file is read twice: once by JAXB for the Moteur object, and once as plain DOM to
            // read the graph name by XPath.
            root = unmarshaller.unmarshal(new javax.xml.transform.stream.StreamSource(file),
                Moteur.class);

            m = root.getValue();

            // we check the value of the name "nom" to match with  base
            xpathExpression = "moteur/noS/nom";
            actual = "";
        } catch (JAXBException e) {
            e.printStackTrace();
            Edi.nos().message("Erreur dans le fichier <"+file.toString()+">...");
            return null;
        }

        // lecture du nom du graphe par XPath
        try {

            documentBuilderFactory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
            documentBuilderFactory.setNamespaceAware(true);
            documentBuilderFactory.setIgnoringElementContentWhitespace(true);
            // pas d'entités ni de dtd externes
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            documentBuilderFactory.setExpandEntityReferences(false);

            docBuilder = documentBuilderFactory.newDocumentBuilder();
            org.w3c.dom.Document doc = docBuilder.parse(file);
            javax.xml.xpath.XPathFactory xPathFactory = javax.xml.xpath.XPathFactory.newInstance();
            javax.xml.xpath.XPath xpath = xPathFactory.newXPath();
            // If the path matches nothing, the result is "", and the name check below then fails.
            actual = xpath.evaluate(xpathExpression, doc, javax.xml.xpath.XPathConstants.STRING).toString();
        } catch (Exception e) {
            // XPath failures are thrown, whereas JAXB failures above return null.
            throw new RuntimeException(e);
        }

        // il faut que le nos existe dans la liste des noeuds de la base courante
        if (Edi.nos().getBaseCourante().contientNoS(actual))
        {
            m.setNos(Edi.nos().getBaseCourante().getNoS(actual));
        } else {
            Edi.nos().message("Cette trace ne provient pas d'un graphe de la base courante.");
        }
        return m;
    }

    
    public static double getJavaVersion() {
         String version = System.getProperty("java.version");
         int pos = version.indexOf('.');
         // "1.8.0_292" gives 1.8, "17.0.2" gives 17.0, and "21" gives 21.0.
         if (pos < 0) return Double.parseDouble(version);
         pos = version.indexOf('.', pos+1);
         return Double.parseDouble(version.substring(0, pos));
     }
    /**
     * remplace les espaces des valeurs de la chaine par des _
     *
     * @param chaine
     * @return
     */
    public static String traiteValeur(String chaine) {
        // After trimming, the first space is kept and every later space becomes '_'. For example,
        // "nom Jean Paul" gives "nom Jean_Paul".
        char espace = ' ';
        String retour = "";
        boolean inValeur = false;
        chaine=chaine.trim();
        for (char c : chaine.toCharArray()) {
            if ((inValeur ==false) && (c == espace)) {
                // le premier espace est conservé, la valeur commence ensuite
                inValeur = !inValeur;
                retour += c;
            } else {
                if ((inValeur) && (c == espace)) {
                    retour += '_';
                } else {
                    // dans les autres cas on insere le caractere
                    retour += c;
                }
            }
        }
        return retour;
    }


    public static void fermeFen(JInternalFrame f) {
        // Nothing is done outside Mac. On Mac the frame list is taken before removal, so f must be
        // skipped when choosing the frame to select.
        if (nomSysteme().equals("Mac")) {
            JDesktopPane d= f.getDesktopPane();
            JInternalFrame[] iframes= d.getAllFrames();
            f.setVisible(false);
            f.getDesktopPane().remove(f);
            f.setVisible(false);
            for (int i = 0; i < iframes.length; i++) {
                JInternalFrame iframe = iframes[i];
                // la fenetre courante est sautée, la premiere
                // autre fenetre est selectionnée
                if (!iframe.equals(f)) {
                    try {
                        // A vetoed selection is ignored, and the loop still stops at the first
                        // other frame.
                        iframe.setSelected(true);
                    } catch (PropertyVetoException e) {
                    }
                    return ;
                }
            }
        }
    }


    public static void copieFichier(String dest,String fic) {
        File file;
        // The source is relative to the working directory. The copy replaces any file of the same
        // name under dest, whose directory must already exist.
        String rep=System.getProperty("user.dir")+ToolNos.renvoieSeparateurRepertoires()+fic;
        file = new File(rep).getAbsoluteFile();
        if (! file.exists()) Edi.nos().montreInfo("Fichier "+fic+" non trouvé");
        else {
            try {
                Files.copy(file.toPath(),new File(dest+ToolNos.renvoieSeparateurRepertoires()+fic).toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                Edi.nos().montreInfo("Erreur lors de la copie de "+fic);
            }
        }
    }

    public static void copieRepertoire(String dest,String repo) {
        File source,cible;
        // The directory with the same relative name under dest receives the copy. Failures are
        // only shown to the user.
        String rep=System.getProperty("user.dir")+ToolNos.renvoieSeparateurRepertoires()+repo;
        source = new File(rep);
        if (! source.exists()) Edi.nos().montreInfo("Fichier "+source.getName()+" non trouvé");
        else {
            cible=new File(dest+ToolNos.renvoieSeparateurRepertoires()+repo);
            try {
                org.apache.commons.io.FileUtils.copyDirectory(source,cible);
            } catch (IOException e) {
                Edi.nos().montreInfo("Erreur lors de la copie de "+source.getName());
            }
        }
    }
}
