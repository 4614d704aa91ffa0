package nos.obj;

import java.awt.Container;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JInternalFrame;

import nos.utils.ConstruitDom;
import nos.utils.SauveDom;
import nos.utils.ToolNos;
import nos.utils.ToolNosXML;

import org.apache.commons.lang.StringUtils;
import org.jdom.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds every action, graph and node of one base by name. These maps are never null once a
 * constructor has run.
 */
public class Base implements Serializable {

	private static final long serialVersionUID = 1L;
	private Map<String, Action> assocActions = null;
	private Map<String, Graphe> assocGraphes = null;
	private Map<String, NoS> assocNoS = null;
	private String nom = "";
	
	private String uriDoc = "";

	private List<Container> fenetres;

	private final Logger log = LoggerFactory.getLogger(this.getClass());

	public Base(File f) {
		init();
		log.debug(f.toString());
		// The base file path; graph files are placed in the same directory.
		uriDoc = f.toString();
		// On charge tous les noeuds simples de notre interface graphique
		ToolNosXML.chargeInterface(f, this);

		// On s'occupe ensuite des graphes
 		ToolNosXML.chargeGraphes(f, this);

		// The base is named after the directory holding the file, so the file must have a parent.
		setNom(f.getParentFile().getName());
	}

	public Base(String nom) {
		init();
		setNom(nom);
		// Without preferences uriDoc stays empty. Example: base "b" gives <work>/b/b.int.xml.
		if (Edi.nos().getPreferences() != null) {
			uriDoc = Edi.nos().getRepertoireTravail()
					+ ToolNos.renvoieSeparateurRepertoires() + nom
					+ ToolNos.renvoieSeparateurRepertoires() + nom + ".int.xml";
		}
	}

	public void ajouteFen(Container f) {
		fenetres.add(f);
	}

	public boolean contientGraphe(String n) {
		return assocGraphes.containsKey(n);
	}

	public boolean contientNoS(String n) {
		return assocNoS.containsKey(n);
	}

	public boolean contientProc(String n) {
		if (assocActions.containsKey(n)) {
			Action a = assocActions.get(n);
			return (a instanceof Procedure);
		}
		return false;
	}
	
	public boolean contientProprieteTypee(String ch){
		String type = null;
		
		for (String f : getListeFaitsTotale()){
			if (!StringUtils.isEmpty(f)){
				String[] tab = f.split(" ");
				// Only "name type" entries count, and the last match wins. Proposition rows and
				// their "" padding are skipped.
				if (tab.length > 1 && tab[0].equals(ch)){
					type = tab[1];
				}
			}
		}

		if (type == null){
			return false;
		}
		// Only the converted spellings count, so a type that convertitEn20 left as written gives
		// false.
		return (type.equals("Chaine") || type.equals("Entier") || type.equals("Réel"));
	}

	public boolean contientQuestion(String n) {
		if (assocActions.containsKey(n)) {
			Action a = assocActions.get(n);
			return (a instanceof Question);
		}
		return false;
	}

	/**
	 * methode qui cree un nouveau graphe
	 */
	public void creeGraphe(String text) {
		// D'abord on cree une association de type NOS
		NoS nos1 = creeNoS(text);

		// The graph and its first node share the given name, and renommeGraphe looks the graph up
		// by that node name.
		Graphe g = new Graphe(text);
		g.setPremierNoS(nos1);

		// on le stocke alors dans la liste
		assocGraphes.put(g.getNom(), g);

		// ENSUITE on va construire la copie physique de l'objet Graphe
		// car le graphe vient d'etre cree il est donc vide mais on a besoin
		// de le garder en memoire (vu que c'est lui qu'on aura a reecrire sur un
		// fichier xml)
		ConstruitDom cd = new ConstruitDom(text);

		// OK on garde le document
		g.setDoc(cd.document());

		g.setDocURI(ToolNos.cheminRep(uriDoc) + text + ".nod.xml");

	}

	public NoS creeNoS(String nom) {
		NoS nos1 = new NoS(nom);
		nos1.setBase(this);
		assocNoS.put(nos1.getNom(), nos1);
		return nos1;
	}

	/**
	 * methode qui cree une nouvelle proc
	 */
	public Procedure creeProcedure(String nom) {
		Procedure proc = new Procedure(nom);
		
		// By default a new procedure or question expects one proposition named like itself.
		FaitAttendu fa = new FaitAttendu (nom);
        fa.setType("Proposition");
         
		List <FaitAttendu> listeFaitsAttendus = new ArrayList <FaitAttendu>();
		listeFaitsAttendus.add(fa);
		proc.setFaitsAttendus(listeFaitsAttendus);
		
		proc.setBase(this);
		assocActions.put(proc.getNom(), proc);
		return proc;
	}

