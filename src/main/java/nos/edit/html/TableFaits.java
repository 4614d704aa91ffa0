/*
 * Non-editable table over a list of FaitAttendu: each one becomes a row of getNom, getType and
 * getDescription under the columns Nom, Type and Description.
 */
package nos.edit.html;

import java.util.List;

import nos.obj.FaitAttendu;

public class TableFaits extends TableFaitsEdit {

	public TableFaits(List<FaitAttendu> l) {
		super(l);
		colonnes = new String[] { "Nom", "Type", "Description" };
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	@Override
	void ajouteData(FaitAttendu f) {
		Object[] tab = { f.getNom(), f.getType(), f.getDescription() };
		listeFaits.add(tab);
	}
}
