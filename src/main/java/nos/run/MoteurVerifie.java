/*
 * Walks the rule tree to check it rather than run it. Each action handler only looks its target up
 * through Edi.nos(), and when the target is missing it adds an error to ErreursVerif under the
 * current node's name. Jumps, conditional or not, are recorded without evaluating any formula.
 * suiteDeclenche then starts a fresh MoteurVerifie on every recorded node, sharing the same
 * ErreursVerif and baseFaits, so errors from the reachable tree collect in one place. In the
 * ControleNoS context only the current node is checked.
 */
package nos.run;

import nos.obj.Edi;
import nos.obj.Message;
import nos.obj.NoS;
import nos.obj.Procedure;
import nos.obj.Question;
import nos.utils.ToolNos;

// variante du moteur servant à contrôler l'arbre lors des tests

public class MoteurVerifie extends Moteur  {
  
  private static final long serialVersionUID = 1L;
  /**
   * Passed to each engine spawned in suiteDeclenche through setErreursVerif, so one object gathers
   * the errors of the whole walk.
   */
  private ErreursVerif erreursVerif = new ErreursVerif ();
  

  public MoteurVerifie (NoS nos) {
    super (nos, null, null);    
  }
   

  public MoteurVerifie (NoS nos, Contexte ctxt) {
    super (nos, ctxt, null);    
  }
   

// action // ////////////////////////////////////////////////////////////////// 

  protected void afficher (String s) {
    Message m = null;
    
    m = Edi.nos().getMessage (s);
      
    if (m == null)
      erreursVerif.ajouteData (nos.getNom(), 
              "le message <" + s + "> n'est pas répertoriée...");
  }

  
  protected void afficherTexte (String s) {
    // c'est bon...
  }
  
  
  protected void ajouteErreur (String s) {
    erreursVerif.ajouteData (nos.getNom(), s);
  }

  
  protected void aller (String nomNos, String p) {

    // An empty name is reported as unfindable; an empty priority counts as 0, and any other p must
    // parse as an integer. A node reached twice keeps the smaller priority: stored 3 and then 1
    // keeps 1, stored 1 and then 3 keeps 1.
    if (nomNos == null || nomNos.isEmpty()) {
      objetIntrouvable ("nos");
      return;
    }
    if (p.length() == 0)
      p = "0";
    
    NoS n = null;
    n = Edi.nos().getNoS (nomNos);
    if (n == null)
      erreursVerif.ajouteData (nos.getNom(), 
              "le nos <" + nomNos + "> est inconnu...");   
    else {
      Integer i = Integer.valueOf (p); 
      if (assocChoix.containsKey(n)) {
        if (assocChoix.get(n).compareTo(i) > 0)
          assocChoix.put (n, i);
      }
      else
        assocChoix.put (n, i);
    }
  }
  
 
  protected void declencher (String s) {
    NoS n = null;
    n = Edi.nos().getNoS (s);
    if (n == null)
      erreursVerif.ajouteData (nos.getNom(), 
              "le nos <" + s + "> est inconnu...");
  }
  
  
  protected void demander (String s) {
    Question q = null;
    q = Edi.nos().getQuestion (s);
    
    if (q == null)
      erreursVerif.ajouteData (
          nos.getNom(), 
          "la question <" + s + "> n'est pas répertoriée...");
  }
 
  
  protected void evaluer (String s) {
    Procedure p = null;
    p = Edi.nos().getProc (s);
    
    if (p == null)
      erreursVerif.ajouteData (
          nos.getNom(), 
          "la procédure <" + s + "> n'est pas répertoriée...");
  }
  
  
  protected void evaluer (String s, String par) {
    Procedure p = null;
    
    if (s == null || s.isEmpty()) {
      objetIntrouvable ("procédure");
      return;
    }
    p = Edi.nos().getProc (s);
    
    if (p == null)
      erreursVerif.ajouteData (
          nos.getNom(), 
          "la procédure <" + s + "> n'est pas répertoriée...");
  }
  
  
  protected void objetIntrouvable (String s) {
    erreursVerif.ajouteData (
        nos.getNom(), 
        s + " introuvable, vérifiez la syntaxe...");
  }
  
  
  /**
   * None of the checking handlers call continueActions, so this override moves on after each
   * action and the whole list is checked in one pass.
   */
  protected void executeActionSuivante () {
    super.executeActionSuivante ();
    continueActions ();    
  }
  
  
//  siAlors...  //////////////////////////////////////////////////////////////

  protected void siAlorsAller (String f, String nomNos, String p) {

    // The formula f is never evaluated: each conditional target is handled like an unconditional
    // one, so every branch of a test gets checked.
    if (nomNos == null || nomNos.isEmpty()) {
      objetIntrouvable ("nos");
      return;
    }

    if (p.length() == 0)
      p = "0";

    NoS n = null;
    n = Edi.nos().getNoS (nomNos);
    if (n == null)
      erreursVerif.ajouteData (nos.getNom(), 
              "le nos <" + nomNos + "> est inconnu...");   
    else {
      Integer i = Integer.valueOf (p); 
      if (assocChoix.containsKey(n)) {
        if (assocChoix.get(n).compareTo(i) > 0)
          assocChoix.put (n, i);
      }
      else
        assocChoix.put (n, i);
    }
  }

  
  protected void suiteDeclenche () {
    // Comments are stripped before the rules are tested for emptiness and executed.
    String regles = ToolNos.retireCommentaires (nos.getRegles ());
    if (regles.length() > 0) {
      executeChoix (regles);
    }
    // Outside ControleNoS, each chosen node gets its own engine; these share errors and baseFaits
    // but start with their own choices.
    if (contexte != Contexte.ControleNoS) {
      for (NoS n : assocChoix.keySet ()) {
        MoteurVerifie m = new MoteurVerifie (n);
        m.setErreursVerif (erreursVerif);
        m.declencheAvec (baseFaits);
      }
    }
  }


  public ErreursVerif getErreursVerif () {
    return erreursVerif;
  }

  
  public void setErreursVerif (ErreursVerif e) {
    erreursVerif = e;
  }
  
}

//  fin MoteurVerifie
