/*
 * Wizard step that edits the transition rules of one NoS for a given action as a table, then
 * writes them back to that NoS as text. Regles holds one Object[] per rule row (delete icon,
 * condition, target NoS, priority keyword, priority value). Combo-box editors constrain each
 * column, and ButtonEditor deletes rows. The constructor must build the generated components
 * first. initComponents2 then swaps in the Regles model and editors, and installeMenus puts the
 * wizard menu on the main window. Saving joins each row into one rule line ending in a semicolon
 * and stores the result with setRegles.
 */
package nos.edit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import nos.obj.Edi;
import nos.obj.NoS;
import nos.utils.ToolNos;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Internal frame that listens to its own frame events so it can swap the main window's menu bar
 * while it is active.
 */
public class FenWizardNoSRegles
        extends JInternalFrame implements InternalFrameListener {

    /**
     * Menu bar built once by installeMenus and reinstalled on the main window each time this frame
     * is activated.
     */
    private JMenuBar menuBar;
    /**
     * Action name inserted into the condition texts offered in the rule column.
     */
    private String nomAction;
    /**
     * Name of the NoS whose rules are edited; used to look it up on save and excluded from the
     * target list.
     */
    private String nomNoS;
    private JComboBox listeNoS;
    /**
     * Condition choices; the first, empty entry lets a cell be cleared.
     */
    private JComboBox listeValeurs;
    private JComboBox listePriorites;
    /**
     * Holds an empty string followed by the Integers 0 to 10, so a saved priority value may be an
     * Integer rather than a String.
     */
    private JComboBox listeValeursPriorites;


    /**
     * Order matters: initComponents2 configures the widgets that initComponents creates, and the
     * initListes call inside it must run before the combos are bound as cell editors.
     */
    public FenWizardNoSRegles(String nomA, String nomN) {
        // Arguments after the title are the resizable, closable, maximizable and iconifiable flags
        // of JInternalFrame.
        super("Wizard pour l'action <"+nomA+"> (3/3) : règles du NoS",true,true,true,true);
        addInternalFrameListener(this);
        nomAction = nomA;
        nomNoS = nomN;
        initComponents();
        initComponents2();
        installeMenus();
    }

    /**
     * Builds the four combo boxes used as column editors; the conditions embed the action name, so
     * action X gives "si: X alorsAller:" and "si: NON(X) alorsAller:".
     */
    private void initListes() {
        listeValeurs = new JComboBox();
        listeValeurs.addItem("");
        listeValeurs.addItem("si: " + nomAction + " alorsAller:");
        listeValeurs.addItem("aller:");
        listeValeurs.addItem("si: NON(" + nomAction + ") alorsAller:");

        listeNoS = new JComboBox();
        rechargeListeNoS();

        listePriorites = new JComboBox();
        listePriorites.addItem("");
        listePriorites.addItem("priorite:");

        listeValeursPriorites = new JComboBox();
        listeValeursPriorites.addItem("");
        for (int i = 0; i <= 10; i++) {
            listeValeursPriorites.addItem(i);
        }
    }

    /**
     * Refills the target combo from the current base. It always starts with an empty entry and
     * skips the NoS being edited, so a rule cannot name it as target. It is called again after a
     * new NoS is created.
     */
    private void rechargeListeNoS() {
        listeNoS.removeAllItems();
        listeNoS.addItem("");
        Iterator<String> it = Edi.nos().getBaseCourante().getListeNoS().iterator();
        while (it.hasNext()) {
            String nom = it.next();
            if (!nom.equals(nomNoS)) {
                listeNoS.addItem(nom);
            }
        }
    }

    /**
     * Closes the wizard only when saving reports success.
     */
    private void termine() {
        if (sauveRegles()) {
            dispose();
        }
    }

    /**
     * Builds the rule text row by row. The condition is always written; the target, priority
     * keyword and priority value are each added after a space only when non-empty, and each row
     * ends with ";" and a newline. For example, row ("si: X alorsAller:", "B", "priorite:", 1)
     * gives "si: X alorsAller: B priorite: 1;" and row ("aller:", "", "", "") gives "aller:;". The
     * whole text replaces the NoS rules.
     */
    private boolean sauveRegles() {
        NoS n = Edi.nos().getBaseCourante().getNoS(nomNoS);
        Regles r = (Regles) jTable1.getModel();
        String chaine = "";
        Iterator<Object[]> it = r.listeRegles.iterator();
        while (it.hasNext()) {
            Object[] ligne = it.next();
            chaine += ligne[1];
            // toString is used because column 4 may hold an Integer chosen from the priority
            // combo.
            if (!ligne[2].toString().isEmpty()) {
                chaine += " " + ligne[2];
            }
            if (!ligne[3].toString().isEmpty()) {
                chaine += " " + ligne[3];
            }
            if (!ligne[4].toString().isEmpty()) {
                chaine += " " + ligne[4];
            }
            chaine += ";\n";
        }
        n.setRegles(chaine);
        return true;
    }

    /**
     * Saves first, then closes the wizard and opens an editor frame on the same NoS, registering
     * it with the current base before showing it in the main window.
     */
    private void ouvreNoS() {
        if (sauveRegles()) {
            dispose();
            FenNos f = new FenNos(Edi.nos().getBaseCourante().getNoS(nomNoS));
            Edi.nos().getBaseCourante().ajouteFen(f);
            ((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrame(f);
        }
    }

    /**
     * Shows the dialog that asks for a new NoS name, centered on this frame.
     */
    public void creeNoS() {
        FenCreeNoS customDialog = new FenCreeNoS(this);
        customDialog.pack();
        customDialog.setLocationRelativeTo(this);
        customDialog.setVisible(true);
    }

    /**
     * Creates the NoS in the current base, refreshes the main window list and reloads the target
     * combo, so the new name can be picked in the table.
     */
    public void creeNoS(String nom) {
        Edi.nos().getBaseCourante().creeNoS(nom);
        Edi.nos().refreshListeNoS();
        rechargeListeNoS();
    }


    /**
     * Second setup pass, run after the generated code: tooltips, add-button icon, combo editors
     * and the Regles model.
     */
    private void initComponents2() {

        jButton3.setToolTipText("Annuler la création des règles");
        jButton5.setToolTipText("Sauvegarder les règles et ouvrir le NoS");
        jButton4.setToolTipText("Sauvegarder les règles et fermer la fenêtre");
        jButton1.setToolTipText("Créer un nouveau NoS qui apparaitra dans la liste des NoS");
        jButton2.setText("");

        // Loaded from the classpath root; getResource returns null when the icon is not found.
        URL imgURL = getClass().getResource("/icones/add.png");
        jButton2.setIcon(new ImageIcon(imgURL));

        jButton2.setMargin(new Insets(0, 0, 0, 0));
        jButton2.setToolTipText("Ajouter une règle");

        initListes();


        // Shows the edited NoS name in the header label.
        jLabel1.setText(nomNoS);

        jTable1.setRowSelectionAllowed(false);

        // Replacing the model makes JTable rebuild its columns, so the widths set in
        // initComponents are lost and are set again below.
        jTable1.setModel(new Regles());
        // pour l'icône de suppression
        jTable1.getColumnModel().getColumn(0).setPreferredWidth(20);
        jTable1.getColumnModel().getColumn(0).setMaxWidth(20);
        // pour les règles
        jTable1.getColumnModel().getColumn(1).setPreferredWidth(250);
        jTable1.getColumnModel().getColumn(1).setMinWidth(250);
        // pour le NoS
        jTable1.getColumnModel().getColumn(2).setPreferredWidth(120);
        jTable1.getColumnModel().getColumn(2).setMinWidth(120);
        // pour la priorité
        jTable1.getColumnModel().getColumn(3).setPreferredWidth(110);
        jTable1.getColumnModel().getColumn(3).setMinWidth(110);
        jTable1.getColumnModel().getColumn(3).setMaxWidth(110);
        // pour la valeur de la priorité
        jTable1.getColumnModel().getColumn(4).setPreferredWidth(70);
        jTable1.getColumnModel().getColumn(4).setMinWidth(70);
        jTable1.getColumnModel().getColumn(4).setMaxWidth(70);


        // Column 0 shows the delete icon as a button, and its editor turns a click into a row
        // deletion.
        jTable1.getColumnModel().getColumn(0).setCellRenderer(new ButtonRenderer());
        jTable1.getColumnModel().getColumn(0).setCellEditor(new ButtonEditor(jTable1));

        // Each combo column uses its shared combo as editor and ComboTableCellRenderer, so the
        // cell looks like a combo when it is not being edited.
        jTable1.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(listeValeurs));
        jTable1.getColumnModel().getColumn(1).setCellRenderer(new ComboTableCellRenderer());

        jTable1.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(listeNoS));
        jTable1.getColumnModel().getColumn(2).setCellRenderer(new ComboTableCellRenderer());

        jTable1.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(listePriorites));
        jTable1.getColumnModel().getColumn(3).setCellRenderer(new ComboTableCellRenderer());

        jTable1.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(listeValeursPriorites));
        jTable1.getColumnModel().getColumn(4).setCellRenderer(new ComboTableCellRenderer());

        // pour que la fenêtre se ferme quand on appuie sur Echap
        registerEventListeners();

    }

    /**
     * Composes the wizard menu bar from the main window's editor and base menus plus the wizard
     * menu, and installs it on the main window.
     */
    private void installeMenus() {
        FenEdiNoS ed = ((FenEdiNoS) Edi.nos().fen());
        menuBar = ed.menuBarEdinos();
        menuBar.add(ed.menuBase());
        menuBar.add(menuWizard());
        Edi.nos().fen().setJMenuBar(menuBar);
        Edi.nos().fen().setVisible(true);
    }

    /**
     * Cancel closes without saving the rules.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {
        dispose();
    }

    private void jButton4ActionPerformed(ActionEvent evt) {
        termine();
    }

    private void jButton5ActionPerformed(ActionEvent evt) {
        ouvreNoS();
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        creeNoS();
    }

    /**
     * Appends an empty rule row; ajouteData does not notify listeners, so the change is fired
     * here.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        ((Regles) jTable1.getModel()).ajouteData("", "", "", "");
        ((Regles) jTable1.getModel()).fireTableDataChanged();
    }

    /**
     * Escape closes the wizard without saving; WHEN_IN_FOCUSED_WINDOW makes it work whichever
     * child has focus.
     */
    private void registerEventListeners() {
        // Register the Escape key event listener
        final ActionListener actionListenerEsc = new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                dispose();
            }
        };
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        getRootPane().registerKeyboardAction(actionListenerEsc, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Single-item menu whose accelerator is W combined with the modifiers returned by
     * ToolNos.renvoieModifiers.
     */
    public JMenu menuWizard() {
        JMenu menu = new JMenu("Wizard");

        JMenuItem menuItem = new JMenuItem("Fermer la fenêtre");
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ToolNos.renvoieModifiers()));
        menu.add(menuItem);

        return menu;
    }

    /**
     * Puts this wizard's menu bar back on the main window whenever this frame is activated again.
     */
    public void internalFrameActivated(InternalFrameEvent e) {
        Edi.nos().fen().setJMenuBar(menuBar);
        Edi.nos().fen().setVisible(true);
    }

    /**
     * Hands the menu bar back to the main window when this frame loses activation.
     */
    public void internalFrameDeactivated(InternalFrameEvent e) {
        ((FenEdiNoS) Edi.nos().fen()).setMenuBar();
    }

    public void internalFrameClosed(InternalFrameEvent e) {
    }

    /**
     * Closing is delegated to ToolNos.fermeFen.
     */
    public void internalFrameClosing(InternalFrameEvent e) {
        ToolNos.fermeFen(this);
    }

    public void internalFrameDeiconified(InternalFrameEvent e) {
    }

    public void internalFrameIconified(InternalFrameEvent e) {
    }

    public void internalFrameOpened(InternalFrameEvent e) {
    }

    /**
     * One renderer instance serves every cell: it is emptied and refilled with just the cell value
     * each time, so the combo displays that value.
     */
    private class ComboTableCellRenderer extends JComboBox implements TableCellRenderer {

        public ComboTableCellRenderer() {
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column) {

            removeAllItems();
            // A null value adds nothing, leaving an empty combo.
            if (value != null) {
                addItem(value);
            }
            setSelectedItem(value);
            return this;
        }

    }

    /**
     * Draws the row's icon; the cast expects column 0 values to be Icons, as Regles stores them.
     */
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

            setIcon((Icon) value);
            setToolTipText("Supprimer la règle");
            return this;
        }
    }

    /**
     * Editor for column 0 that shows the icon as a button and deletes the row when clicked.
     */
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
                    // Indices are read and converted to model indices before editing stops,
                    // because stopping resets the editing row. Stopping first also lets JTable
                    // write the icon back to the row before it is removed.
                    int row = table.convertRowIndexToModel(table.getEditingRow());
                    int col = table.convertColumnIndexToModel(table.getEditingColumn());
                    // Make the renderer reappear.
                    fireEditingStopped();
                    // un clic sur la colonne de l'icône supprime la règle
                    if (col == 0) {
                        ((Regles) table.getModel()).supprime(row);
                    }
                }
            });
        }


        /**
         * Returns the value given when editing began, so stopping writes the same icon back
         * unchanged.
         */
        public Object getCellEditorValue() {
            return editorValue;
        }


        public Component getTableCellEditorComponent(JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     int row,
                                                     int column) {
            // Handles null, Icon and other values, and shows text only in the last case.
            if (value == null) {
                button.setText("");
                button.setIcon(null);
            } else if (value instanceof Icon) {
                button.setText("");
                button.setIcon((Icon) value);
            } else {
                button.setText(value.toString());
                button.setIcon(null);
            }
            editorValue = value;
            return button;
        }
    }

    /**
     * Table model backed by a list of five-element rows; rows change only through ajouteData,
     * setValueAt and supprime.
     */
    public class Regles extends AbstractTableModel {

        /**
         * Columns 0 and 4, the icon and the priority value, have empty headers.
         */
        private String[] colonnes = new String[]{"", "Conditions", "NoS", "Priorité",""};
        private List<Object[]> listeRegles;

        /**
         * Starts with two rows: a conditional jump with priority 1 and an unconditional "aller:"
         * row.
         */
        public Regles() {
            listeRegles = new ArrayList<Object[]>();
            ajouteData("si: " + nomAction + " alorsAller:", "", "priorite:", "1");
            ajouteData("aller:", "", "", "");

        }

        /**
         * Removes the row at a model index and notifies the table.
         */
        public void supprime(int row) {
            listeRegles.remove(row);
            fireTableDataChanged();
        }

        /**
         * Builds a row with a fresh delete icon in column 0 without firing an event, so callers
         * outside the constructor must fire one.
         */
        private void ajouteData(String regle, String nosCible, String priorite, String valeurPriorite) {
            URL imgURL = getClass().getResource("/icones/delete.png");

            Object[] tab = new Object[]{new ImageIcon(imgURL), regle,  nosCible, priorite, valeurPriorite};
            listeRegles.add(tab);
        }

        public int getColumnCount() {
            return colonnes.length;
        }

        public int getRowCount() {
            return listeRegles.size();
        }

        public Object getValueAt(int i, int j) {
            Object[] ligne = listeRegles.get(i);
            return ligne[j];
        }

        /**
         * Every cell is editable, so clicks in column 0 reach ButtonEditor.
         */
        public boolean isCellEditable(int row, int col) {
                return true;
        }

        /**
         * Writes into the stored row array and fires a single-cell update.
         */
        @Override
        public void setValueAt(Object value, int row, int col) {
            Object[] ligne = listeRegles.get(row);
            ligne[col] = value;
            fireTableCellUpdated(row, col);
        }

        @Override
        public String getColumnName(int c) {
            return colonnes[c];
        }

    }

    /**
     * Widgets created by initComponents.
     */
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton4;
    private JButton jButton5;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JTable jTable1;

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jPanel1 = new JPanel();
        jButton3 = new JButton();
        jButton4 = new JButton();
        jButton5 = new JButton();
        jLabel3 = new JLabel();
        jScrollPane1 = new JScrollPane();
        jTable1 = new JTable();
        jLabel1 = new JLabel();
        jButton1 = new JButton();
        jButton2 = new JButton();

        // Closing disposes the frame.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        jPanel1.setBorder(BorderFactory.createEtchedBorder());

        jButton3.setText("Annuler");
        jButton3.setFocusable(false);
        jButton3.setIgnoreRepaint(true);
        jButton3.setMaximumSize(new Dimension(60, 30));
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton4.setText("Terminer");
        jButton4.setFocusable(false);
        jButton4.setIgnoreRepaint(true);
        jButton4.setMaximumSize(new Dimension(60, 30));
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });

        jButton5.setText("Ouvrir le NoS");
        jButton5.setFocusable(false);
        jButton5.setIgnoreRepaint(true);
        jButton5.setMaximumSize(new Dimension(60, 30));
        jButton5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton5ActionPerformed(evt);
            }
        });

        // Button bar: Cancel, Open NoS and Finish in a row, with a stretching gap on the right.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jButton3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jButton5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jButton4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(229, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jButton3, GroupLayout.DEFAULT_SIZE, 29, Short.MAX_VALUE)
                    .add(jButton5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jButton4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jLabel3.setText("Règles du NoS");

        // Placeholder model with two empty rows, replaced by Regles in initComponents2.
        jTable1.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null, null},
                {null, null, null, null, null}
            },
            new String [] {
                "", "Règle", "NoS", "Priorité", ""
            }
        ) {
            // Edit flags of the placeholder model only.
            boolean[] canEdit = new boolean [] {
                false, true, false, true, true
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jTable1.setAlignmentX(0.0F);
        jTable1.setAlignmentY(0.0F);
        jScrollPane1.setViewportView(jTable1);
        // These widths apply to the placeholder columns and are set again after the model swap.
        jTable1.getColumnModel().getColumn(0).setPreferredWidth(20);
        jTable1.getColumnModel().getColumn(0).setMaxWidth(20);
        jTable1.getColumnModel().getColumn(1).setPreferredWidth(250);
        jTable1.getColumnModel().getColumn(2).setPreferredWidth(100);
        jTable1.getColumnModel().getColumn(4).setPreferredWidth(30);
        jTable1.getColumnModel().getColumn(4).setMaxWidth(30);

        // Opaque so the light grey background shows behind the NoS name.
        jLabel1.setBackground(Color.lightGray);
        jLabel1.setText("jLabel1");
        jLabel1.setBorder(BorderFactory.createEtchedBorder());
        jLabel1.setFocusable(false);
        jLabel1.setOpaque(true);

        jButton1.setText("Créer un autre NoS");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        // The icon and margins are set again in initComponents2.
        jButton2.setAlignmentY(0.0F);
        jButton2.setMargin(new Insets(0, 0, 0, 9));
        jButton2.setMinimumSize(new Dimension(20, 20));
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        // Content layout from top to bottom: the button bar, a header row (title label, NoS name,
        // create button), the add-rule button and the scrolling table.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jLabel3)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel1, GroupLayout.PREFERRED_SIZE, 237, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, 28, Short.MAX_VALUE)
                        .add(jButton1, GroupLayout.PREFERRED_SIZE, 146, GroupLayout.PREFERRED_SIZE))
                    .add(layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jButton2, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                    .add(GroupLayout.LEADING, layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 509, Short.MAX_VALUE)))
                .add(24, 24, 24))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel3)
                        .add(jLabel1, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                    .add(jButton1))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButton2, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                .add(0, 0, 0)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Sizes the frame to the preferred sizes of its layout.
        pack();
    }// </editor-fold>

}
