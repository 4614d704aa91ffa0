/*
 * Loads a knowledge base's actions and its NoS graphs from XML files into a Base, and writes the
 * base's actions back out as a JDOM interface document. Each file is first validated and parsed by
 * ConstruitDom. Interface files are then read by the loader that matches their DOCTYPE system id:
 * procedures, questions and messages go into the base's action map, and a name already known to
 * the editor or to the base is skipped. Graph files from the same directory each become a Graphe
 * whose NoS nodes are registered and then linked by name. The writer walks the base's procedure,
 * question and message lists in that order and builds one element per action.
 */
package nos.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nos.obj.Action;
import nos.obj.Base;
import nos.obj.Edi;
import nos.obj.FaitAttendu;
import nos.obj.Graphe;
import nos.obj.Message;
import nos.obj.NoS;
import nos.obj.Procedure;
import nos.obj.Question;

import org.jdom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <b>
 * OutilsNosXML est une collection de fonctions utiles à NoS.
 * Elle permet notamment :
 * - de charger les fichiers XML des graphes de NoS
 * - de charger un fichier .int
 * - de reconstruire le document XML de l'interface
 *
 * </b>
 *
 *<p>
 * NodeList contient les attributs : 
 *           UnEl UnTxt UnEl UnTxt UnEl UnTxt ...
 * 
 * </p>
 */
public class ToolNosXML {

    // ---------------------------------------------
    // INTERFACE
    // ---------------------------------------------
    /** --------------------------------------------------------------------------------------------------<br>
	 *  chargeInterface<br>
	 *  ---- description : Charge l'interface (actions) du fichier f dans la base b<br>
	 *  ---------------------------------------------------------------------------------------------------<br>
	 */
    public static void chargeInterface(File f, Base b) {

        // The file path string is parsed and validated in one call below, and only a document that
        // passes is read.
        ConstruitDom cd = new ConstruitDom(f.toString());

        // teste si le fichier est conforme à sa dtd
        if (!cd.testeEtChargeXML()) {
            // On a failed check the base is left untouched and nothing else is loaded.
            Edi.nos().message("Erreur dans le fichier <" + f.toString() + ">...");
            return;
        }

        // si le fichier est conforme à sa dtd, on récupère le document
        Document docInterface = cd.document();

        // On vérifie la dtd spécifiée dans le fichier xml et on appelle la méthode adaptée
        String nomDTD = docInterface.getDoctype().getSystemId();
        // The system id is compared as an exact string, so a DOCTYPE that points to the same DTD
        // by another relative path counts as unknown and nothing is loaded; the document must also
        // declare a DOCTYPE, since getDoctype() is dereferenced directly.
        if (nomDTD.equals("../edinos.int.dtd")) {
            chargeInterfacev1(docInterface, b);
            // Conversion runs after the v1 loader because it works on the actions that loader has
            // just put into the base's map.
            b.convertitActionsEn20();
            Edi.nos().message("La base <" + f.toString() + "> a été convertie au format 2.0.");
        } else if (nomDTD.equals("../edinos-interface-2.0.dtd")) {
            chargeInterfacev20(docInterface, b);
        } else
            Edi.nos().message("<" + f.toString() + "> : la base n'a pas pu être chargée (" + nomDTD + " introuvable...)");
    }

    // ---------------------------------------------
    // INTERFACEV1
    // ---------------------------------------------

