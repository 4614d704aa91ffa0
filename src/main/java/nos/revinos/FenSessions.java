/*
 * Internal frame showing the Sessions table model, one revision case per row. Cells of columns 0,
 * 4 and 5 are buttons: ButtonRenderer paints the icon and tooltip, and ButtonEditor turns a click
 * into sessions.supprime, ouvre or sauve for that model row. The frame builds its own menu bar
 * from the main window's one plus a ReviNoS menu, installs it on activation and lets the main
 * window restore its own bar on deactivation. When the frame closes it notifies Revi through
 * fermeFenSessions.
 */
package nos.revinos;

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

import nos.edit.FenEdiNoS;
import nos.obj.Edi;
import nos.run.Moteur;
import nos.utils.ToolNos;

/**
 * Fenêtre des sessions de révision : un cas par ligne (modèle Sessions).
 * Colonne 0 : supprime le cas, colonne 2 : nom modifiable,
 * colonne 4 : ouvre la situation, colonne 5 : sauve la trace.
 */
public class FenSessions extends JInternalFrame implements InternalFrameListener {

    /**
     * Built once in installeMenus and reinstalled on each activation.
     */
    private JMenuBar menuBar; // menuBar de la fenêtre ReviNoS
    /**
     * Shared by the table and both cell classes, which call it by row index.
     */
    private Sessions sessions; // modèle du tableau

    public FenSessions() {
        // Resizable, closable, maximizable and iconifiable.
        super("Sessions de révision", true, true, true, true);
        addInternalFrameListener(this);
        // Must exist before initComponents, which builds the table on it.
        sessions = new Sessions();
        initComponents();
        installeMenus();
    }

    /**
     * Met à jour le statut de la session du moteur m, sinon ajoute une session
     */
    public void majSession(Moteur m, Sessions.Statut s) {
        // Delegates to the model, which updates the row for that engine or adds a new one.
        sessions.majSession(m, s);
    }

    /**
     * Termine la session en cours
     */
    public void termineSessionEnCours() {
        sessions.termineSessionEnCours();
    }

    private void initComponents() {
        jTable1 = new JTable(sessions);
        // Rows are not selectable; interaction goes through the button cells.
        jTable1.setRowSelectionAllowed(false);
        // colonnes des icônes (supprimer, ouvrir, sauver) et du numéro
        for (int col : new int[]{0, 1, 4, 5}) {
            // Icon and number columns are kept narrow, at most 24 pixels.
            jTable1.getColumnModel().getColumn(col).setPreferredWidth(24);
            jTable1.getColumnModel().getColumn(col).setMaxWidth(24);
        }
        for (int col : new int[]{0, 4, 5}) {
            // The renderer only paints; the editor is what receives the click and runs the action.
            jTable1.getColumnModel().getColumn(col).setCellRenderer(new ButtonRenderer());
            jTable1.getColumnModel().getColumn(col).setCellEditor(new ButtonEditor(jTable1));
        }
        jScrollPane1 = new JScrollPane(jTable1);
        getContentPane().add(jScrollPane1);
    }

    private void installeMenus() {
        // Requires the main window to be a FenEdiNoS.
        menuBar = ((FenEdiNoS) Edi.nos().fen()).menuBarEdinos();
        menuBar.add(menuRevinos());
        Edi.nos().fen().setJMenuBar(menuBar);
        Edi.nos().fen().setVisible(true);
    }

    // MENU DIALOGUE REVINOS
    private JMenu menuRevinos() {
        JMenu menu = new JMenu("Dialogue ReviNoS");

        JMenuItem menuItem = new JMenuItem("Fermer la fenêtre");
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ToolNos.renvoieModifiers()));
        // dispose closes the frame, which leads to internalFrameClosed and the Revi notification.
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        menu.add(menuItem);
        return menu;
    }
    //	MENU DIALOGUE REVINOS FIN

    // ////////////////////////////////////////
    // INTERNAL FRAME
    // ////////////////////////////////////////
    public void internalFrameActivated(InternalFrameEvent e) {
        // Gives the main window this frame's menu bar, ReviNoS menu included, while the frame is
        // active.
        Edi.nos().fen().setJMenuBar(menuBar);
        Edi.nos().fen().setVisible(true);
    }

    /**
     * Tells Revi the frame is gone whatever closed it.
     */
    public void internalFrameClosed(InternalFrameEvent e) {
        // fenêtre fermée (bouton, menu ou fermeture de la base) : Revi en rouvrira une
        Revi.nos().fermeFenSessions();
    }

    public void internalFrameClosing(InternalFrameEvent e) {
        // Closing is delegated to ToolNos.fermeFen.
        ToolNos.fermeFen(this);
    }

    /**
     * Hands the main window back its own menu bar.
     */
    public void internalFrameDeactivated(InternalFrameEvent e) {
        ((FenEdiNoS) Edi.nos().fen()).setMenuBar();
    }

    public void internalFrameDeiconified(InternalFrameEvent e) {
    }

    public void internalFrameIconified(InternalFrameEvent e) {
    }

    public void internalFrameOpened(InternalFrameEvent e) {
    }
    // ////////////////////////////////////////
    // INTERNAL FRAME FIN
    // ////////////////////////////////////////

    class ButtonRenderer extends JButton implements TableCellRenderer {

        public ButtonRenderer() {
            setOpaque(true);
        }

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column) {
            // The model must supply an Icon in the button columns or the cast fails.
            setIcon((Icon) value);
            // Tooltip chosen by model column, so reordered columns keep the right text; the
            // default case covers column 5.
            switch (table.convertColumnIndexToModel(column)) {
                case 0:
                    setToolTipText("Supprimer le cas");
                    break;
                case 4:
                    setToolTipText("Voir la situation");
                    break;
                default:
                    setToolTipText("Sauvegarder la trace");
            }
            return this;
        }
    }

    class ButtonEditor extends AbstractCellEditor implements TableCellEditor {

        protected JButton button;
        protected Object editorValue;
        protected JTable table;

        public ButtonEditor(JTable t) {
            table = t;
            button = new JButton();
            button.setOpaque(true);
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Row and column are read before fireEditingStopped, since the table resets
                    // its editing row and column to -1 when editing stops.
                    int row = table.convertRowIndexToModel(table.getEditingRow());
                    int col = table.convertColumnIndexToModel(table.getEditingColumn());
                    // Make the renderer reappear.
                    fireEditingStopped();
                    // Other columns do nothing.
                    switch (col) {
                        case 0:
                            sessions.supprime(row);
                            break;
                        case 4:
                            sessions.ouvre(row);
                            break;
                        case 5:
                            sessions.sauve(row);
                            break;
                    }
                }
            });
        }

        /**
         * Hands back the unchanged icon, so stopping the edit leaves the cell's value as it was.
         */
        public Object getCellEditorValue() {
            return editorValue;
        }

        public Component getTableCellEditorComponent(JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     int row,
                                                     int column) {
            button.setIcon((Icon) value);
            editorValue = value;
            return button;
        }
    }

    /**
     * Created in initComponents.
     */
    private JTable jTable1;
    private JScrollPane jScrollPane1;
}
