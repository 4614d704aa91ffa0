package nos.run;

import java.io.Serializable;
import java.util.List;

/** L'archive de l'historique des memoires
 * lors de l'execution d'une procedure */
public class ArchiveMemoire implements Serializable
{
	/**
	 * Bumping this value makes archives serialized under the current value unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/** Liste de memoires archivees */
	private List<MemoireArchivee>
		listeMemoiresArchivees;

	public List<MemoireArchivee> getMemoiresArchivees()
	{
		// Returns the live list, so changes made by callers alter the archive itself.
		return this.listeMemoiresArchivees;
	}

	public void setMemoiresArchivees(
		List<MemoireArchivee> memoires)
	{
		this.listeMemoiresArchivees = memoires;
	}

	/** Ajoute une memoire dans l'archive */
	public void ajoute(MemoireArchivee archive)
	{
		// The list field starts null, so setMemoiresArchivees must be called before the first add.
		this.listeMemoiresArchivees
			.add(archive);
	}

	/** Montre la derniere archive memoire */
	public void montreDerniereArchive()
	{
		// An empty archive prints nothing.
		if (this.listeMemoiresArchivees.size() > 0)
		{
			MemoireArchivee derniere = this.listeMemoiresArchivees
					.get(this.listeMemoiresArchivees.size() - 1);

			System.out.println(
				"Dernière archive = "
				+ derniere.getMemoire()
				.ligneHistorique());
		}
	}

	public void montreTaillesArchives()
	{
		for (MemoireArchivee archive : 
			this.listeMemoiresArchivees)
		{
			Histo histo = archive.getMemoire()
					  			 .getHistoriqueFaits();
			
			System.out.println("Taille = "
				+ histo.getFaitsconnus().size());
		}
	}

	/** Retire la derniere memoire archivee */
	public void retireDerniereArchive()
	{
		// Removing from an empty archive does nothing.
		if (this.listeMemoiresArchivees.size() > 0)
		{
			this.listeMemoiresArchivees.remove(
				this.listeMemoiresArchivees
				.size() - 1);
		}
	}

	/** Recherche une memoire archivee par le nom de son action */
	public MemoireArchivee getMemoireArchivee(
		String nomAction)
	{
		// Returns the first archive whose action equals nomAction, or null when none matches.
		for (MemoireArchivee archive :
			this.listeMemoiresArchivees)
		{
			if (archive.getAction()
				.equals(nomAction))
			{
				return archive;
			}
		}

		return null;
	}
}