    /** 
     * Charge les actions du fichier xml dans la table des actions de la base. 
     */
    private static void chargeInterfacev1(Document docInterface, Base b) {
        // This is the base's own map, so every put below changes the base directly.
        Map<String, Action> assocActions = b.getAssocActions();

        //charge toutes les infos...
        // ** 1) chargement procedures
        for (int i = 0; i < docInterface.getElementsByTagName("procedure").getLength(); i++) {
            String nom = docInterface.getElementsByTagName("procedure").item(i).getAttributes().getNamedItem("nom").getNodeValue();
            // The first action with a given name wins: a name already held by the editor or
            // already loaded into this base, including one seen earlier in this same file, is
            // skipped with a warning.
            if (!Edi.nos().contientProc(nom) && !assocActions.containsKey(nom)) {
                Procedure proc = new Procedure(nom);
                NodeList nl = docInterface.getElementsByTagName("procedure").item(i).getChildNodes();
                // In v1 the description is taken from child index 1 only, which is the first
                // element when a whitespace text node comes first; any other children of a v1
                // procedure are ignored.
                proc.setDescription(ToolNos.getTextContent(nl.item(1)));
                proc.setBase(b);
                assocActions.put(proc.getNom(), proc);
            } else {
                Edi.nos().montreAvertissement("La procédure <" + nom + "> existe déjà, elle n'a pas été chargée...");
            }
        }

        // ** 2) chargement questions
        for (int i = 0; i < docInterface.getElementsByTagName("ecran").getLength(); i++) {
            // In the v1 format questions are stored as "ecran" elements but become Question
            // objects.
            String nom = docInterface.getElementsByTagName("ecran").item(i).getAttributes().getNamedItem("nom").getNodeValue();
            if (!Edi.nos().contientQuestion(nom) && !assocActions.containsKey(nom)) {
                Question question = new Question(nom);
                NodeList nl = docInterface.getElementsByTagName("ecran").item(i).getChildNodes();
                // Only odd indexes are read, which relies on element children alternating with
                // whitespace text nodes: for a question holding description then texte, the
                // children are text(0), description(1), text(2), texte(3), text(4), and the loop
                // visits 1 and 3.
                for (int j = 1; j < nl.getLength(); j += 2) {
                    if (nl.item(j).getNodeName().equals("description"))
                        question.setDescription(ToolNos.getTextContent(nl.item(j)));
                    if (nl.item(j).getNodeName().equals("texte"))
                        question.setTexte(nl.item(j).getTextContent());
                    // The regles child exists only in v1; the v2 loader reads no rules for
                    // questions.
                    if (nl.item(j).getNodeName().equals("regles"))
                        question.setRegles(ToolNos.getTextContent(nl.item(j)));
                }
                question.setBase(b);
                assocActions.put(question.getNom(), question);
            } else {
                Edi.nos().montreAvertissement("La question <" + nom + "> existe déjà, elle n'a pas été chargée...");
            }
        }

        // ** 3) chargement messages
        for (int i = 0; i < docInterface.getElementsByTagName("message").getLength(); i++) {
            String nom = docInterface.getElementsByTagName("message").item(i).getAttributes().getNamedItem("nom").getNodeValue();
            if (!Edi.nos().contientMessage(nom) && !assocActions.containsKey(nom)) {
                Message message = new Message(nom);
                NodeList nl = docInterface.getElementsByTagName("message").item(i).getChildNodes();
                for (int j = 1; j < nl.getLength(); j += 2) {
                    if (nl.item(j).getNodeName().equals("description"))
                        message.setDescription(ToolNos.getTextContent(nl.item(j)));
                    if (nl.item(j).getNodeName().equals("texte"))
                        message.setTexte(nl.item(j).getTextContent());
                }
                message.setBase(b);
                assocActions.put(message.getNom(), message);
            } else
                Edi.nos().montreAvertissement("Le message <" + nom + "> existe déjà, il n'a pas été chargé...");
        }
    }

    // ---------------------------------------------
    // INTERFACEV20
    // ---------------------------------------------