	/**
	 * methode qui cree une nouvelle question
	 * Par défaut le fait est proposition
	 */
	public Question creeQuestion(String nom) {
		Question quest = new Question(nom);
		
		FaitAttendu fa = new FaitAttendu (nom);
        fa.setType("Proposition");
         
		List <FaitAttendu> listeFaitsAttendus = new ArrayList <FaitAttendu>();
		listeFaitsAttendus.add(fa);
		quest.setFaitsAttendus(listeFaitsAttendus);
		
		quest.setBase(this);
		assocActions.put(quest.getNom(), quest);
		return quest;
	}

	public void fermeFens() {
		for (Container f : fenetres) {
			((JInternalFrame) f).dispose();
		}
	}

	public Action getAction(String n) {
		return assocActions.get(n);
	}

	/**
	 * methode qui renvoie la premiere action du premier noeud qui a f
	 * dans ses faits attendus
	 */
	public String getActionQuiRenvoieFait(String f) {
		// Iteration follows HashMap order, so when several nodes match, which one is chosen is not
		// fixed. Returns "" when none matches.
		for (NoS n : assocNoS.values()) {
			if (n.tousLesFaitsAttendus().contains(f)) {
				return n.getNomPremiereAction();
			}
		}
		return "";
	}

	/**
	 * methode qui renvoie la liste d'associations nom/action
	 */
	public Map<String, Action> getAssocActions() {
		return assocActions;
	}

	/**
	 * methode qui renvoie la liste d'associations nom/graphe
	 */
	public Map<String, Graphe> getAssocGraphes() {
		return assocGraphes;
	}

	/**
	 * methode qui renvoie la liste d'associations
	 */
	public Map<String, NoS> getAssocNos() {
		return assocNoS;
	}

	public Graphe getGraphe(String nom) {
		return assocGraphes.get(nom);
	}

	public Graphe getGrapheQuiContientNos(String nomNos) {
		for (Graphe g : assocGraphes.values()) {
			if (g.contientNos(nomNos)) {
				return g;
			}
		}
		return null;
	}

	/**
	 * Renvoie la liste des actions triées alphabétiquement
	 */
	public List<String> getListeActions() {
		List<String> listeActions = new LinkedList<String>();
		listeActions.addAll(assocActions.keySet());
		Collections.sort(listeActions);
		return listeActions;
	}

	/**
	 * renvoie la liste des actions auxquelles on rajoute le "(afficher)" des
	 * noeuds qui ont une action afficher
	 */
	public List<String> getListeActionsPlusAfficher() {
		List<String> listeActions = getListeActions();
		for (NoS n : assocNoS.values()) {
			if (n.contientUneActionAfficher()) {
				// A node's first action can appear both plain and with the "(afficher)" prefix.
				listeActions.add("(afficher)" + n.getNomPremiereAction());
			}
		}
		Collections.sort(listeActions);
		return listeActions;
	}
	
	/**
	 * On considere l'ensemble des noeuds, et on collecte
	 * leurs faits attendus et on ote les doublons
	 */
	public List<String> getListeFaitsAppeles() {
		List<String> listeFaits = new LinkedList<String>();
		for (String nomNoS : getListeNoS()) {
			NoS n = assocNoS.get(nomNoS);
			listeFaits.addAll(n.tousLesFaitsAttendus());
		}
		// The set removes duplicates; sorting then restores a fixed order.
		Set<String> listeFaitsUniques = new HashSet<String>(listeFaits);
		List<String> listeFinale = new LinkedList<String>(listeFaitsUniques);
		Collections.sort(listeFinale);
		return listeFinale;
	}

	/**
	 * On considère l'ensemble des actions et on collecte
	 * les faits attendus et leurs types
	 */
	public List<String> getListeFaitsTotale() {
		// Keeps duplicates and the "" padding of single propositions, and is not sorted.
		List<String> listeFaits = new LinkedList<String>();
		for (Action a : assocActions.values()) {
			for (List <String> l : a.formateFaitsAttendus()) {
			listeFaits.addAll(l);
			}
		}
		return listeFaits;
	}

	/**
	 * Renvoie la liste des graphes triés alphabétiquement
	 */
	public List<String> getListeGraphes() {
		List<String> listeGraphes = new LinkedList<String>();
		listeGraphes.addAll(assocGraphes.keySet());
		Collections.sort(listeGraphes);
		return listeGraphes;
	}

