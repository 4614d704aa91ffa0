/*
 * Runs the rule tree without a user to build a report. Each action records its first expected fact
 * in baseFaits and passes every other expected fact to the Bilan as a branch to explore.
 * Conditions on properties go through detectePropriete, which notes each unseen value/operator
 * pair and answers false. declenche and finit then store that pair in valeursReperees and rerun
 * the choices through relancheChoix. Once no pair is pending, detecteValeur moves spotted values
 * into valeurs one property at a time. The walk ends either at the Bilan's final node (suspend) or
 * at the end of the tree (termine).
 */
package nos.run;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nos.obj.Action;
import nos.obj.Edi;
import nos.obj.Message;
import nos.obj.NoS;
import nos.obj.Procedure;
import nos.obj.Question;

// variante du moteur servant à parcourir tous les arbres => constitution d'un bilan

public class MoteurBilan extends Moteur {
  
  private static final long serialVersionUID = 1L;
  /**
   * Report that receives branches, suspensions and the final result; enrichitBilan and finit call
   * it directly, so it is expected to be set through setBilan before the walk.
   */
  private Bilan                          bilan;
  /**
   * Values taken as holding, per property, each as a [value, operator] pair; ajouteValeur keeps
   * these lists pruned.
   */
  private Map<String, List<List<String>>>  valeurs            = new HashMap<String, List<List<String>>>();    
  /**
   * Every [value, operator] pair met in a condition, per property, without duplicates; a property
   * found here but not in valeurs still has a value to try.
   */
  private Map<String, List<List<String>>>  valeursReperees    = new HashMap<String, List<List<String>>>();
  /**
   * Pair spotted by detectePropriete during the current pass and not yet stored; null means none
   * is pending, and while it is set every later detectePropriete call answers false.
   */
  private String                           proprieteReperee   = null;
  private List<String>                     valeurReperee;

  public MoteurBilan (NoS nos, Contexte ctxt) {
    super(nos, ctxt, null);  
  }

  
  public Map<String, List<List<String>>> getValeurs () {
    return valeurs; 
  }
  
  public void setValeurs (Map<String, List<List<String>>> v) {
    valeurs = v;
  }
  
  
  public Map<String, List<List<String>>> getValeursReperees () {
    return valeursReperees; 
  }
  
  public void setValeursReperees (Map<String, List<List<String>>> v) {
    valeursReperees = v;
  }
  

  
 

//  action  //////////////////////////////////////////////////////////////////
 
  protected void afficher (String nomMess) {

    Message m = null;
    m = Edi.nos().getMessage (nomMess);

    if (m != null) {
      nomActionCourante= nomMess;

      // A given action adds its facts to the report only the first time it runs in this walk;
      // later runs just move on.
      if (! baseFaits.actionDejaExecutee (nomMess))
        enrichitBilan (m, m.formateFaitsAttendus());
      continueActions ();
    }
  }
 

  protected void afficherTexte (String ch) {
    baseFaits.ajoute ("afficher", ch);
    continueActions ();
  }
  
  
  protected void loguer (String ch) {
    baseFaits.ajoute ("loguer", ch);
    continueActions ();
  }


