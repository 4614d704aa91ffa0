package nos.obj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nos.utils.ToolNos;

/**
 * An action has a name, a free-text description of expected facts and the parsed list of those
 * facts. The list starts empty, never null.
 */
public class Action implements Serializable {

	private static final long serialVersionUID = 1L;

	String nom, description;
	Base base;
	
	List <FaitAttendu> listeFaitsAttendus;
	
	public Base getBase() {
		return base;
	}

	public void setBase(Base b) {
		base = b;
	}
	
	public Action(String s){
		nom = s;
		description = "";
		listeFaitsAttendus = new ArrayList<FaitAttendu>();
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String d) {
		description = d;
	}

	public String getNom() {
		return nom;
	}

	public void setFaitsAttendus(List <FaitAttendu> l) {
		listeFaitsAttendus = l;
	}
	
	public List <FaitAttendu> getFaitsAttendus() {
		return listeFaitsAttendus;
	}
	
	/**
	 * Formate la description des faits attendus en une matrice
	 * @return List <List <String>> des faits attendus
	 */
	public List <List <String>> structureFaitsAttendus() {
		List <List <String>> res = new ArrayList <List <String>>();
		
		if (description.length() == 0){
			return res;
		}
		// Récupération de la partie structurée de la description des faits attendus
		// en enlevant les commentaires 
		List <List <String>> col = ToolNos.asStructureFait(ToolNos.rejectComments(description));
		
		if (col.isEmpty()){
			return res;
		} 
		// On boucle sur chaque ligne de la matrice
		for (List <String> l : col){
			List <String> res2 = new ArrayList <String>();
			// A one-cell line with one word gives [word, ""]. With two words it gives the single
			// entry "name type". Three or more words leave the row empty.
			if (l.size() == 1){
				// suppression des espaces inutiles
				String ch = l.get(0).trim();
				// Constitution d'une matrice correspondant l'argument en fonction de l'espace
				String [] ligne = ch.split(" ");
				if (ligne.length == 1){
					res2.add(ligne[0]);
					res2.add("");
				}
				if (ligne.length == 2){
					res2.add(ligne[0] + " " + ligne[1]);
				}
			}
			// A two-cell line becomes a row of propositions taken from its second cell. Lines of
			// any other size add an empty row.
			if (l.size() == 2){
				// suppression des espaces inutiles
				String s = l.get(1).trim();
				 
				// Formate la description en proposition en une matrice
				List <String> col2 = ToolNos.asArrayOfFormules(s);
				
				// "#" désigne une valeur vide
					for (String val : col2){
						if (val.equals("#")){
							val = "";
						}
						res2.add(val);
					}
			}
			
				res.add(res2);
		}
		
		return res;
	}
	
	public void setNom(String nouveauNom) {
		nom = nouveauNom;
	}
	
	/** Met en colonnes les faits rentrés et redonne une matrice pour l'affichage dans des colonnes du faits attendus 
 * @return la matrice des faits attendus
 */
public List <List<String>> formateFaitsAttendus() {
	List <List<String>> res = new ArrayList <List<String>>();
	List <String> elem;
    
	List <String> elemProposition = new ArrayList <String>();
	// Each typed fact gets its own row, as "nom Type". All propositions share one last row.
	for (FaitAttendu fa : listeFaitsAttendus){
		if (fa.type.equals("Proposition")){
			elemProposition.add(fa.nom);
		} else {
			elem = new ArrayList <String>();
			elem.add(fa.nom + " " + fa.getType());
			res.add(elem);
		}
	}
	// Aucune liste vide n'est ajoutée
	if (!elemProposition.isEmpty()){
		// Je rajoute une colonne pour éviter de poser une ligne en P dans
		// structureFaitsAttendus
		if (elemProposition.size() == 1){
			// Padding keeps the row at two entries, so alterFait on a lone proposition finds ""
			// and returns "NON(name)".
			elemProposition.add("");
		}
		res.add(elemProposition);
	}

    return res;
}

	/**
	 * Example: for propositions [A, B], "A" gives "B"; for [A, ""], "A" gives "NON(A)". The result
	 * is null unless exactly one entry remains. The row is a fresh copy, so removing from it
	 * leaves the action unchanged.
	 */
	public String alterFait(String nomFait) {
        List <String> col = new ArrayList <String>();
        
		// Recherche de la ligne où est le fait recherché dans 
		// la matrice obtenu par formateFaitsAttendus
		for (List <String> el : formateFaitsAttendus()){
			 if (el.contains(nomFait)){
				 col = el;
			 }
		}
		
		if (!col.isEmpty()){
			col.remove(nomFait);
		}
		
		if (col.size() != 1){
			return null;
		}
		
        // S'il n'y a qu'un fait et qu'il est vide cela signifie que le fait n'a 
		// pas de solution alternative automatique
		if (col.get(0).isEmpty()){
			return "NON(" + nomFait + ")";
		}

		return col.get(0);
	}

	/**
	 * Appends to the existing list without clearing it. Upper-case types are mapped to the
	 * spellings that contientProprieteTypee accepts.
	 */
	public void convertitEn20(){
		String type = "";
		// On va parcourir la structure des faits
		for (List <String> el : structureFaitsAttendus()){
			for (String ch : el ){
				if (!ch.isEmpty()){
					String [] ligne = ch.split(" ");
					if (ligne.length == 1){
						FaitAttendu f = new FaitAttendu(ch);
				        f.setType("Proposition");
				        f.setDescription("");
				        listeFaitsAttendus.add(f);
					}
					if (ligne.length == 2){
						FaitAttendu f = new FaitAttendu(ligne[0]);
						if (ligne[1].equals("ENTIER")){
							type = "Entier";
						} else if (ligne[1].equals("CHAINE")){
							type = "Chaine";
						} else if (ligne[1].equals("REEL")){
							type = "Réel";
						} else {
							// Normalement ce ne peut etre une formule
							type = ligne[1];
						}
						
						f.setType(type);
				        f.setDescription("");
				        listeFaitsAttendus.add(f);
					}
				}
			}
		}
		// This is done last because the loop parsed the description as it stood before.
		setDescription(ToolNos.detecteComments(description));
	}
	
}