	public List<String> getListeNoS() {
		List<String> listeNoS = new LinkedList<String>();
		listeNoS.addAll(assocNoS.keySet());
		Collections.sort(listeNoS);
		return listeNoS;
	}

	public List<String> getListeNoSActions(String a) {
		List<List<String>> listeActions = new ArrayList<List<String>>();
		List<String> liste = new LinkedList<String>();

		for (NoS n : assocNoS.values()) {
			listeActions = ToolNos.asStructureSyntaxe(n.getActions());
			for (List<String> ligne : listeActions) {
				// A node is added once per matching line, so it can appear several times.
				if (!(ligne.size() <= 1) && ligne.get(1).equals(a)) {
					liste.add(n.getNom());
				}
			}
		}
		return liste;
	}

	/**
	 * Renvoie la liste des procédures triées alphabétiquement
	 */
	public List<String> getListeProcs() {
		List<String> listeActions = new LinkedList<String>();
		for (Action a : assocActions.values()) {
			// This is an exact class match, so subclasses are left out, unlike contientProc, which
			// uses instanceof.
			if (a.getClass().getName().equals("nos.obj.Procedure")){
				listeActions.add(a.getNom());
			}
		}
		Collections.sort(listeActions);
		return listeActions;
	}

	/**
	 * Renvoie la liste des questions triées alphabétiquement
	 */
	public List<String> getListeQuestions() {
		List<String> listeActions = new LinkedList<String>();
		for (Action a : assocActions.values()) {
			if (a.getClass().getName().equals("nos.obj.Question")){
				listeActions.add(a.getNom());
			}
		}
		Collections.sort(listeActions);
		return listeActions;
	}
	
	/**
	 * Renvoie la liste des messages triés alphabétiquement
	 */
	public List<String> getListeMessages() {
		List<String> listeActions = new LinkedList<String>();
		for (Action a : assocActions.values()) {
			if (a.getClass().getName().equals("nos.obj.Message")){
				listeActions.add(a.getNom());
			}
		}
		Collections.sort(listeActions);
		return listeActions;
	}

	public String getNom() {
		return nom;
	}

	public NoS getNoS(String n) {
		return assocNoS.get(n);
	}

	public Procedure getProc(String n) {
		// Returns null when absent, and throws ClassCastException when the name belongs to another
		// kind of action.
		return (Procedure) assocActions.get(n);
	}
	
	public Question getQuestion(String n) {
		return (Question) assocActions.get(n);
	}

	/**
	 * @param nom
	 * @return String qui renvoie le type de proc en retrouvant dans les listes de
	 *         procedures le type d'action en fonction du nom de la proc
	 */
	public String getTypeDeProc(String nom) {
		// Unknown names also give "afficher:".
		if (contientProc(nom)) {
			return "evaluer:";
		} else if (contientQuestion(nom)) {
			return "demander:";
		}
		// A ce niveau on aura forcement un afficher:
		return "afficher:";
	}

	private void init() {
		assocActions = new HashMap<String, Action>();
		assocGraphes = new HashMap<String, Graphe>();
		assocNoS = new HashMap<String, NoS>();
		fenetres = new ArrayList<Container>();
	}

	public void majSuivants(String ancienNomNos, String nouveauNomNos) {
		for (NoS n : assocNoS.values()) {
			if (n.getSuivants().contains(ancienNomNos)) {
				n.removeSuivant(ancienNomNos);
				n.addSuivant(nouveauNomNos);
			}
		}
	}

	public void renommeGraphe(NoS n, String nouveauNom) {
		String ancienNom = n.getNom();
		n.setNom(nouveauNom);
		assocNoS.remove(ancienNom);
		assocNoS.put(nouveauNom, n);
		majSuivants(ancienNom, nouveauNom);
		Edi.nos().refreshListeNoS();

		// The graph is keyed by its first node's name, as set by creeGraphe.
		Graphe g = assocGraphes.get(ancienNom);
		// This must run before setDocURI because it deletes the file at the old path. The next
		// sauve writes the new file.
		g.supprimeFichier();
		g.setNom(nouveauNom);
		g.setPremierNoS(n);
		g.setDocURI(ToolNos.cheminRep(uriDoc) + nouveauNom + ".nod.xml");

		assocGraphes.remove(ancienNom);
		assocGraphes.put(nouveauNom, g);

		Edi.nos().afficheBase();

	}

	public void retireFen(Container f) {
		fenetres.remove(f);
	}

