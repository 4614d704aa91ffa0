/*
 * Swing delegate that shows a message read-only in the frame's text area, with a single "Vu"
 * button. Clicking "Vu" disposes the window and resumes the engine with a null result, while
 * retour() steps the engine back instead.
 */
package nos.run.edit;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import nos.obj.Message;
import nos.run.Moteur;

/**
 * Fenêtre d'affichage d'un message.
 *
 */
public class FenAfficheDeleg extends FenDialogueDeleg implements IFenDialogue {
  private String texte;

  public FenAfficheDeleg(String t, Container fen) {
    texte = t;
    // The string form drops the first and last characters, e.g. "'Bonjour'" becomes "Bonjour", so
    // t needs at least two characters or substring throws; the trace below still gets the
    // undelimited original t.
    texte = texte.substring(1, t.length() - 1);
    frame = fen;
    init("Affichage");
    getZoneTexte().setEditable(false);
    getBoutonAide().setToolTipText("Pourquoi m'affiche-t-on ce message ?");
    // Tracing and every later engine call happen only when an engine is attached, since
    // getMoteur() is null for frames built without one.
    if (getMoteur() != null)
      getMoteur().traceAffichageMessage(t);
  }

  public FenAfficheDeleg(Message m, Container fen) {
    texte = m.getTexte();
    frame = fen;
    init("Affichage");
    getZoneTexte().setEditable(false);
    getBoutonAide().setToolTipText("Pourquoi m'affiche-t-on ce message ?");
    if (getMoteur() != null)
      getMoteur().traceAffichageMessage(m.getNom());
  }

  /**
   * Construit les boutons de la fenêtre.
   */
  public void construitBoutons() {
    JButton bouton = new JButton("Vu");
    bouton.setName("Vu");
    getPanelBoutons().add(bouton);
    bouton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent evt) {cliqueVu();}
    });
  }

  /**
   * Libellé de la fenêtre.
   * @return le libellé de la fenêtre
   */
  public String libelle() {return "Message";}

  /**
   * Remplit la zone de texte de la fenêtre.
   */
  public void remplitZones() {
    getZoneTexte().append(texte);
  }


  void escape() {
    fermeFenetre();
  }

  protected void cliqueVu() {
    // The window is disposed before the engine resumes, so the engine never runs with the message
    // still on screen.
    dispose();
    if (getMoteur() != null) getMoteur().retourne(null);
  }

  public void retour() {
    dispose();
    Moteur m = getMoteur();
    if (m != null) m.back();
  }
}
