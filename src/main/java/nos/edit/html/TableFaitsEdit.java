/*
 * Serves as a Swing table model for editing expected facts, one row per `FaitAttendu`. The
 * constructor turns each fact into a five-cell row: delete icon, name, type, edit icon and
 * description. `construitListeFaitsAttendus` goes the other way and builds new `FaitAttendu`
 * objects from the possibly edited rows.
 */
package nos.edit.html;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

import nos.obj.FaitAttendu;

public class TableFaitsEdit
		extends AbstractTableModel {

	/**
	 * There are only four headers, so `getColumnCount` returns 4 and the fifth row cell
	 * (description) is never displayed; `construitListeFaitsAttendus` still reads it.
	 */
	protected String [] colonnes = new String [] { "", "Nom", "Type", "" };
	protected List<Object []> listeFaits = new ArrayList<Object []>();

	public TableFaitsEdit(List<FaitAttendu> l) {
		construitListeFaits(l);
	}

	@Override
	public int getColumnCount() {
		return colonnes.length;
	}

	@Override
	public int getRowCount() {
		return listeFaits.size();
	}

	@Override
	public Object getValueAt(int i, int j) {
		Object [] ligne = listeFaits.get(i);
		return ligne[j];
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return true;
	}

	public void supprime(int row) {
		listeFaits.remove(row);
		// Removing a row shifts every later row up by one, which is why the whole table is
		// refreshed rather than a single row.
		fireTableDataChanged();
	}

	void ajouteData(FaitAttendu f) {
		URL imgURLDel = getClass().getResource("/icones/cross.png");
		URL imgURLDet = getClass().getResource("/icones/page_edit.png");
		// Cell positions matter: indexes 1, 2 and 4 are read back by
		// `construitListeFaitsAttendus`, and index 4 lies past the visible columns.
		Object [] tab = new Object [] {
				new ImageIcon(imgURLDel), f.getNom(), f.getType(), new ImageIcon(imgURLDet),
				f.getDescription() };
		listeFaits.add(tab);
	}

	@Override
	public void setValueAt(Object value, int row, int col) {
		Object [] ligne = listeFaits.get(row);
		ligne[col] = value;
		fireTableCellUpdated(row, col);
	}

	@Override
	public String getColumnName(int c) {
		return colonnes[c];
	}

	public String [] getListeType() {
		return new String [] { "Proposition", "Chaine", "Entier", "Réel" };
	}

	public List<FaitAttendu> construitListeFaitsAttendus() {
		List<FaitAttendu> listeFaitsAttendus = new ArrayList<FaitAttendu>();
		for (Object [] ligne : listeFaits) {
			// These casts assume columns 1 and 2 still hold Strings; if `setValueAt` stored
			// another type there, a `ClassCastException` is thrown here.
			String nom = (String)ligne[1];
			FaitAttendu f = new FaitAttendu(nom);
			String type = (String)ligne[2];
			f.setType(type);
			String desc = (String)ligne[4];
			f.setDescription(desc);
			listeFaitsAttendus.add(f);
		}
		return listeFaitsAttendus;
	}

	private void construitListeFaits(List<FaitAttendu> l) {
		for (FaitAttendu f : l)
			ajouteData(f);
	}
}