	/**
	 * On reconstruit les dom et on les écrit respectivement
	 */
	public void sauve() {
		SauveDom s = null;
		org.jdom.Document doc = null;

		// Répertoire de la base : répertoire de travail suivi du nom de la base
		File f = new File(Edi.nos().getRepertoireTravail() + ToolNos.renvoieSeparateurRepertoires() + nom).getAbsoluteFile();
		boolean repExiste = f.exists();
		// Si le répertoire n'existe pas ... on le crée
		if (!repExiste) {
			boolean repCree = f.mkdir();
			if (!repCree) {
				Edi.nos().message("Echec dans la création du répertoire <" + Edi.nos().getRepertoireTravail()
						+ ToolNos.renvoieSeparateurRepertoires() + nom + ">...");
				return;
			}
		}

		// On sauve alors chacun des objets Graphe séparément
		for (String nom : assocGraphes.keySet()) {
			Graphe gr = assocGraphes.get(nom);
			doc = gr.reconstruitDoc(gr.getDocURI());
			s = new SauveDom(doc);
			try {
				// The DTD is referenced one directory above the saved file.
				s.sauveJ(".." + ToolNos.renvoieSeparateurRepertoires() + "edinos.nod.dtd", "graphe");
			} catch (Exception t) {
				Edi.nos().montreInfo(t.toString());
				Edi.nos().message("Erreur pendant la sauvegarde du graphe <" + gr.getNom() + ">...");
				return;
			}
		}

		// On sauve ensuite l'ensemble de nos noeuds simples et l'interface
		doc = ToolNosXML.reconstruitDoc(uriDoc, this);
		s = new SauveDom(doc);
		try {
			s.sauveJ(".." + ToolNos.renvoieSeparateurRepertoires() + "edinos-interface-2.0.dtd", "interface");
		} catch (Exception t) {
			Edi.nos().montreInfo(t.toString());
			Edi.nos().message("Erreur pendant la sauvegarde de l'interface...");
			return;
		}
	}

	public void sauveSous(String nouveauNom) {
		// The base is unregistered under its old name before renaming and registered again after
		// saving.
		Edi.nos().retireBaseCourante();
		setNom(nouveauNom);
		uriDoc = Edi.nos().getRepertoireTravail()
				+ ToolNos.renvoieSeparateurRepertoires() + getNom()
				+ ToolNos.renvoieSeparateurRepertoires() + getNom() + ".int.xml";
		// Every graph file moves into the new base directory.
		for (Graphe g : assocGraphes.values()) {
			g.setDocURI(ToolNos.cheminRep(uriDoc) + g.getNom() + ".nod.xml");
		}
		sauve();
		Edi.nos().setBaseCourante(this);
		Edi.nos().ajouteBaseCourante();
		Edi.nos().montreInfo("Base <" + nouveauNom + "> sauvegardée");
	}
	
	public void setAssocActions(Map<String, Action> a) {
		assocActions = a;
	}

	public void setAssocGraphes(Map<String, Graphe> g) {
		assocGraphes = g;
	}

	public void setAssocNos(Map<String, NoS> n) {
		assocNoS = n;
	}

	public void setNom(String n) {
		nom = n;
	}

	/**
	 * methode qui supprime une action
	 */
	public void supprimeAction(String nomAction) {
		assocActions.remove(nomAction);
	}
	
	public void supprimeSuivants(String nomNos) {
		for (NoS n : assocNoS.values()) {
			if (n.getSuivants().contains(nomNos)) {
				n.removeSuivant(nomNos);
			}
		}
	}

	public void supprimeGraphe(String nomGraphe) {
		Graphe g = assocGraphes.get(nomGraphe);
		// Removes every node reachable from the first node, then deletes the file.
		for (NoS n : g.getPremierNoS().tousLesNoSSuivants()) {
			assocNoS.remove(n.getNom());
		}
		Edi.nos().refreshListeNoS();

		g.supprimeFichier();
		assocGraphes.remove(nomGraphe);

		Edi.nos().afficheBase();
	}

	public Message creeMessage(String nom) {
		// A message starts with no expected facts.
		Message m = new Message(nom);
		m.setBase(this);
		assocActions.put(m.getNom(), m);
		return m;
	}

	public boolean contientMessage(String n) {
		if (assocActions.containsKey(n)) {
			Action a = assocActions.get(n);
			return (a instanceof Message);
		}
		return false;
	}
	
	public Message getMessage(String n) {
		return (Message) assocActions.get(n);
	}
	
	
	public void convertitActionsEn20(){
		// Each call appends the facts again, since convertitEn20 does not clear the list.
		for (Action act : assocActions.values()){
			act.convertitEn20();
		}
	}
}
