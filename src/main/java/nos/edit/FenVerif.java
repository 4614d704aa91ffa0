/*
 * Internal frame that shows a graph check's errors, using the ErreursVerif object directly as the
 * table model. Icon columns are drawn by ButtonRenderer and made clickable by ButtonEditor. A
 * click first stops the edit, then either asks the model to drop that row or opens an editor for
 * the NoS named in column 1. Menus follow the same pattern as the other internal frames: its own
 * bar on activation, the main window's bar on deactivation, and closing through fermeVerif.
 */
package nos.edit;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import nos.obj.Edi;
import nos.obj.NoS;
import nos.run.ErreursVerif;
import nos.utils.ToolNos;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fenêtre des erreurs détectées par la vérification d'un graphe :
 * colonne 0 : retire l'erreur de la liste, colonne 3 : ouvre le NoS concerné.
 */
@SuppressWarnings("serial")
public class FenVerif extends JInternalFrame implements InternalFrameListener {

	private final Logger log = LoggerFactory.getLogger(this.getClass());

	/**
	 * Table model and error list at once; the row indices that the editor computes are model
	 * indices into it.
	 */
	private ErreursVerif erreurs;
	private JTable table;
	private JMenuBar menuBar;

	public FenVerif(ErreursVerif e, String nomGraphe) {
		super("Vérification du graphe <" + nomGraphe + ">", true, true, true, true);
		addInternalFrameListener(this);
		erreurs = e;
		initComponents();
		installeMenus();
	}

	private void initComponents() {
		getContentPane().setLayout(new BorderLayout());
		table = new JTable(erreurs);
		// Clicks on icon cells go to the editors without highlighting a row.
		table.setRowSelectionAllowed(false);
		// pour l'icône de suppression
		table.getColumnModel().getColumn(0).setPreferredWidth(20);
		// The maximum width keeps the icon column at 20 pixels when the frame is widened.
		table.getColumnModel().getColumn(0).setMaxWidth(20);
		// The renderer only paints a button; the editor is what receives the click.
		table.getColumnModel().getColumn(0).setCellRenderer(new ButtonRenderer("Retirer l'erreur de la liste"));
		table.getColumnModel().getColumn(0).setCellEditor(new ButtonEditor());
		// pour le NoS
		table.getColumnModel().getColumn(1).setPreferredWidth(100);
		table.getColumnModel().getColumn(1).setMaxWidth(200);
		// pour l'erreur
		table.getColumnModel().getColumn(2).setPreferredWidth(450);
		// pour l'icône d'ouverture du NoS
		table.getColumnModel().getColumn(3).setPreferredWidth(20);
		table.getColumnModel().getColumn(3).setMaxWidth(20);
		table.getColumnModel().getColumn(3).setCellRenderer(new ButtonRenderer("Ouvrir le NoS"));
		table.getColumnModel().getColumn(3).setCellEditor(new ButtonEditor());
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
	}

	private void installeMenus() {
		FenEdiNoS ed = (FenEdiNoS) Edi.nos().fen();
		menuBar = ed.menuBarEdinos();
		menuBar.add(ed.menuBase());
		menuBar.add(menuVerif());
		Edi.nos().fen().setJMenuBar(menuBar);
		Edi.nos().fen().setVisible(true);
	}

	/**
	 * Menu Vérification
	 */
	private JMenu menuVerif() {
		JMenu menu = new JMenu("Vérification");
		JMenuItem menuItem = new JMenuItem("Fermer la fenêtre");
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fermeVerif();
			}
		});
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ToolNos.renvoieModifiers()));
		menu.add(menuItem);
		return menu;
	}

	/**
	 * Ouvre l'éditeur du NoS de l'erreur de la ligne donnée.
	 */
	private void ouvreNoS(int row) {
		// Column 1 must hold the NoS name as a String, or the cast throws.
		String nomNoS = (String) erreurs.getValueAt(row, 1);
		NoS n = Edi.nos().getNoS(nomNoS);
		// When Edi finds no NoS of that name, a warning is shown and nothing opens.
		if (n == null) {
			Edi.nos().montreAvertissement("nos <" + nomNoS + "> introuvable ...");
			return;
		}
		log.debug("Ouverture du nos <" + nomNoS + ">");
		FenNos f = new FenNos(n);
		// The new frame is registered with the NoS's base before the main window opens it.
		n.getBase().ajouteFen(f);
		((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrame(f);
	}

	private void fermeVerif() {
		// Same closing path as the other internal frames, followed by checkDerniereFen.
		if (ToolNos.nomSysteme().equals("Mac")) {
			ToolNos.fermeFen(this);
		} else {
			dispose();
		}
		((FenEdiNoS) Edi.nos().fen()).checkDerniereFen();
	}

	public void internalFrameActivated(InternalFrameEvent e) {
		// The bar is installed again on each activation, because deactivation restores the main
		// window's bar.
		Edi.nos().fen().setJMenuBar(menuBar);
		Edi.nos().fen().setVisible(true);
	}

	public void internalFrameDeactivated(InternalFrameEvent e) {
		((FenEdiNoS) Edi.nos().fen()).setMenuBar();
	}

	public void internalFrameClosed(InternalFrameEvent e) {}

	public void internalFrameClosing(InternalFrameEvent e) {
		fermeVerif();
	}

	public void internalFrameDeiconified(InternalFrameEvent e) {}
	public void internalFrameIconified(InternalFrameEvent e) {}
	public void internalFrameOpened(InternalFrameEvent e) {}

	/**
	 * One button shared by every cell of a column; each call only sets the icon from the cell
	 * value, which must be an Icon or null.
	 */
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

	/**
	 * JTable starts editing on a click, shows this button in the cell, and the button's listener
	 * does the row's work.
	 */
	class ButtonEditor extends AbstractCellEditor implements TableCellEditor {

		protected JButton button;
		/**
		 * Returned unchanged, so when the edit stops the table writes the same icon back into the
		 * model.
		 */
		protected Object editorValue;

		public ButtonEditor() {
			button = new JButton();
			button.setOpaque(true);
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Converted before fireEditingStopped, because once editing stops
					// getEditingRow returns -1.
					int row = table.convertRowIndexToModel(table.getEditingRow());
					int col = table.convertColumnIndexToModel(table.getEditingColumn());
					// Make the renderer reappear.
					fireEditingStopped();
					if (col == 0) {
						erreurs.supprime(row);
					} else if (col == 3) {
						ouvreNoS(row);
					}
				}
			});
		}

		public Object getCellEditorValue() {
			return editorValue;
		}

		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			// One editor serves a whole column, so the icon is set again for each cell edited.
			button.setIcon((Icon) value);
			editorValue = value;
			return button;
		}
	}
}
