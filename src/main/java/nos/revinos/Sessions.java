package nos.revinos;

import java.net.URL;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

import nos.edit.FenEdiNoS;
import nos.obj.Edi;
import nos.run.FenVoirSituation;
import nos.run.Moteur;

/**
 * Rows live in two parallel lists, listeMoteurs and listeStatuts. Index i in both is the same row,
 * so every add or remove must touch both lists.
 */
public class Sessions  extends AbstractTableModel{
	/* 
	 * Classe stockant les sessions de révision. Elle implante AbstractTableModel
	 * pour leur affichage en tableau. 
	 */
public enum Statut {Terminée, NonDémarrée, EnCours,AStatuer};
	
	private String [] colonnes = {"","N°","Nom du cas", "Statut","",""};
	private List<Map.Entry<String,Moteur>> listeMoteurs = new ArrayList<Map.Entry<String,Moteur>>();
	private List<Statut> listeStatuts = new ArrayList<Statut>();
	/**
	 * This counter grows by one per added session and never decreases, so names are not reused.
	 * After adding three sessions and deleting the second, the next name is "Cas numéro 4".
	 */
	private int prochainNum = 1;
		
	public int getColumnCount() {
		return colonnes.length;
	}

	public int getRowCount() {
		return listeMoteurs.size();
	}
	
	public Object getValueAt(int row, int col) {
		URL imgURL = null;

		switch (col){
		case 0: 
			imgURL = this.getClass().getResource("/icones/delete.png");
			return new ImageIcon(imgURL);
		case 1 :
			// The shown number is the row position plus one, not the stored name, so it renumbers
			// after a deletion.
			return String.valueOf(row+1);
		case 2 :
			return listeMoteurs.get(row).getKey();
		case 3 :
			// Every branch of this inner switch returns, so column 3 never falls through to column
			// 4.
			switch (listeStatuts.get(row)){
				case EnCours : return "Révision en cours";
				case NonDémarrée : return "Révision non démarrée";
				case Terminée : return "Révision terminée";
				case AStatuer : return "Cas à statuer";
				default : return "";
		}
		case 4: 
			imgURL = this.getClass().getResource("/icones/application_form_magnify.png");
			return new ImageIcon(imgURL);
		case 5: 
			imgURL = this.getClass().getResource("/icones/disk.png");
			return new ImageIcon(imgURL);
		}
		return null;
	}
	
	@Override
	public boolean isCellEditable(int row,int col){
		switch (col){
		case 0:
			return true;
		case 1:
			return false;
		case 2:
			return true;
		case 3:
			return false;
		case 4: 
			return true;
		case 5: 
			return true;
		}
		return false;
	}

	@Override
	public void setValueAt(Object value, int row,int col){
		// Only column 2 is stored. The name is replaced and the row keeps its Moteur.
		if (col==2){
			Map.Entry<String,Moteur> tuple = 
					new AbstractMap.SimpleEntry<String,Moteur>(value.toString(),listeMoteurs.get(row).getValue());
			listeMoteurs.set(row, tuple);
		}
	}
	
	@Override
	public String getColumnName(int c){
		return colonnes[c];
	}
	
	/**
	 * Ouvre la fenêtre du moteur situé à la ligne i du tableau.
	 *
	 */
	public void ouvre(int i){
		Edi.nos().montreAvertissement("Ouverture de "+listeMoteurs.get(i).getKey());
		FenVoirSituation f = new FenVoirSituation(listeMoteurs.get(i).getValue());
		f.setLocation(2,2);
		listeMoteurs.get(i).getValue().getNoS().getBase().ajouteFen(f);
        ((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrameSansPositionner(f);
		f.setVisible(true);
	}
	
	public void sauve(int i){
		listeMoteurs.get(i).getValue().sauve();
	}
	
	/**
	 * Supprime la session de la ligne i
	 * @param i
	 */
	public void supprime(int i){
		listeMoteurs.remove(i);
		listeStatuts.remove(i);
		fireTableDataChanged();
	}
	
	/**
	 * Ajoute une session pour le moteur m avec le statut s
	 * @param m
	 * @param s
	 */
	public void ajouteSession(Moteur m,Statut s){
		listeMoteurs.add(new AbstractMap.SimpleEntry<String,Moteur>("Cas numéro "+String.valueOf(this.prochainNum),m));
		listeStatuts.add(s);
		this.prochainNum++;
		fireTableDataChanged();
	}
	
	/**
	 * Termine la session en cours
	 */
	public void termineSessionEnCours(){
		// indexOf finds the first EnCours row only. Any later EnCours row keeps its status.
		int i = listeStatuts.indexOf(Statut.EnCours);
		if (i == -1) return; // session en cours supprimée du tableau
		listeStatuts.set(i,Statut.Terminée);
		fireTableDataChanged();
	}
	
	/**
	 * Met à jour le statut de la session du moteur m, sinon ajoute une session
	 * @param m
	 * @param s
	 */
	public void majSession(Moteur m,Statut s){
		int i = 0;
		for (Map.Entry<String,Moteur> entry : this.listeMoteurs){
			// Sessions are matched by equals on the Moteur. The first match is updated and no row
			// is added.
			if (entry.getValue().equals(m)){
				listeStatuts.set(i,s);
				fireTableDataChanged();
				return;
			}
			i++;
		}
		ajouteSession(m,s);
	}
	
}
