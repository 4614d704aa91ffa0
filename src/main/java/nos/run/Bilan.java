package nos.run;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import nos.obj.Edi;
import nos.obj.NoS;
import nos.utils.ToolNos;

/** Le resultat complet d'un calcul de reperussion de valeur */
public class Bilan
{
	/** Liste des chemins explores */
	private List<MoteurBilan> cheminsExplores =
		new ArrayList<>();
	
	/** Liste des chemins a explorer */
	private List<MoteurBilan> cheminsAExplorer =
		new ArrayList<>();
	
	private String nomNosInitial;
	private String nomNosFinal = null;
	private List<Map<String, List<List<String>>>> listeCibles;
	
	/** Cree un nouveau calcul de chemin en reference a un autre
	 * avec comme reference un valeurs differente a la premiere */
	private void ajouteExplorationValeur(MoteurBilan chemin,
		Map<String, List<List<String>>> valeurs)
	{
		// Starts again from the initial NoS, looked up by name, with a fresh memory. The queued
		// path differs from the source only by the target values given.
		MoteurBilan doublon = new MoteurBilan(Edi.nos()
			.getNoS(this.nomNosInitial), chemin.contexte);
		doublon.setBilan(this);
		Memoire mem = new Memoire();
		mem.setMoteurBilan(chemin);
		doublon.setBaseFaits(mem);
		doublon.setAncetre(chemin.getAncetre());
		doublon.setValeurs(valeurs);
		// Only the outer map is copied; the value lists inside stay shared with the source path.
		HashMap<String,List<List<String>>> dupliqueValeursReperees = new HashMap<>();
		dupliqueValeursReperees.putAll(chemin.getValeursReperees());
		doublon.setValeursReperees(dupliqueValeursReperees);
		// This must come after setBaseFaits so the memory refers to the duplicate rather than to
		// the source chemin.
		doublon.getBaseFaits().setMoteurBilan(doublon);
		this.cheminsAExplorer.add(doublon);
	}
	
	/** Ajoute un bilan de calcul de chemin dans la recherche realise */
	public void ajouteBilan(MoteurBilan chemin, String nomProc,
		List<String> collecFaits)
	{
		// Queues a copy of the path at its current point, with a duplicated fact base and the
		// collected facts added under nomProc.
		MoteurBilan doublon = new MoteurBilan(
			chemin.getNoS(), chemin.contexte);
		doublon.setBilan(this);
		doublon.setActionsAFaire(chemin.getActionsAFaire());
		doublon.setBaseFaits(chemin.getBaseFaits().duplique());
		doublon.setNomActionCourante(chemin.getNomActionCourante());
		doublon.setAncetre(chemin.getAncetre());
		HashMap<String,List<List<String>>> dupliqueValeurs = new HashMap<>();
		dupliqueValeurs.putAll(chemin.getValeurs());
		doublon.setValeurs(dupliqueValeurs);
		HashMap<String,List<List<String>>> dupliqueValeursReperees = new HashMap<>();
		dupliqueValeursReperees.putAll(chemin.getValeursReperees());
		doublon.setValeursReperees(dupliqueValeursReperees);

		for (String nomFait : collecFaits)
		{
			doublon.getBaseFaits().ajoute(nomProc, nomFait);
		}

		// Points the copied memory at the duplicate instead of at chemin.
		doublon.getBaseFaits().setMoteurBilan(doublon);
		this.cheminsAExplorer.add(doublon);
	}
	
	/** Continue l'exploration des chemins */
	private void continueExploration()
	{
		if (this.cheminsAExplorer.size() > 0)
		{
			// The queue is first in, first out. Only one path starts here; the others are started
			// as each path ends through termine or suspend.
			this.cheminsAExplorer.remove(0)
				.declenche(Edi.nos().getNoS(this.nomNosInitial));
		}
	}

	/** Fait la liste des resultats d'un processus de calcul de chemin */
	public SortedSet<String> crdu()
	{
		// The TreeSet sorts the results and merges identical result strings.
		SortedSet<String> crdu = new TreeSet<>();

		for (MoteurBilan chemin : this.cheminsExplores)
		{
			crdu.add(chemin.chaineResultat());
		}

		return crdu;
	}

	/** Lance le processus de calcul de chemin */
	public void lance(NoS n)
	{
		this.nomNosInitial = n.getNom();
		MoteurBilan moteur = new MoteurBilan(n,
			Moteur.Contexte.Bilan);
		moteur.setBilan(this);
		Memoire mem = new Memoire();
		mem.setMoteurBilan(moteur);
		moteur.declencheAvec(mem);
	}
	