    /** 
     * Charge les actions du fichier xml dans la table des actions de la base. 
     */
    private static void chargeInterfacev20(Document docInterface, Base b) {
        // Same three passes as the v1 loader, but procedures and questions may also carry a faits
        // block of expected facts, and questions are read from "question" elements.
        Map<String, Action> assocActions = b.getAssocActions();

        //charge toutes les infos...
        // ** 1) chargement procedures
        for (int i = 0; i < docInterface.getElementsByTagName("procedure").getLength(); i++) {
            String nom = docInterface.getElementsByTagName("procedure").item(i).getAttributes().getNamedItem("nom").getNodeValue();
            if (!Edi.nos().contientProc(nom) && !assocActions.containsKey(nom)) {
                Procedure proc = new Procedure(nom);
                NodeList nl = docInterface.getElementsByTagName("procedure").item(i).getChildNodes();

                // Unlike v1, the children are scanned by name, so description and faits may come
                // in any order.
                for (int j = 1; j < nl.getLength(); j += 2) {
                    if (nl.item(j).getNodeName().equals("description"))
                        proc.setDescription(ToolNos.getTextContent(nl.item(j)));
                    if (nl.item(j).getNodeName().equals("faits"))
                        chargeFaits(nl.item(j), proc);
                }

                proc.setBase(b);
                assocActions.put(proc.getNom(), proc);
            } else {
                Edi.nos().montreAvertissement("La procédure <" + nom + "> existe déjà, elle n'a pas été chargée...");
            }
        }

        // ** 2) chargement questions
        for (int i = 0; i < docInterface.getElementsByTagName("question").getLength(); i++) {
            String nom = docInterface.getElementsByTagName("question").item(i).getAttributes().getNamedItem("nom").getNodeValue();

            if (!Edi.nos().contientQuestion(nom) && !assocActions.containsKey(nom)) {
                Question question = new Question(nom);
                NodeList nl = docInterface.getElementsByTagName("question").item(i).getChildNodes();
                for (int j = 1; j < nl.getLength(); j += 2) {
                    if (nl.item(j).getNodeName().equals("description"))
                        question.setDescription(ToolNos.getTextContent(nl.item(j)));
                    if (nl.item(j).getNodeName().equals("texte"))
                        question.setTexte(nl.item(j).getTextContent());
                    if (nl.item(j).getNodeName().equals("faits"))
                        chargeFaits(nl.item(j), question);
                }
                question.setBase(b);
                assocActions.put(question.getNom(), question);
            } else {
                Edi.nos().montreAvertissement("La question <" + nom + "> existe déjà, elle n'a pas été chargée...");
            }
        }

        // ** 3) chargement messages
        for (int i = 0; i < docInterface.getElementsByTagName("message").getLength(); i++) {
            // Messages are read the same way in both formats: only description and texte are
            // taken.
            String nom = docInterface.getElementsByTagName("message").item(i).getAttributes().getNamedItem("nom").getNodeValue();
            if (!Edi.nos().contientMessage(nom) && !assocActions.containsKey(nom)) {
                Message message = new Message(nom);
                NodeList nl = docInterface.getElementsByTagName("message").item(i).getChildNodes();
                for (int j = 1; j < nl.getLength(); j += 2) {
                    if (nl.item(j).getNodeName().equals("description"))
                        message.setDescription(ToolNos.getTextContent(nl.item(j)));
                    if (nl.item(j).getNodeName().equals("texte"))
                        message.setTexte(nl.item(j).getTextContent());
                }
                message.setBase(b);
                assocActions.put(message.getNom(), message);
            } else
                Edi.nos().montreAvertissement("Le message <" + nom + "> existe déjà, il n'a pas été chargé...");
        }
    }

    /** 
     * Charge la liste des FaitAttendu du noeud et l'affecte à l'action. 
     */
    private static void chargeFaits(Node node, Action action) {

        // Builds a new list from the fait children of node and replaces the action's expected
        // facts with it, so an empty faits block leaves the action with an empty list.
        String nom = "";
        List<FaitAttendu> listeFaitsAttendus = new ArrayList<FaitAttendu>();

        NodeList nl = node.getChildNodes();
        //On parcourt la liste de noeuds (tous les faits)
        for (int k = 1; k < nl.getLength(); k = k + 2) {

            // Each odd-index child is taken as a fait element and must carry a nom attribute,
            // otherwise getNamedItem returns null and the call on it throws a
            // NullPointerException.
            nom = nl.item(k).getAttributes().getNamedItem("nom").getNodeValue();
            FaitAttendu f = new FaitAttendu(nom);

            // On charge le fait avec ses noeuds fils.
            NodeList nl2 = nl.item(k).getChildNodes();//attributs d'un fait
            // typeFait and descriptionFait are matched by name; a fait without one of them keeps
            // whatever default FaitAttendu gives that field.
            for (int j = 1; j < nl2.getLength(); j += 2) {

                if (nl2.item(j).getNodeName().equals("typeFait"))
                    f.setType(ToolNos.getTextContent(nl2.item(j)));

                if (nl2.item(j).getNodeName().equals("descriptionFait"))
                    f.setDescription(ToolNos.getTextContent(nl2.item(j)));

            }

            listeFaitsAttendus.add(f);
        }
        // The list is attached only after all facts are read, so the action never sees a partly
        // filled list.
        action.setFaitsAttendus(listeFaitsAttendus);
    }

