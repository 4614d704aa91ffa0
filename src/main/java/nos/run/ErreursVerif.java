/*
 * Holds the rows of a verification-result table for Swing: each row is a four-cell array of a
 * delete icon, the node name, the error text and an edit icon, appended by ajouteData, dropped by
 * supprime and read or written in place through the table-model methods.
 */
package nos.run;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

/** Classe table pour l'affichage graphique
 * du resultat d'une verification */
public class ErreursVerif extends AbstractTableModel 
{
	protected String[] colonnes = { "", "NoS", "Erreur", "" };
	protected List<Object[]> listeErreurs = new ArrayList<>();
	
	public void supprime(int row)
	{
		// The row must lie in 0..size-1, and every later row shifts up by one, so a full
		// data-changed event is fired rather than a single-row one.
		this.listeErreurs.remove(row);
		fireTableDataChanged();
	}
	
	/** Ajoute une erreur detectee dans la verification */
	public void ajouteData(String nomNos, String erreur)
	{
        URL imgURLDel = getClass().getResource("/icones/cross.png");
        URL imgURLDet = getClass().getResource("/icones/page_edit.png");
		
        Object[] tab =
        {
            new ImageIcon(imgURLDel), nomNos,
            erreur, new ImageIcon(imgURLDet)
        };

        this.listeErreurs.add(tab);
	}

	@Override
	public int getColumnCount() 
	{
		return this.colonnes.length;
	}

	@Override
	public int getRowCount() 
	{
		return this.listeErreurs.size();
	}

	@Override
	public Object getValueAt(int row, int col) 
	{
		Object[] ligne = this.listeErreurs.get(row);
		return ligne[col];
	}
	
	@Override
	public boolean isCellEditable(int row, int col)
	{
		switch (col)
		{
			// Only column 1, the node name, is read-only.
			case 0 : return true;
			case 1 : return false;
			case 2 : return true;
			case 3 : return true;
			
			default : return false;
		}
	}
	
    @Override
    public void setValueAt(Object value, int row, int col)
    {
    	Object[] ligne = this.listeErreurs.get(row);
    	// The stored array itself is changed, so later getValueAt calls return the new value.
    	ligne[col] = value;
        fireTableCellUpdated(row, col);
    }
    
    @Override
    public String getColumnName(int c) 
    {        
    	return this.colonnes[c];
    }
}