	/** Lance plusieurs fois le moteur BILAN pour
	 * couvrir tous les chemins possibles :
	 * chaque chemin s'arrete lorsque l'objet du chemin
	 * est egal au noeud de savoir d'arret nosButoir */
	public void lance(NoS n, NoS nosButoir)
	{
		// Initialise les variables de Bilan
		// pour le chemin source et l'arret
		this.nomNosInitial = n.getNom();
		this.nomNosFinal = nosButoir.getNom();
		Memoire mem = new Memoire();

		// Instancie le moteur avec la memoire
		MoteurBilan moteur = new MoteurBilan(n,
			Moteur.Contexte.Bilan);
		moteur.setBilan(this);

		// Regarde si les noeuds depart et arrivee sont
		// identiques
		if (n.equals(nosButoir))
		{
			moteur.setBaseFaits(mem);
			ajouteCheminsExplores(moteur);
		}
		// Deploie le moteur sur le nosInitial jusqu'au nosButoir
		else moteur.declencheAvec(mem);
	}
	
	/** Ajoute un moteur aux chemins explores dans une liste */
	private void ajouteCheminsExplores(MoteurBilan chemin)
	{
		this.cheminsExplores.add(chemin);
	}

	/** Fait une chaine de caracteres representent les resultats d'une recherche */
	public String resultat()
	{
		// One result per line, each followed by a newline; with no explored paths the result is
		// "".
		String res = "";

		for (String s : crdu())
		{
			res += s + "\n";
		}

		return res;
	}

	/** Termine une recherche d'un chemin precis */
	public void termine(MoteurBilan chemin)
	{
		// With a stop node set, paths are not recorded here; only suspend and the identical-node
		// case in lance record them.
		if (nomNosFinal == null)
		{
			cheminsExplores.add(chemin);
				
			if (!chemin.getValeursReperees().isEmpty())
			{
				// This must run before detecteExplorations, which reads the lists completed here.
				enrichitValeursReperees(chemin);
				detecteExplorations(chemin);
			}
		}
		
		continueExploration();
	}
	
	/** Complete les valeurs reperees pour parcourir tous les chemins possibles */
	private void enrichitValeursReperees(MoteurBilan chemin)
	{
		listeCibles = new ArrayList<>();
		
		for (Map.Entry<String,List<List<String>>> entree
			: chemin.getValeursReperees().entrySet())
		{
			// A key with a single line gets its opposite added in place in the path's own map. For
			// example [a, ">"] becomes [[a, ">"], [a, "<="]], so both outcomes are explored. Keys
			// with two or more lines are left unchanged.
			if (entree.getValue().size() == 1)
			{
				String antivaleur = "";
				List<String> ligne = entree.getValue().get(0);
				antivaleur = operateurInverse(ligne.get(1));
				List<List<String>> valeurs = new ArrayList<>();
				valeurs.add(ligne);
				List<String> ligne2 = new ArrayList<>();
				ligne2.add(ligne.get(0));
				ligne2.add(antivaleur);
				valeurs.add(ligne2);
				entree.setValue(valeurs);
				Map<String,List<List<String>>> valeursCible = new HashMap<>();
                valeursCible.put(entree.getKey(), valeurs);
                listeCibles.add(valeursCible);
			}
		}
	}
	
	/** Detecte toutes explorations possibles atteignables par la valeur */
	private void detecteExplorations(MoteurBilan chemin)
	{
		// Builds every combination of one line per key. For example, A->[a1,a2] and B->[b1,b2]
		// give {A:a1,B:b1}, {A:a2,B:b1}, {A:a1,B:b2} and {A:a2,B:b2}.
		listeCibles = new ArrayList<>();
		
		for (Map.Entry<String,List<List<String>>> entree
			: chemin.getValeursReperees().entrySet())
		{			
			for (List<String> ligne : entree.getValue())
			{
				List<List<String>> col = new ArrayList<>();
				col.add(ligne);
				
				if (listeCibles.isEmpty())
                {
                    Map<String,List<List<String>>> valeursCible = new HashMap<>();
                    valeursCible.put(entree.getKey(), col);
                    listeCibles.add(valeursCible);
                }
                else if (!listeCiblesContientProp(entree.getKey()))
                {
                	for (Map<String,List<List<String>>> cible : listeCibles)
                	{
                		cible.put(entree.getKey(), col);
                	}
                }
                else
                {
                    ArrayList<Map<String,List<List<String>>>> liste2 = new ArrayList<>();
                    
                    for (Map<String,List<List<String>>> cible : listeCibles)
                    {
                    	// When targets hold only this key, a single copy is kept, so a third line
                    	// a3 adds one {A:a3}, not two.
                    	if (cible.size() == 1) liste2.clear();
                    	
                        Map<String,List<List<String>>> valeursCible = new HashMap<>();
                        valeursCible.putAll(cible);
                        valeursCible.put(entree.getKey(), col);                            
                        liste2.add(valeursCible);
                    }
                    
                    listeCibles.addAll(liste2);                    
                }
			}
		}
		
		for (Map<String,List<List<String>>> cible : listeCibles)
		{
			// Each accepted target is queued at once, so repeated combinations in listeCibles are
			// queued only once.
			if (valeurAExplorer(cible)) ajouteExplorationValeur(chemin, cible);
		}		
	}

