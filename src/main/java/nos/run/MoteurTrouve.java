package nos.run;

import nos.obj.Edi;
import nos.obj.NoS;

// variante du moteur servant à parcourir l'arbre par chaine arrière
//   -> ne fonctionne que sur les formules qui peuvent être évaluées avec les faits connus

public class MoteurTrouve extends Moteur  {

  private static final long serialVersionUID = 1L;

  public MoteurTrouve (NodMem nos) {
    super (nos, null, null);
  }
  
  
  
//  if  /////////////////////////////////////////////////////////////////////

  protected void aller (String nomNos, String p) {

    // An empty priority counts as 0; any other non-numeric text throws NumberFormatException.
    if (p.length() == 0)
      p = "0";
    // Only valid when the current node is a NodMem; a later rule for the same successor overwrites
    // the earlier priority.
    NodMem n = ((NodMem)nos).nodSuivantDeNom (nomNos);   
    Integer i = Integer.valueOf (p);   
    assocChoix.put (n, i);
  }
  
  
//  init ////////////////////////////////////////////////////////////////////

  public void declencheAvec (Memoire mem) {

    baseFaits = mem;
    baseFaits.ajouteParcours (nos.getNom());

    // évaluation de toutes les actions
    continueActions ();
  }
  

  public String retour () {
    return getNoS().getNom ();
  }
  
  
//  siAlors...  //////////////////////////////////////////////////////////////

  protected void siAlorsAller (String f, String nomNos, String p) {
    if (p.length() == 0)
      p = "0";
    
    boolean b = false;
    // evalue la condition
    try {
      // An evaluation failure is reported and the condition is then treated as false.
      b = baseFaits.evalueFormule (f);
    } catch (NoSException e) {
      e.printStackTrace();
      Edi.nos().message ("Anomalie dans l'évaluation de la formule.");
    }
    // si elle est vraie, on conserve le choix de décodage
    if (b) {
      NodMem n = ((NodMem)nos).nodSuivantDeNom (nomNos);   
      Integer i = Integer.valueOf (p);   
      assocChoix.put (n, i);
    }
  }

  
  /**
   * Walks forward with the same memory, one node at a time, until no successor is chosen; retour
   * then gives the node where it stopped.
   */
  protected void suiteDeclenche () {
    if (nos.getRegles().length() > 0) {
      executeChoix (nos.getRegles());
    }
    NoS suivant = choixSuivant ();
    if (suivant != null) {
      init (suivant);
      declencheAvec (baseFaits);
    } else
      finit ();
    
  }
  
  
  // ne fait rien, mais peut être surchargée...
  protected void finit () {    
  }
  
}

//  fin MoteurTrouve