    // ---------------------------------------------
    // CHARGEFORMATXML
    // ---------------------------------------------
    /** --------------------------------------------------------------------------------------------------<br>
	 *  chargeGraphes<br>
	 *  ---- description : Charge le(s) graphe(s) des NoS du répertoire de f<br>
	 *  ---------------------------------------------------------------------------------------------------<br>
	 */
    public static void chargeGraphes(File f, Base base) {
        // Every graph file in the directory of f, as chosen by FiltreNodXml, is loaded, not f
        // alone.
        ConstruitDom cd = null;

        //on recherche tous les fichiers de graphes du répertoire
        File[] tabFicNod = f.getParentFile().listFiles(new FiltreNodXml());

        // **1)  chargement des doc séparément, pour tester la conformité à la dtd
        for (int i = 0; i < tabFicNod.length; i++) {
            cd = new ConstruitDom(tabFicNod[i].toString());

            // teste si le fichier est conforme à sa dtd
            if (!cd.testeEtChargeXML()) {
                Edi.nos().message("Erreur dans le fichier <" + tabFicNod[i].toString() + ">...");
                // The first invalid file stops the whole loop; graphs loaded from earlier files in
                // the array stay in the base and later files are not read.
                return;
            }

            // The file's path is passed along so the graph can remember where its document came
            // from.
            chargeNos(cd.document(), base, tabFicNod[i].toString());
        }
    }