  protected void ajouter (String chaine) {
    if (chaine != null) {
      if (! baseFaits.faitDejaRenvoye ("ajouter", chaine))
        baseFaits.ajoute ("ajouter", chaine);
      continueActions ();
    }
  }
  
  
  public String chaineResultat () {
    // History line built by baseFaits for this engine, with a full stop added unless it is empty.
    String s = baseFaits.ligneHistorique (this); 
    if (s.length() > 0)  s += ".";
    return s;
  }
  
  
  protected void declenche (NoS nos) {    
    // A pending pair is stored and the current node's choices are rerun instead of entering nos,
    // so the condition is tested again with the pair known; while a spotted property still lacks a
    // value, detecteValeur runs first.
    if (proprieteReperee != null) {
      ajouteValeurReperee (proprieteReperee, valeurReperee);
      relancheChoix ();      
    }
    else if ( !valeursReperees.isEmpty() && (valeurs.size() != valeursReperees.size()) )
      detecteValeur ();
    else 
      declencheVraiment (nos);
  }
  
  
  private void declencheVraiment (NoS nos) {
    // Records the node in the path, makes it current and starts it with empty choices and an empty
    // action queue; the Bilan's final node is not executed but handed to bilan.suspend.
    baseFaits.ajouteParcours (nos.getNom());
    this.nos   = nos;
    assocChoix = new HashMap<NoS, Integer> ();
    actionsAFaire = new ArrayList <List<String>> ();
    
    
    if (bilan != null && bilan.getNomNosFinal()!= null && bilan.getNomNosFinal().equals(nos.getNom()))  {
      bilan.suspend (this); 
    }
    else 
      executeActions ();
  }
  
  
  protected void declencher (String nomNos) {
    NoS n = null;
    n = Edi.nos().getNoS (nomNos);
    if (n != null) {  
      // Pushes a new engine holding the current node and context as ancestor, linked to the
      // previous ancestor, so retourDeclenche can come back here; with ancestor A, the chain
      // becomes this, then m, then A.
      Moteur m = new MoteurBilan (nos, contexte);
      m.setAncetre (getAncetre());
      setAncetre (m);
      declenche (n);
    }
  }
  
  
  protected void demander (String nomQuest) {    
    Question ques = null;
    ques = Edi.nos().getQuestion (nomQuest);

    if (ques != null) {
      nomActionCourante= nomQuest;

      if (! baseFaits.actionDejaExecutee (nomQuest))
        enrichitBilan (ques, ques.formateFaitsAttendus());
      continueActions ();
    }
  }
  
  
  /**
   * Each inner list of structureFaits holds the alternative facts for one expected item. The first
   * is added to baseFaits under the action name, and every other one goes to bilan.ajouteBilan as
   * a separate branch. Example: [["a","b","c"]] records (act, "a") and calls ajouteBilan with
   * ["b"], then ["c"]; an empty inner list or an empty structure records (act, "").
   */
  private void enrichitBilan (Action act, List<List<String>> structureFaits) {
    List<List<String>> collecFaits     = new ArrayList<List<String>>();
    List<String>       faitsCourant    = new ArrayList<String> ();

    for (List<String> faits : structureFaits) {
      collecFaits    = new ArrayList<List<String>>();
      faitsCourant   = new ArrayList<String> ();
      
      for (String s : faits) {
        List<String> newCol = new ArrayList<String> ();
        newCol.add (s);
        collecFaits.add (newCol);
      }

      // comporte un choix sur au moins une propriété
      if (collecFaits.size() > 0) {
        // le premier choix = faitsCourant
        faitsCourant = collecFaits.remove (0);           
        
        // les autres provoquent l'ajout d'un bilan        
        for (List<String> colFaits : collecFaits) 
          bilan.ajouteBilan (this, act.getNom(), colFaits);      
      }
      // aucun choix, on ne remonte rien en backtrack
      else 
        faitsCourant.add ("");               
      
      for (String nomFait : faitsCourant)
        baseFaits.ajoute (act.getNom(), nomFait);      
    }
    
    if (structureFaits.size() == 0)
      baseFaits.ajoute (act.getNom(), "");      
  }
 

  protected void evaluer (String nomProc) {
    Procedure proc = null;
    proc = Edi.nos().getProc (nomProc);

    if (proc != null) {
      nomActionCourante= nomProc;

      if (! baseFaits.actionDejaExecutee (nomProc)) 
        enrichitBilan (proc, proc.formateFaitsAttendus());
      continueActions ();
    }
  }


  /**
   * The parameter is ignored; the procedure is handled as by the one-argument form.
   */
  protected void evaluer (String nomProc, String par) {
    evaluer (nomProc);
  }
  
  
  protected void finit () {    
    
    // Same three-way test as declenche, so reaching the end also reruns choices while a pair is
    // pending or a spotted property has no value; only after that is bilan.termine told.
    if (proprieteReperee != null) {
      ajouteValeurReperee (proprieteReperee, valeurReperee);
      relancheChoix ();      
    }
    
    else if ( !valeursReperees.isEmpty() && (valeurs.size() != valeursReperees.size()) )
      detecteValeur ();
    
    else 
      bilan.termine (this); 
  }
   
  
  // teste les valeurs remarquables levées par les choix pour connaître
  // toutes les possibilités et les intégrer au bilan
  private void detecteValeur () {
    // Takes the first spotted property, in HashMap order, that has no value yet, adopts its first
    // spotted pair as holding and reruns the choices; each call handles one property, and
    // declenche or finit call again for the next.
    for (String prop : valeursReperees.keySet()) {
      if (! valeurs.containsKey(prop)) {
        List<List<String>> coll = valeursReperees.get(prop);
        ajouteValeur (prop, coll.get(0));
        relancheChoix ();
        return;
      }
    }
  } 
  
  
  /**
   * Says whether "p op val" counts as true in this walk. Example: the first pass meets the pair,
   * notes it and answers false. On the rerun the pair is known but absent from valeurs, so the
   * answer is still false. After detecteValeur puts it into valeurs, the next rerun answers true.
   */
  public boolean detectePropriete (String p, String val, String op) {
    // propriété déjà présente => on l'avait déjà rencontrée mais cette fois elle 
    // ne déclenche rien (on a maintenant une valeur positive)
    if (proprieteReperee != null)
      return false;
    
    List<String> coll = new ArrayList<String> ();
    coll.add (val);
    coll.add (op);
    
    // nouvelle propriété rencontrée => c'est la valeur qui va être mémorisée
    if (! valeursReperees.containsKey(p)) {
      proprieteReperee = p;
      valeurReperee = coll;
      return false;
    }
    
    // on n'a pas encore rencontré cette valeur
    if (! valeursReperees.get(p).contains(coll)) {
      proprieteReperee = p;
      valeurReperee = coll;
      return false;
    }
    
    // si on a déjà eu la valeur positive, on applique la règle
    if (! valeurs.containsKey(p))
      return false;
    
    return valeurs.get(p).contains (coll);
  }
  
  
  public Bilan getBilan () {
    return bilan;
  }
  

