/*
 * Runs one revision session at a time through a lazily created shared instance: it queues
 * MoteurBilan examples, records a text history, opens internal frames that ask the user about each
 * example, and gets the answers back through retourne. Whether exAsoumettre is null tells retourne
 * if it is handling a submission or a plain revision step. operateurA1, operateurA2 and creeRegle
 * read node names from the revision engine's fact base, build a new rule text for the current NoS
 * and log the old and new rules. Each then calls reviseNoduleAvecRegle, which compares
 * explorations under the old and new rules before it commits the change. operateurA2 uses
 * exSoumis, so a submission through soumet must have run first.
 */
package nos.revinos;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SortedSet;

import javax.swing.JInternalFrame;

import nos.edit.FenEdiNoS;
import nos.obj.Edi;
import nos.obj.NoS;
import nos.run.Bilan;
import nos.run.InterfaceRevi;
import nos.run.Memoire;
import nos.run.Moteur;
import nos.run.MoteurBilan;
import nos.run.NoSException;
import nos.run.edit.FenTexte;
import nos.utils.ToolNos;

public class Revi {
	/**
	 * Created on the first call to nos() and reused after that.
	 */
	private static Revi instance; 
	/**
	 * Appended to by ajouteHistorique, retourne and transcritExemples, and shown in full by
	 * clotSes and echecRev.
	 */
	private String historiqueSession;
	/**
	 * exAsoumettre is null when no submission is running, and retourne and getExempleEnCours
	 * branch on that; exAvalider is a first-in first-out queue read by nouvelExCourant; exValides
	 * collects each example answered during revision.
	 */
	private List<MoteurBilan> exAsoumettre,
				exValides,
				exAvalider,
				exDejaSoumis;
	/**
	 * exSoumis is the example that continueSoumission last took from exAsoumettre; exCourant is
	 * the example under revision.
	 */
	private MoteurBilan exSoumis,
				exCourant;
	/**
	 * The engine that receives the end-of-submission answers; each public entry point replaces it.
	 */
	private Moteur filRevision;
	/**
	 * Counts rejected submissions since lance; a later acceptance with more than one rejection
	 * interrupts the session through casAVoir.
	 */
	private int verrou;
	/**
	 * Only init assigns it, to false; when true, retourne sends answers to retourneSoumGen.
	 */
	private boolean generalise;
	/**
	 * Opened on demand by ouvreFenSessions and dropped by fermeFenSessions.
	 */
	private FenSessions fenSessions;
	
	// construction
	public static Revi nos() {
		if (null == instance) {
			instance = new Revi();
		} 
		return instance;
	}
	/**
	 * init does not touch fenSessions, so later calls to init keep any open sessions window.
	 */
	private Revi(){
		init();
		fenSessions = null;
	}
	