	/** Detecte si la valeur recherchee a deja ete explore dans un chemin */
	private boolean valeurDejaExploree(
		Map<String, List<List<String>>> valeursRecherchees)
    {
		for (MoteurBilan chemin : this.cheminsExplores)
        {
            // Map equality compares the lists of strings by content.
            if (chemin.getValeurs().equals(valeursRecherchees))
            {
                return true;
            }
        }
        
        return false;
    }

	private boolean valeurDejaAExplorer(
		Map<String, List<List<String>>> valeursRecherchees)
	{
		for (MoteurBilan chemin : this.cheminsAExplorer)
        {
            if (chemin.getValeurs().equals(valeursRecherchees))
            {
                return true;
            }
        }
        
		return false;
	}
	
	private boolean valeurAExplorer(Map<String,List<List<String>>> valeursRecherchees)
	{
		return !(valeurDejaExploree(valeursRecherchees) || valeurDejaAExplorer(valeursRecherchees));
	}
	
    private boolean listeCiblesContientProp(String key)
    {
        for (Map<String,List<List<String>>> valeursCible : listeCibles)
        {
            if (valeursCible.containsKey(key)) return true;
        }
        
        return false;
    }

    public String getNomNosInitial()
	{
		return this.nomNosInitial;
	}
	
	public String getNomNosFinal()
	{
		return this.nomNosFinal;
	}
	
	public List<MoteurBilan> getMoteurBilans()
	{
		return this.cheminsExplores;
	}
	
	/** Suspend un chemin detecte
	 * et continue l'exploration */
	public void suspend(MoteurBilan chemin)
	{
		this.cheminsExplores.add(chemin);
		continueExploration();		
	}
	
	/** Duplique les donnees du bilan et copie 
	 * le resultat dans un nouveau bilan */
	public Bilan duplique()
	{
		// Only the fact base and the current action name are copied. The copied engines have no
		// NoS or context, and the stop node, values and ancestors are not carried over.
		Bilan clone = new Bilan();
		
		for (MoteurBilan elem : this.cheminsAExplorer)
		{
            MoteurBilan doublon = new MoteurBilan(null, null);
            doublon.setBilan(clone);
            doublon.setBaseFaits(elem.getBaseFaits().duplique());
            doublon.setNomActionCourante(elem.getNomActionCourante());
            clone.ajouteCheminsAExplorer(doublon);
		}

		for (MoteurBilan elem : this.cheminsExplores)
		{
            MoteurBilan doublon = new MoteurBilan(null, null);
            doublon.setBilan(clone);
            doublon.setBaseFaits(elem.getBaseFaits().duplique());
            doublon.setNomActionCourante(elem.getNomActionCourante());
            clone.ajouteCheminsExplores(doublon);
		}
		
		clone.setNosInitial(this.nomNosInitial);
		
		return clone;
	}
	
	private void setNosInitial(String n)
	{
		this.nomNosInitial = n;
	}
	
	private void ajouteCheminsAExplorer(MoteurBilan chemin)
	{
		this.cheminsAExplorer.add(chemin);
	}
	
	/** Fait le symetrique de l'operateur */
	private String operateurInverse(String op)
	{
		if (op.equals(">"))
		{
			return "<=";
		}
		else if (op.equals(">="))
		{
			return "<";
		}
		else if (op.equals("<"))
		{
			return ">=";
		}
		else if (op.equals("<="))
		{
			return ">";
		}
		else if (op.equals("="))
		{
			return "<>";
		}		
		else if (op.equals("<>"))
		{
			return "=";
		}
		
		return "";
	}
	
	public Bilan poursuitAvec(NoS n)
	{
		// Clears the stop node and requeues every explored path, reinitialised on n.
		this.nomNosFinal = null;
		this.cheminsAExplorer.addAll(this.cheminsExplores);
		this.cheminsExplores = new ArrayList<>();
		
		for (MoteurBilan elem : this.cheminsAExplorer)
		{
			elem.init(n);

			// When n has no actions, each path keeps its pending actions.
			if (!n.getActions().isEmpty())
			{
				elem.setActionsAFaire(ToolNos.asStructureSyntaxe(n.getActions()));
			}
		}

		if (!Edi.nos().getBaseCourante().contientNoS(n.getNom()))
		{
			Edi.nos().message("Erreur lors du calcul de réperussion : nos modifié hors de la base courante");
		}
		else 
		{
			NoS nos1 = Edi.nos().getBaseCourante().getNoS(n.getNom());
			String actions = nos1.getActions();
			String regles = nos1.getRegles();
			// The stored NoS temporarily takes n's actions and rules for the run, then gets its
			// own back.
			nos1.setActions(n.getActions());
			nos1.setRegles(n.getRegles());
			continueExploration();
			nos1.setActions(actions);
			nos1.setRegles(regles);
		}
				
		return this;
	}
}