    //---------------------------------------------
    // CHARGENOS
    //---------------------------------------------
    /** --------------------------------------------------------------------------------------------------<br>
	 *  chargeNos<br>
	 *  ---- description : charge un graphe des NoS d'un document en mémoire<br>
	 *  --- parametre doc    : le Document du graphe<br>
	 *  --- parametre b      : la base qui reçoit le graphe et ses NoS<br>
	 *  --- parametre nomFic : le nom du fichier du graphe<br>
	 *  ---------------------------------------------------------------------------------------------------<br>
	 */
    private static void chargeNos(Document doc, Base b, String nomFic) {
        // Both maps belong to the base, so the graph and its NoS are visible in the base as soon
        // as they are put.
        Map<String, Graphe> assocGraphes = b.getAssocGraphes();
        Map<String, NoS> assocNoS = b.getAssocNos();

        // The graph takes its name from the first graphe element of the document.
        String s = doc.getElementsByTagName("graphe").item(0).getAttributes().getNamedItem("nom").getNodeValue();
        Graphe g = new Graphe(s);

        // on enregistre le document et l'uri du document pour modification
        assocGraphes.put(g.getNom(), g);
        // The parsed document and its path are kept on the graph so it can be modified and written
        // back later.
        g.setDoc(doc);
        g.setDocURI(nomFic);

        // ** 1) chargement des Nos
        for (int i = 0; i < doc.getElementsByTagName("nos").getLength(); i++) {
            String nom = doc.getElementsByTagName("nos").item(i).getAttributes().getNamedItem("nom").getNodeValue();
            // Rollback on a duplicate name: if nos A, B and C are read and C already exists, i is
            // 2, so A and B are removed again along with the graph, and the base ends as it was
            // before this file.
            if (Edi.nos().contientNoS(nom) || assocNoS.containsKey(nom)) {
                Edi.nos().message("Le nos <" + nom + "> existe déjà : chargement du graphe <" + g.getNom() + "> interrompu...");
                // le graphe et ses NoS déjà chargés sont retirés
                assocGraphes.remove(g.getNom());
                for (int k = 0; k < i; k++)
                    assocNoS.remove(doc.getElementsByTagName("nos").item(k).getAttributes().getNamedItem("nom").getNodeValue());
                return;
            }
            NoS nos1 = new NoS(nom);
            // The DOM node is kept on the NoS, tying it to the same document stored on the graph.
            nos1.setNode(doc.getElementsByTagName("nos").item(i));

            NodeList nl = doc.getElementsByTagName("nos").item(i).getChildNodes();
            for (int j = 1; j < nl.getLength(); j += 2) {
                if (nl.item(j).getNodeName().equals("actions"))
                    nos1.setActions(ToolNos.getTextContent(nl.item(j)));
                if (nl.item(j).getNodeName().equals("choix"))
                    nos1.setRegles(ToolNos.getTextContent(nl.item(j)));
                if (nl.item(j).getNodeName().equals("commentaires"))
                    nos1.setCommentaires(ToolNos.getTextContent(nl.item(j)));
            }

            // The position attribute is passed on as its raw string.
            nos1.setPosition(doc.getElementsByTagName("nos").item(i).getAttributes().getNamedItem("position").getNodeValue());

            nos1.setBase(b);
            assocNoS.put(nos1.getNom(), nos1);
        }

        // on retrouve le premier noeud (celui qui porte le nom du graphe)
        NoS nodInit = assocNoS.get(g.getNom());
        // The first NoS is the one whose name equals the graph name; without such a nos nodInit is
        // null and the call at the end of this method throws a NullPointerException.
        g.setPremierNoS(nodInit);

        // ** 2) chargement et passage par référence des suivants (affichables seulement)
        for (int i = 0; i < doc.getElementsByTagName("suivantsVue").getLength(); i++) {
            // Links are read only after all NoS exist, so a successor may appear in the file
            // before its own nos element.
            String nomNos = doc.getElementsByTagName("suivantsVue").item(i).getAttributes().getNamedItem("origine").getNodeValue();
            if (assocNoS.containsKey(nomNos)) {
                NodeList nl = doc.getElementsByTagName("suivantsVue").item(i).getChildNodes();
                for (int j = 1; j < nl.getLength(); j += 2) {
                    // Each odd-index child holds the name of one successor as its text.
                    String nomNosDest = ToolNos.getTextContent(nl.item(j));
                    // Origin and destination are looked up in the whole base map, so a link can
                    // point to a NoS of a graph loaded earlier; unknown names are reported and
                    // skipped, not fatal.
                    if (assocNoS.containsKey(nomNosDest)) {
                        NoS n = assocNoS.get(nomNos);
                        // Successors are stored by name, not as object references.
                        n.addSuivant(nomNosDest);
                    } else
                        Edi.nos().montreInfo("[chargement suivantsVue] nodule <" + nomNosDest + "> non trouvé");
                }
            } else
                Edi.nos().montreInfo("[chargement suivantsVue] nodule <" + nomNos + "> non trouvé");
        }
        // Runs once all successor names are attached, starting from the graph's first NoS.
        nodInit.raccourcitTousLesSuivants();
    }

    //---------------------------------------------
    // RECONSTRUITDOC
    //---------------------------------------------
    /** --------------------------------------------------------------------------------------------------<br>
	 *  reconstruitDoc<br>
	 *  ---- description : crée un nouveau document XML de l'interface à partir des actions de la base<br>
	 *  --- parametre uri : indication de l'uri du doc XML<br>
	 *  --- parametre b   : la base dont on écrit les actions<br>
	 *  ---------------------------------------------------------------------------------------------------<br>
	 */
    public static org.jdom.Document reconstruitDoc(String uri, Base b) {
        Element actElem = null;
        Action act = null;

        // All actions become direct children of one interface root, procedures first, then
        // questions, then messages, each in the order of the base's lists.
        Element racine = new Element("interface");

        // ** 1) on écrit les procédures
        for (String nom : b.getListeProcs()) {
            // Each name in the list is looked up in the action map, so the list and the map must
            // agree for every name.
            act = b.getAssocActions().get(nom);
            actElem = remplitElemPour(act);
            racine.addContent(actElem);
        }

        // ** 2) on écrit les questions
        for (String nom : b.getListeQuestions()) {
            act = b.getAssocActions().get(nom);
            actElem = remplitElemPour(act);
            racine.addContent(actElem);
        }

        // ** 3) on écrit les messages
        for (String nom : b.getListeMessages()) {
            act = b.getAssocActions().get(nom);
            actElem = remplitElemPour(act);
            racine.addContent(actElem);
        }

        org.jdom.Document jdoc = new org.jdom.Document(racine);
        // The uri is only recorded on the document here; nothing is written to disk.
        jdoc.setBaseURI(uri);
        return jdoc;
    }

