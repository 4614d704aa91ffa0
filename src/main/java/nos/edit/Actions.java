package nos.edit;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

import nos.edit.html.FenMessage;
import nos.edit.html.FenQuestion;
import nos.obj.Action;
import nos.obj.Edi;
import nos.obj.FaitAttendu;
import nos.obj.Message;
import nos.obj.Procedure;
import nos.obj.Question;

/**
 * Stocke les actions d'une base de règles.
 * Type de données utilisée pour l'affichage d'un <code>TableModel</code> dans un <code>JTable</code>
 * avec ici la liste des actions.
 */
public class Actions extends AbstractTableModel {

  public enum TypeAction { Procédure, Question, Message }
  
  private String[] colonnes = {"Nom", "Type"};
  /**
   * Parallel to listeTypes: index i in both lists describes the same table row, so every add and
   * clear must touch both.
   */
  private List<Map.Entry<String, Action>> listeActions = new ArrayList<>(); // Action(Nom, Action)
  private List<TypeAction> listeTypes = new ArrayList<>();

  public int getColumnCount() { return colonnes.length; }
  public int getRowCount() { return listeActions.size(); }

  public Object getValueAt(int i , int j) {
    switch(j) {
      case 0:
        return listeActions.get(i).getKey();
      case 1:
        // Relies on listeTypes having an entry at row i; otherwise get throws.
        switch (listeTypes.get(i)) {
          case Procédure:
            return "Procédure";
          case Question:
            return "Question";
          case Message:
            return "Message";
          default:
            return "";
        }
      default:
        return null;
    }
  }
  
  /**
   * Rows are read-only here; editing goes through the window opened by ouvre.
   */
  @Override
  public boolean isCellEditable(int row, int col) { return false; }
  
  @Override
  public void setValueAt(Object value, int row, int col) { }
  
  /**
   * Nom de la colonne.
   * @param c   Numéro de la colonne.
   * @return    Nom de la colonne.
   */
  public String getColumnName(int c) {
    return colonnes[c];
  }
  
  /**
   * Ouverture dans une nouvelle fenêtre pour visualisation et édition
   * de l'action de numéro de ligne donnée.
   * @param i   Numéro de la ligne dans la table.
   * @param fa  Fenêtre des actions appelante.
   */
  public void ouvre(int i, FenActions fa) {
    Action act = listeActions.get(i).getValue();
    // Matches the exact class name only, so a subclass of Question, Message or Procedure opens no
    // window.
    if ("nos.obj.Question".equals(act.getClass().getName())) {
      FenQuestion f = new FenQuestion((Question)act, fa);
      act.getBase().ajouteFen(f);
      ((FenEdiNoS)Edi.nos().fen()).ouvreInternalFrame(f);
      f.init();
    }
    if ("nos.obj.Message".equals(act.getClass().getName())) {
      FenMessage f = new FenMessage((Message)act);
      act.getBase().ajouteFen(f);
      ((FenEdiNoS)Edi.nos().fen()).ouvreInternalFrame(f);
      f.init();
    }
    if ("nos.obj.Procedure".equals(act.getClass().getName())) {
      FenProcedure f = new FenProcedure((Procedure)act, fa);
      act.getBase().ajouteFen(f);
      ((FenEdiNoS)Edi.nos().fen()).ouvreInternalFrame(f);
      f.init();
    }
  }
  
  /**
   * Ajoute une action (procédure, question ou message) à la liste.
   * @param action  Action (procédure, question ou message).
   */
  public void ajouteAction( Action action ) {
    // The key is the name read at insertion time; a later rename of the action changes neither the
    // key nor column 0.
    listeActions.add(new AbstractMap.SimpleEntry<>(action.getNom(), action));
    if ("nos.obj.Question".equals(action.getClass().getName()))
      listeTypes.add(TypeAction.Question);
    else if ("nos.obj.Message".equals(action.getClass().getName()))
      listeTypes.add(TypeAction.Message);
    else if ("nos.obj.Procedure".equals(action.getClass().getName()))
      listeTypes.add(TypeAction.Procédure);
    fireTableDataChanged(); // pour mise à jour de la table
  }
  
  public String getDescription(int i) {
    return listeActions.get(i).getValue().getDescription();
  }
  /**
   * Vide la liste des actions.
   */
  public void vide() {
    listeActions.clear();
    listeTypes.clear();
  }
  
  /**
   * Nom de l'action 
   * @param i   Numéro de la ligne dans la table.
   * @return    Nom de l'action.
   */
  public String nomAction(int i) {
    // Reads the current name from the action itself, which can differ from the stored key shown in
    // column 0.
    return listeActions.get(i).getValue().getNom();
  }

  /**
   * Retourne le numéro de la ligne correspondant a une action 
   * @param act   Action recherchée.
   * @return      Numéro de la ligne, ou -1 si l'action est absente.
   */
  public int numLigne(Action act) {
    Map.Entry<String, Action> m = new AbstractMap.SimpleEntry<>(act.getNom(), act);
    // SimpleEntry equality compares both key and value, so a renamed action no longer matches its
    // stored entry and -1 is returned.
    return listeActions.indexOf(m);
  }
  
  public List<FaitAttendu> getFaitsAttendus(int i) {
    return listeActions.get(i).getValue().getFaitsAttendus();
  }
}
