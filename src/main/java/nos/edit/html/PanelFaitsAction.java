package nos.edit.html;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import nos.obj.Action;
import nos.obj.FaitAttendu;

/**
 * Panneau d'édition des faits attendus (renvoyés) d'une action :
 * colonne 0 : suppression du fait, colonne 1 : nom, colonne 2 : type,
 * colonne 3 : édition de la description du fait ; bouton + : ajout d'un fait.
 * Utilisé par les éditeurs de procédures et de questions.
 */
@SuppressWarnings("serial")
public class PanelFaitsAction extends JPanel {

	private Action action;
	private TableFaitsEdit model;
	private JTable table;

	public PanelFaitsAction(Action a) {
		action = a;
		setLayout(new BorderLayout());

		// En-tête : titre et bouton d'ajout d'un fait
		JPanel panelHaut = new JPanel(new BorderLayout());
		JLabel label = new JLabel("Faits renvoyés");
		label.setForeground(new Color(51, 51, 255));
		panelHaut.add(label, BorderLayout.CENTER);
		JButton boutonAjoute = new JButton();
		URL imgURL = getClass().getResource("/icones/add.png");
		boutonAjoute.setIcon(new ImageIcon(imgURL));
		boutonAjoute.setMargin(new Insets(0, 0, 0, 0));
		boutonAjoute.setToolTipText("Ajouter un fait");
		boutonAjoute.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				ajouteFait();
			}
		});
		panelHaut.add(boutonAjoute, BorderLayout.WEST);
		add(panelHaut, BorderLayout.NORTH);

		table = new JTable();
		table.setRowSelectionAllowed(false);
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setPreferredSize(new Dimension(356, 150));
		add(scrollPane, BorderLayout.CENTER);

		updateModel();
	}

	/**
	 * Reconstruit la table à partir des faits attendus de l'action.
	 */
	public void updateModel() {
		model = new TableFaitsEdit(action.getFaitsAttendus());
		table.setModel(model);

		// pour l'icône de suppression
		table.getColumnModel().getColumn(0).setPreferredWidth(20);
		table.getColumnModel().getColumn(0).setMaxWidth(20);
		table.getColumnModel().getColumn(0).setCellRenderer(new ButtonRenderer("Supprimer le fait"));
		table.getColumnModel().getColumn(0).setCellEditor(new ButtonEditor());
		// pour le type
		table.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(new JComboBox<String>(model.getListeType())));
		// pour l'icône d'édition de la description
		table.getColumnModel().getColumn(3).setPreferredWidth(20);
		table.getColumnModel().getColumn(3).setMaxWidth(20);
		table.getColumnModel().getColumn(3).setCellRenderer(new ButtonRenderer("Modifier la description du fait"));
		table.getColumnModel().getColumn(3).setCellEditor(new ButtonEditor());
	}

	/**
	 * Liste des faits attendus tels qu'ils sont dans la table.
	 */
	public List<FaitAttendu> listeFaitsAttendus() {
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
		return model.construitListeFaitsAttendus();
	}

	/**
	 * Ajoute un fait vide (de type Proposition par défaut).
	 */
	private void ajouteFait() {
		FaitAttendu f = new FaitAttendu("");
		f.setType("Proposition");
		model.ajouteData(f);
		model.fireTableDataChanged();
	}

	/**
	 * Édition de la description (colonne cachée 4) du fait de la ligne donnée.
	 */
	private void editeDescription(int row) {
		String desc = (String) JOptionPane.showInputDialog(this,
				"Description du fait <" + model.getValueAt(row, 1) + ">",
				"Description", JOptionPane.PLAIN_MESSAGE, null, null, model.getValueAt(row, 4));
		if (desc != null) {
			model.setValueAt(desc, row, 4);
		}
	}

	class ButtonRenderer extends JButton implements TableCellRenderer {

		public ButtonRenderer(String tip) {
			setOpaque(true);
			setToolTipText(tip);
		}

		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			setIcon((Icon) value);
			return this;
		}
	}

	class ButtonEditor extends AbstractCellEditor implements TableCellEditor {

		protected JButton button;
		protected Object editorValue;

		public ButtonEditor() {
			button = new JButton();
			button.setOpaque(true);
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int row = table.convertRowIndexToModel(table.getEditingRow());
					int col = table.convertColumnIndexToModel(table.getEditingColumn());
					// Make the renderer reappear.
					fireEditingStopped();
					// clic sur l'icône de suppression ou d'édition de la description
					if (col == 0) {
						model.supprime(row);
					} else if (col == 3) {
						editeDescription(row);
					}
				}
			});
		}

		public Object getCellEditorValue() {
			return editorValue;
		}

		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			button.setIcon((Icon) value);
			editorValue = value;
			return button;
		}
	}
}