    /**
     * Builds the XML element for one action, choosing its layout from the action's runtime class
     * name: procedures get description and faits, questions get description, texte and faits, and
     * messages get description and texte.
     */
    private static Element remplitElemPour(Action act) {
        Element actElem = null;
        Element descElem = null;
        Element texteElem = null;
        Element faitsElem = null;
        Element faitElem = null;
        Element typeElem = null;

        List<FaitAttendu> listeFaits = act.getFaitsAttendus();

        // The class name must match exactly, so a subclass of one of these three falls through
        // every branch.
        if (act.getClass().getName() == "nos.obj.Procedure") {
            actElem = new Element("procedure");
            actElem.setAttribute("nom", act.getNom());
            // description
            if (act.getDescription().length() > 0) {
                descElem = new Element("description");
                descElem.setText(act.getDescription());
                actElem.addContent(descElem);
            }
            // Faits
            faitsElem = new Element("faits");
            // A null list still produces an empty faits element, so every procedure is written
            // with a faits block.
            if (listeFaits != null) {
                for (FaitAttendu fa : listeFaits) {
                    faitElem = new Element("fait");
                    faitElem.setAttribute("nom", fa.getNom());

                    typeElem = new Element("typeFait");
                    // Each fait is written with nom, typeFait and descriptionFait, the same shape
                    // the v2 loader reads back through chargeFaits.
                    typeElem.setText(fa.getType());
                    faitElem.addContent(typeElem);

                    descElem = new Element("descriptionFait");
                    descElem.setText(fa.getDescription());
                    faitElem.addContent(descElem);

                    faitsElem.addContent(faitElem);
                }
            }
            actElem.addContent(faitsElem);
        } else if (act.getClass().getName() == "nos.obj.Question") {

            Question q = (Question) act;

            actElem = new Element("question");
            actElem.setAttribute("nom", act.getNom());
            // description
            if (act.getDescription().length() > 0) {
                descElem = new Element("description");
                descElem.setText(act.getDescription());
                actElem.addContent(descElem);
            }

            // texte
            texteElem = new Element("texte");
            // The texte element is always written, even when the text is empty.
            texteElem.setText(q.getTexte());
            actElem.addContent(texteElem);

            // == faits
            faitsElem = new Element("faits");
            if (listeFaits != null) {
                for (FaitAttendu fa : listeFaits) {
                    faitElem = new Element("fait");
                    faitElem.setAttribute("nom", fa.getNom());

                    typeElem = new Element("typeFait");
                    typeElem.setText(fa.getType());
                    faitElem.addContent(typeElem);

                    descElem = new Element("descriptionFait");
                    descElem.setText(fa.getDescription());
                    faitElem.addContent(descElem);

                    faitsElem.addContent(faitElem);
                }
            }
            // Questions, like procedures, always get a faits element, possibly empty.
            actElem.addContent(faitsElem);

        } else if (act.getClass().getName() == "nos.obj.Message") {
            Message m = (Message) act;

            // Messages are written without any faits element.
            actElem = new Element("message");
            actElem.setAttribute("nom", act.getNom());
            // description
            if (act.getDescription().length() > 0) {
                descElem = new Element("description");
                descElem.setText(act.getDescription());
                actElem.addContent(descElem);
            }
            // texte
            texteElem = new Element("texte");
            texteElem.setText(m.getTexte());
            actElem.addContent(texteElem);
        }
        // If no branch matched, actElem is still null and is returned as is.
        return actElem;
    }
}