	// mutateurs
	public void ajouteHistorique(String s){
		// Each entry gets a separator line in front of it; callers end their text with a newline.
		historiqueSession = historiqueSession 
							+ "------------------------------------------------------------------\n"
							+ s;
	}
	private void annuleSes(){
		System.out.println("interruption annuleSes");
		InterfaceRevi.revisionInterrompue(filRevision);
	}
	private void casAVoir(){
		System.out.println("interruption casAVoir");
		InterfaceRevi.revisionInterrompue(filRevision);
	}
	/**
	 * Requires fenSessions to be open, since it closes the current session there first, then lists
	 * the validated examples and shows the whole history.
	 */
	private void clotSes(){
		fenSessions.termineSessionEnCours();
		
		transcritExemples();
		FenTexte f = new FenTexte(
				nos().getHistoriqueSession(),
				"Révision validée", 
				"Révision", 
				Edi.nos().getBaseCourante().getNom(), 
				"rev");
		f.setSize(500, 350);
		Edi.nos().getBaseCourante().ajouteFen(f);
		((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrame(f);
	}
	/**
	 * A NoS whose action is terminal gets a window that asks for validation of that action;
	 * otherwise the action name stays empty and the window asks the user to clear up the
	 * situation.
	 */
	private void continueRevision(){
		String ch = "Poursuit avec l'exemple :\n";
		ch += exCourant.chaineResultat() + "\n";
		ajouteHistorique(ch);
		String nomAct = "";
		if (exCourant.getNoS().actionTerminale()){
			nomAct = exCourant.getNoS().getActions();
		}
		JInternalFrame f;
		if (!nomAct.isEmpty()){
			f = new FenSoumissionExemple3(
					exCourant, 
					nomAct, 
					"Situation à valider");
		} else {
			f = new FenSoumissionExemple2(
					exCourant, 
					nomAct, 
					"Situation à éclaircir");
		}
		filRevision.getNoS().getBase().ajouteFen(f);
		((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrame(f);
		f.setVisible(true);
	}
	/**
	 * Takes the head of the queue, so the list must not be empty here; the two duplicate checks
	 * answer for the user by calling retourne, which may come back here for the next example.
	 */
	private void continueSoumission(){
		String ch = "";
		if (exAsoumettre != null){
			exSoumis = exAsoumettre.remove(0);
		}
		// comparaison avec l'exemple courant, puis avec les exemples validés
		if (exCourant != null) {
			System.out.println(exCourant.chaineResultat());
			System.out.println(exSoumis.chaineResultatVirgule());
			// A substring test: the submitted example is rejected when its comma form already
			// appears in the current example's result.
			if (exCourant.chaineResultat().contains(exSoumis.chaineResultatVirgule())){
				ch = "Exemple non soumis :\n";
				ch += exSoumis.chaineResultatPlusAction() + "\n";
				ajouteHistorique(ch);
				retourne("rejetteExemple");
				return;
			}
		}
		// A submitted example whose result is contained in an already validated one is accepted
		// without asking.
		for (MoteurBilan ex : exValides) {
			if (ex != null){
				if (ex.chaineResultat().contains(exSoumis.chaineResultat())){
					ch = "Exemple non soumis :\n";
					ch += exSoumis.chaineResultatPlusAction() + "\n";
					ajouteHistorique(ch);
					retourne("accepteExemple");
					return;
				}			
			}
		}
		// plus qu'à afficher le suivant...
		String nomAct = exSoumis.getNoS().getActions();
		ch = "Exemple soumis :\n";
		ch += exSoumis.chaineResultatPlusAction() + "\n";
		ajouteHistorique(ch);
		FenSoumissionExemple f = new FenSoumissionExemple(
				exSoumis, 
				nomAct,
				// titre
				"Une question...");
		filRevision.getNoS().getBase().ajouteFen(f);
		((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrame(f);
		f.setVisible(true);
	}
	/**
	 * Shown when a candidate rule changes nothing in the exploration.
	 */
	private void echecRev(){
		FenTexte f = new FenTexte(
				nos().getHistoriqueSession(),
				"La révision a échoué", 
				"Révision", 
				"échec", 
				"rev");
		f.setSize(500, 350);
		Edi.nos().getBaseCourante().ajouteFen(f);
		((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrame(f);
	}
	/**
	 * Queues the new examples behind those already waiting; if the queue is still empty, only a
	 * message is shown and no window opens.
	 */
	private void etapeSuivante(List<MoteurBilan> col){
		exAvalider.addAll(col);             
		MoteurBilan nouv = nouvelExCourant();
		if (nouv == null){
			Edi.nos().message("Anomalie - etapeSuivante");
			return;
		}
		exCourant = nouv;
		continueRevision();
	}
	private Moteur getExempleEnCours(){
		if (exAsoumettre == null){
			return exCourant;
		} 
		return exSoumis;
	}
	
	//accesseurs
	public String getHistoriqueSession() {
		return historiqueSession;
	}
	public void init(){
		historiqueSession = "";
		exAvalider = new ArrayList<MoteurBilan>();
		exValides = new ArrayList<MoteurBilan>();
		exCourant = null;
		filRevision = null;
		exDejaSoumis = new ArrayList<MoteurBilan>();
		verrou = 0;
		generalise = false;
	}
	private void majExAvalider(List<MoteurBilan> col){
		for (MoteurBilan c : col){
			c.chaineResultat();
			for (MoteurBilan bilan : exAvalider) {
				
			}
		}
	}
	/**
	 * Removes from the front, so examples are reviewed in the order they were queued.
	 */
	private MoteurBilan nouvelExCourant(){
		if (exAvalider.isEmpty()){
			return null;
		}
		return exAvalider.remove(0);
	}
	/**
	 * Splits the current rule in two on a fact that tells the submitted example apart from the
	 * current one.
	 */
	public void operateurA2(Moteur fil){
		this.filRevision = fil;
		String nomNosCourant = filRevision.getBaseFaits().valeur("nodCourant.nom");
		NoS nosCourant = Edi.nos().getBaseCourante().getNoS(nomNosCourant);
		String nomNosSuivant = filRevision.getBaseFaits().valeur("nodSuivant.nom");
		String nomNosCible = filRevision.getBaseFaits().valeur("nodCible.nom");
		NoS nosCible = Edi.nos().getBaseCourante().getNoS(nomNosCible);
		// recherche du fait qui les distingue
		List<String> faitD1 = new ArrayList<String>();
                // faitD1 holds the facts that only the submitted example has, and faitD2 those
                // that only the current example has.
                for (String fait : exSoumis.getBaseFaits().getFaits()){
                	if (! exCourant.getBaseFaits().getFaits().contains(fait)){
                		faitD1.add(fait);
                	}
                }
		List<String> faitD2 = new ArrayList<String>();
                for (String fait : exCourant.getBaseFaits().getFaits()){
                	if (! exSoumis.getBaseFaits().getFaits().contains(fait)){
                		faitD2.add(fait);
                	}
                }
		String faitD = null;


		// définir l'alternative...
		String nomNosVise = null,
			nomAlterNos = null;
		if (!(faitD1.isEmpty() || faitD1.get(0).isEmpty())){
			faitD = faitD1.get(0);
			nomNosVise = nomNosSuivant;
			nomAlterNos = nomNosCible;
		}
		// Checked second, so faitD2 wins when both lists have facts: with submitted facts {a,b}
		// and current {a,c}, faitD is c and the rule that tests c goes to the target node.
		if (!(faitD2.isEmpty() || faitD2.get(0).isEmpty())){
			faitD = faitD2.get(0);
			nomNosVise = nomNosCible;
			nomAlterNos = nomNosSuivant;
		}
		if (faitD == null){
			Edi.nos().message("Anomalie 1 - opérateurA2");
			return;
		}
                // Elements are the rule text, its premise, its index and its priority, all as
                // strings.
                List<String> col = nos().regleCourante(nosCourant, filRevision.getCible().getBaseFaits());
                String regleActivable = col.get(0);
                String premisse = col.get(1);
                int numRegle = Integer.valueOf(col.get(2));
                int prioriteDepart  = Integer.valueOf(col.get(3));
				String nomAction = Edi.nos().getBaseCourante().getActionQuiRenvoieFait(faitD); 
				if (nomAction.isEmpty()){
					Edi.nos().message("Anomalie 2 - opérateurA2");
					return;
				}
				// With premise p, fact c, target N2 and the default priority 10, this gives "si: p
				// ET c alorsAller: N2;" with no priority written.
				String chaine = "si: " + premisse + " ET " + faitD + " alorsAller: " + nomNosVise;
				if (prioriteDepart == 10){
					chaine += ";\n";
				} else {
					chaine += " priorite: " + prioriteDepart + ";\n";									
				}
				// The alternative fact comes from the action that returns faitD.
				String alterFait = Edi.nos().getBaseCourante().getAction(nomAction).alterFait(faitD);	
				if (alterFait == null){
					// With no alternative fact, the second rule keeps only the premise and gets
					// priority 11, so regleCourante picks it only when the first rule does not
					// apply.
					int newPriorite = prioriteDepart + 1;
					chaine += "si: " + premisse + " alorsAller: " + nomAlterNos + " priorite: " + newPriorite+";\n";
				} else {
					chaine += "si: " + premisse + " ET " + alterFait + " alorsAller: " + nomAlterNos;
					if (prioriteDepart != 10){
						chaine += " priorite: " + prioriteDepart + ";\n";									
					} else {
						chaine += ";\n";
					}
				}
				// On a mismatch it only shows a message; the replace below then leaves the rules
				// as they were.
				if (! nosCourant.getRegles().contains(regleActivable)){
					Edi.nos().message("Anomalie 3 - opérateurA2");
				}
				// String.replace changes every occurrence of the old rule text, not just the
				// first.
				String chaine2 = nosCourant.getRegles().replace(regleActivable, chaine);
				nos().ajouteHistorique("PARCOURS : " + filRevision.getBaseFaits().ligneParcours() + "\n");
				nos().ajouteHistorique("corriger_règles (" + nomNosCourant + ", " + nomNosCible
						+ ") : remplaceRègle.\nANCIENNES : \n" + nosCourant.getRegles()
						+ "\nNOUVELLES : \n" + chaine2 + "\n");
				nos().majReglesRevues(nomNosCourant, null);
				// Places the target node 70 to the right of and 50 below the current one, written
				// as "x@y".
				nosCible.setPosition(
						String.valueOf(nosCourant.getPosX() + 70) + "@" + String.valueOf(nosCourant.getPosY() + 50));
				nosCourant.addSuivant(nosCible.getNom());
				nos().reviseNoduleAvecRegle(nosCourant, chaine2);
	}
	/**
	 * Among the "si:" rules whose formula holds in baseFaits, and the "aller:" rules, keeps the
	 * one with the lowest priority. A rule without "priorite:" counts as 10, and the strict test
	 * keeps the earlier rule on a tie. For "si: a alorsAller: X;" with a true, followed by "aller:
	 * Y priorite: 5;", Y wins with an empty premise.
	 */
	public List<String> regleCourante(NoS nosCourant, Memoire baseFaits){
		String regleCourante = ""; 
		String premisse = "";
		int numRegle = 0;
		int priorite = 100;
		List<List<String>> st = ToolNos.asStructureSyntaxe(nosCourant.getRegles());
		for (List<String> elem : st){
			// dissection de règle
			if (elem.get(0).equals("si:")) {
				try {
					// A rule that throws during evaluation is skipped.
					if (baseFaits.evalueFormule(ToolNos.analyseFormule(elem))) {
						int p = elem.lastIndexOf("priorite:");
						int prioriteLocale = 10;
						if (p != -1){
							prioriteLocale = new Integer(elem.get(p + 1));
						}
						if (prioriteLocale < priorite) {
							regleCourante = ToolNos.construitRegleAvecCollection(elem);
							//recalculer la précondition
							premisse = ToolNos.analyseFormule(elem);							
							// lastIndexOf matches by equality, so a rule that appears twice gives
							// the index of its last copy.
							numRegle = st.lastIndexOf(elem);
							priorite = prioriteLocale;
						}
					}
				} catch (NoSException e) {
					// règle non évaluable : ignorée
					e.printStackTrace();
				}
			} 
			if (elem.get(0).equals("aller:")){
				int p = elem.lastIndexOf("priorite:");
				int prioriteLocale = 10;
				if (p != -1){
					prioriteLocale = new Integer(elem.get(p + 1));
				}
				if (prioriteLocale < priorite) {
					regleCourante = ToolNos.construitRegleAvecCollection(elem);
					//recalculer la précondition
					premisse = "";							
					numRegle = st.lastIndexOf(elem);
					priorite = prioriteLocale;
				}
			} 
		}
		// If no rule matched, the result is two empty strings, "0" and "100".
		if (regleCourante.isEmpty()){
			Edi.nos().message("Anomalie - regleCourante");
		}
		return Arrays.asList(regleCourante, 
				premisse, 
				String.valueOf(numRegle),
				String.valueOf(priorite));
	}
	/**
	 * Gets the user's answer; null cancels the session, and any other value is logged before it is
	 * dispatched.
	 */
	public void retourne(String fait){
		System.out.println("Revi : retourne(" + fait + ")");
		String ch;
		if (fait == null){
			ch = "Annulation...";
		} else {
			ch = fait;
		}
		historiqueSession += ch + "\n";
		if (fait == null){
			annuleSes();
			return;
		}
		if (exAsoumettre == null){
			retourneRevision(fait);
		} else {
			if (generalise){
				retourneSoumGen(fait);
			} else {
				retourneSoumission(fait);
			}
		}
	}
	/**
	 * Both answers move exCourant into exValides; a rejection only adds a message, and the session
	 * closes once the queue is empty.
	 */
	private void retourneRevision(String fait){
		if (fait.equals("rejetteExemple")){
			Edi.nos().message("Ce cas de révision a été enregistré dans la fenêtre des sessions de révision. Vous pourrez le réviser plus tard...");
		}
		exValides.add(exCourant);
		MoteurBilan nouv = nouvelExCourant();
		if (nouv == null){
			clotSes();
		} else {
			exCourant = nouv;
			continueRevision();
		}
	}
	private void retourneSoumGen(String fait){
		System.out.println("interruption retourneSoumGen");
		InterfaceRevi.revisionInterrompue(filRevision);
	}
	/**
	 * A rejection goes on to the next submission, or tells the engine to drop the next node when
	 * none are left; an acceptance ends the submission unless more than one rejection came before
	 * it.
	 */
	private void retourneSoumission(String fait){
		if (fait.equals("rejetteExemple")){
			// Only shows a warning when a queued example contains the rejected one.
			for (MoteurBilan ex : exAvalider) {
				if (ex != null){
					if (ex.chaineResultat().contains(exSoumis.chaineResultat())){
						Edi.nos().message("Anomalie - retourneSoumission");
					}
				}
			}
				verrou ++;
				if (exAsoumettre.isEmpty()){
					exAsoumettre = null;
					filRevision.retourne("nodSuivantAoublier");
				} else {
					continueSoumission();
				}
			
		}
		if (fait.equals("accepteExemple")){
			List<MoteurBilan> col = Arrays.asList(exSoumis);			
			majExAvalider(col);
			if (verrou > 1) {
				casAVoir();
				return;
			}
			exAsoumettre = null;
			// on prévient le moteur principal que la soumission est terminée
			filRevision.retourne("");
		}
	}
	/**
	 * Runs a Bilan from the first NoS of the graph up to nosCourant. It then explores onward once
	 * with the old rules and once with the new ones and compares the two crdu sets. Equal sets
	 * mean the revision failed and the rules stay as they were. Otherwise the lost and gained
	 * examples are logged, the rule is committed and the gained examples are queued for review.
	 */
	public void reviseNoduleAvecRegle(NoS nosCourant, String regle){
		
        NoS nosInit = Edi.nos().getBaseCourante().getGrapheQuiContientNos(nosCourant.getNom()).getPremierNoS();
		if (nosInit == null){
			Edi.nos().message("Anomalie - reviseNoduleAvecRegle");
		}
		Bilan departAvant = new Bilan();
		departAvant.lance(nosInit, nosCourant);
		// Duplicated before any exploration, so both runs start from the same state.
		Bilan departApres = departAvant.duplique();
		
		// A separate NoS holds the candidate rules, so nosCourant changes only after the
		// comparison shows a difference.
		NoS n = new NoS(nosCourant.getNom());
		n.setActions(nosCourant.getActions());
		n.setRegles(nosCourant.getRegles());
		n.setBase(nosCourant.getBase());
		
		
		Bilan explorAvant = departAvant.poursuitAvec(n);
		SortedSet<String> avant = explorAvant.crdu();
		
		n.setRegles(regle);
		
		
		Bilan explorApres = 
				departApres.poursuitAvec(n);
		SortedSet<String> apres = explorApres.crdu();
		
		if (apres.equals(avant)){
			echecRev();
		} else {
			String texte = "EN MOINS :\n";
			// Examples are told apart by their result strings.
			List<MoteurBilan> explorMoins = new ArrayList<MoteurBilan>();
			for (MoteurBilan c : explorAvant.getMoteurBilans()){
				if (! apres.contains(c.chaineResultat())){
					explorMoins.add(c);
					texte += c.chaineResultat() + 
							"\n";
				}
			}
			texte += "\nEN PLUS :\n";
			List<MoteurBilan> explorPlus = new ArrayList<MoteurBilan>();
			for (MoteurBilan c : explorApres.getMoteurBilans()){
				if (! avant.contains(c.chaineResultat())){
					explorPlus.add(c);
					texte += c.chaineResultat() + 
							"\n";
				}
			}
			nos().ajouteHistorique(texte);
			nosCourant.setRegles(regle);
			nos().majExAvalider(explorMoins);
			nos().etapeSuivante(explorPlus);
		}
	}
	/**
	 * Keeps a reference to the caller's list, so each submission removes an element from that
	 * list.
	 */
	public void soumet(List<MoteurBilan> exs, Moteur fil){
		String texte = "A SOUMETTRE : \n";
		for (MoteurBilan c : exs){
			texte += c.chaineResultatPlusAction() + "\n";
		}
		nos().ajouteHistorique(texte);
		exAsoumettre = exs;
		filRevision = fil;
		continueSoumission();
	}
	/**
	 * The header gets a separator; each example line after it does not.
	 */
	private void transcritExemples() {
		ajouteHistorique("EXEMPLES VALIDÉS : \n");
		for (MoteurBilan ex : exValides){
			historiqueSession += ex.chaineResultat() + "\n";
		}
	}

	/**
	 * The fact base is duplicated, so later changes in the target engine do not reach exCourant;
	 * verrou restarts at zero.
	 */
	public void lance(Moteur moteurCible, Moteur moteurRev){
		filRevision = moteurRev;
		exCourant = new MoteurBilan(moteurCible.getNoS(), moteurCible.contexte);
		exCourant.setBaseFaits(moteurCible.getBaseFaits().duplique());
		verrou = 0; 
	}
	/**
	 * Points the current rule at the target node instead of the next one by replacing the name
	 * inside the rule text.
	 */
	public void operateurA1(Moteur fil){
		this.filRevision = fil;
		String nomNosCourant = filRevision.getBaseFaits().valeur("nodCourant.nom");
		NoS nosCourant = Edi.nos().getBaseCourante().getNoS(nomNosCourant);
		String nomNosSuivant = filRevision.getBaseFaits().valeur("nodSuivant.nom");
		String nomNosCible = filRevision.getBaseFaits().valeur("nodCible.nom");
		NoS nosCible = Edi.nos().getBaseCourante().getNoS(nomNosCible);
                List<String> col = nos().regleCourante(nosCourant, filRevision.getCible().getBaseFaits());
                String regleActivable = col.get(0);
                int numRegle = Integer.valueOf(col.get(2));
				// Every occurrence of the name is replaced: "si: a alorsAller: N1;" with N1
				// changed to N5 gives "si: a alorsAller: N5;".
				String chaine2 = regleActivable.replace(nomNosSuivant, nomNosCible);
			if (! nosCourant.getRegles().contains(regleActivable)){
				Edi.nos().message("Anomalie - operateurA1");
			}
			String chaine3 = nosCourant.getRegles().replace(regleActivable, chaine2);
			nos().ajouteHistorique("PARCOURS : " + filRevision.getBaseFaits().ligneParcours() + "\n");
			nos().ajouteHistorique("corriger_règles (" + nomNosCourant + ", " + nomNosCible
					+ ") : modifieRègle.\nANCIENNES : \n" + nosCourant.getRegles()
					+ "\nNOUVELLES : \n" + chaine3 + "\n");
			nos().majReglesRevues(nomNosCourant, null);
			nosCible.setPosition(
					String.valueOf(nosCourant.getPosX() + 70) + "@" + String.valueOf(nosCourant.getPosY() + 50));
			nosCourant.addSuivant(nosCible.getNom());
			nos().reviseNoduleAvecRegle(nosCourant, chaine3);
	}
	private void majReglesRevues(String nomNosCourant, List<String> assoc) {
	}
	/**
	 * Adds a rule that leads from the current node to the target node.
	 */
	public void creeRegle(Moteur fil){
		this.filRevision = fil;
		String chaine = "";
		String nomNosCourant = filRevision.getBaseFaits().valeur("nodCourant.nom");
		NoS nosCourant = Edi.nos().getBaseCourante().getNoS(nomNosCourant);
		String nomNosCible = filRevision.getBaseFaits().valeur("nodCible.nom");
		NoS nosCible = Edi.nos().getBaseCourante().getNoS(nomNosCible);
		
		System.out.println("nosCourant = " + nomNosCourant + " - nosCible = " + nomNosCible);

		List<String> histo = filRevision.getCible().getBaseFaits().getListeHistorique();
		// Takes the fact after " -> " on the last line of the target engine's history.
		String ligneHisto = histo.get(histo.size()-1);
		String[] st = ligneHisto.split(" -> ");
		String fait = "";
		if (st.length > 1){
			fait = st[1];			
		}
		if (fait.isEmpty()){
			List<String> colFaits = nosCourant.tousLesFaitsAttendus();
			// With more than two expected facts the rule is unconditional; otherwise the loop
			// keeps the negation of the last non-empty fact, and the rule text stays empty if
			// there is none.
			if (colFaits.size() > 2) {
				chaine = "aller: " + nomNosCible + ";\n";
			} else {
				for (String f : colFaits) {
					if (!f.isEmpty()) {
						chaine = "si: NON(" + f + ") alorsAller: " + nomNosCible + ";\n";
					}
				}
			} 			
		} else {
			chaine = "si: " + fait + " alorsAller: " + nomNosCible + ";\n";
		}
		String choix = nosCourant.getRegles();
		// Rules that end in ";" get a newline, rules that end in neither ";" nor a newline get
		// ";\n", and rules that end in a newline are left as they are.
		if (! choix.isEmpty()){
			if (choix.endsWith(";")){
				chaine = "\n" + chaine;
			} else if (choix.charAt(choix.length()-1) != '\n'){
				chaine = ";\n" + chaine;
			}
		}
		String newRegle = choix + chaine;
		nos().ajouteHistorique("PARCOURS : " + filRevision.getBaseFaits().ligneParcours() + "\n");
		nos().ajouteHistorique(
				"corriger_règles (" +
						nomNosCourant + ", " 
						+ nomNosCible 
						+ ") : créeRègle.\nANCIENNES:\n" 
						+ nosCourant.getRegles()
						+ "\nNOUVELLES:\n" 
						+ newRegle 
						+ "\n"
						);
		nosCible.setPosition(
				String.valueOf(nosCourant.getPosX() + 70) 
				+ "@" 
				+ String.valueOf(nosCourant.getPosY() + 50));
		nosCourant.addSuivant(nosCible.getNom());
		nos().reviseNoduleAvecRegle(nosCourant, newRegle);
	}

	/**
	 * The window is created once with a fixed size and position; every call then updates the
	 * session state.
	 */
	public void ouvreFenSessions(Moteur m, Sessions.Statut st) {
		if (fenSessions == null){
			fenSessions = new FenSessions();
			fenSessions.setSize(400, 120);
			fenSessions.setLocation(13, 464);
			Edi.nos().getBaseCourante().ajouteFen(fenSessions);
			((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrameSansPositionner(fenSessions);
			fenSessions.setVisible(true);
		}
		fenSessions.majSession(m, st);
	}

	/**
	 * Only drops the reference, so the next ouvreFenSessions opens a new window.
	 */
	public void fermeFenSessions() {
		fenSessions = null;
	}

}
