package nos.run;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Liste des faits connus durant l'execution d'une procedure */
public class Histo implements Serializable
{
	/**
	 * Bumping this value makes histories serialized under the current value unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/** Liste des faits connus */
	private List<FaitRenvoye> faitsconnus = new ArrayList<>();

	public List<FaitRenvoye> getFaitsconnus()
	{
		// Returns the live list, so changes made by callers alter the history.
		return faitsconnus;
	}

	public void setFaitsconnus(List<FaitRenvoye> faitsconnus)
	{
		this.faitsconnus = faitsconnus;
	}

	/** Montre la liste des faits connus pendant l'execution */
	public void affiche()
	{
		for (FaitRenvoye fait : this.faitsconnus)
		{
			System.out.println(
				"Fait connu : " 
				+ fait.getFait()
				+ " <- "
				+ fait.getAction());
		}
	}
	
	/** Ajoute un fait connu dans l'historique */
	public void ajoute(FaitRenvoye fait)
	{
		this.faitsconnus.add(fait);
	}
	
	/** Retire les faits renvoyes par l'action donnee */
	public void retire(String nomAction)
	{
		// Matches are collected first, because removing while iterating would throw
		// ConcurrentModificationException. Every fact returned by that action is removed, not only
		// the last one.
		List<FaitRenvoye> faitsAretirer = new ArrayList<>();
		
		for (FaitRenvoye fait : this.faitsconnus)
		{
			if (fait.getAction().equals(nomAction))
			{
				faitsAretirer.add(fait);
			}
		}
		
		this.faitsconnus.removeAll(faitsAretirer);
	}
}