  public void setBilan (Bilan bilan) {
    this.bilan = bilan;
  }
  
  
  /**
   * Clears the pending pair and the choices made so far, then rebuilds them from the same node
   * through suiteDeclenche.
   */
  public void relancheChoix () {
    proprieteReperee = null;
    assocChoix = new HashMap<NoS, Integer> ();
    suiteDeclenche ();
  }
  
  
  protected void retourDeclenche () {
    // Pops the ancestor pushed by declencher: its node becomes current again and its own ancestor
    // takes its place, then processing continues with an empty choice map and queue.
    nos   = getAncetre().getNoS ();
    ancetre = getAncetre().getAncetre();
    assocChoix = new HashMap<NoS, Integer> ();
    actionsAFaire = new ArrayList <List<String>> ();
    continueActions ();
  }
  
  
  public void ajouteValeurReperee (String v, List<String> col) {
    // Appends col only if an equal pair is not already listed; List.contains compares the pairs
    // element by element.
    if (valeursReperees.containsKey(v)) {
      List<List<String>> c = valeursReperees.get(v);
      if (! c.contains(col))
        c.add (col);
      valeursReperees.replace (v, c); 
    }
    else {
      List<List<String>> c = new ArrayList<List<String>> ();
      c.add (col);
      valeursReperees.put (v, c);
    }
  }
 
  
  /**
   * col is [value, operator]; "=" replaces everything known for the property with this pair alone.
   * Any other operator makes values go through Integer.valueOf, so a non-integer value throws
   * NumberFormatException.
   */
  public void ajouteValeur (String v, List<String> col) {
    List<List<String>> c = new ArrayList<List<String>> ();
    c.add (col);
    
    // si on a déjà l'égalité => on ne rajoute rien
    if (col.get(1).equals("=")) 
      valeurs.put (v, c);
    
    else {

      
      // on vérifie les doublons possibles
      if (valeurs.containsKey(v)){
        Boolean remplacer = false;
        Boolean oublier   = false;
        
        // Against each known pair l, a new bound that l already implies is dropped (oublier), a
        // tighter one replaces the list (remplacer), and anything else is appended. Example: known
        // x > 5 and new x > 8 sets remplacer, giving [x > 8]; known x < 5 and new x < 8 sets
        // oublier; equal values set neither flag.
        for (List<String> l : valeurs.get(v)){
          
          // cas des valeurs positives
          if (Integer.valueOf(l.get(0)) < Integer.valueOf(col.get(0))){
            if (l.get(1).equals(col.get(1))){
              if (l.get(1).equals("<") || l.get(1).equals("<="))
                oublier = true;
              if (l.get(1).equals(">"))
                remplacer = true;
            }
            if (l.get(1).equals("<>"))
              if (col.get(1).equals(">") || col.get(1).equals(">="))
                remplacer = true;
          }
          
          // cas des valeurs négatives
          if (Integer.valueOf(l.get(0)) > Integer.valueOf(col.get(0))){
            if (l.get(1).equals(col.get(1))){
              if (col.get(1).equals("<") || col.get(1).equals("<="))
                remplacer = true;
              if (col.get(1).equals(">"))
                oublier = true;
            }
            if (col.get(1).equals("<>"))
              if (l.get(1).equals(">") || l.get(1).equals(">="))
                oublier = true;
          }
        }        
        // remplacer takes precedence over oublier: if both were set, the list is still replaced by
        // col alone.
        if (remplacer) {
          valeurs.replace (v, c);
        }
        if (!oublier && !remplacer) {
          valeurs.get(v).add (col);
        }
      }
      else
        valeurs.put (v, c);
    }
  }
  
}

//  fin MoteurBilan
