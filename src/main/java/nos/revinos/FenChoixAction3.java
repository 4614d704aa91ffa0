/*
 * Asks the user whether the action to run already exists, in an internal window inside the main
 * editor window, by listing the actions of the engine's target base. The constructor first builds
 * the generated widgets, then replaces the placeholder list content with the real action names,
 * and then puts a menu bar with an extra close menu on the main window. "Oui" needs a selected
 * row: it writes that action's name and type into the engine's fact base and then returns
 * "actionExisteDeja" to the engine. "Non" returns "nouvelleAction", while "Fermer" and the close
 * menu only dispose the window. Activation puts this window's menu bar in place, and deactivation
 * restores the standard one.
 */
package nos.revinos;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import nos.edit.FenEdiNoS;
import nos.obj.Edi;
import nos.run.Moteur;
import nos.utils.ToolNos;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Fenêtre destinée à recueillir le type et le nom de l'action à exécuter
 *
 */
public class FenChoixAction3 extends JInternalFrame implements InternalFrameListener {

    /**
     * Engine that opened this window: it supplies the base whose actions are listed, it receives
     * the chosen facts, and it is resumed through retourne with the user's answer.
     */
    private Moteur moteur;
    /**
     * Standard editor menu bar plus the ReviNoS menu, kept so that each activation of this window
     * can install it again on the main window.
     */
    private JMenuBar menuBar;

    /**
     * The order of calls matters: initComponents2 fills widgets that only exist once
     * initComponents has run, and installeMenus builds the menu bar that the activation listener
     * registered just above installs again later.
     */
    public FenChoixAction3(Moteur moteur) {
        super("", true, true, true, true);
        this.addInternalFrameListener(this);
        this.moteur = moteur;
        initComponents();
        initComponents2();
        installeMenus();
    }

    /**
     * Initialisation complémentaire des composants
     */
    private void initComponents2() {
        Edi.nos().montreInfo("REVINOS - Choix action 3");

        // Constitution de la liste des actions NoS existantes
        DefaultListModel listModel = new DefaultListModel();
        // Each name returned by getListeActionsPlusAfficher becomes one row, in the order given.
        // Rows containing "(afficher)" are later stored as display actions when the user confirms.
        for (String nomAction : moteur.getCible().getNoS().getBase().getListeActionsPlusAfficher()) {
            listModel.addElement(nomAction);
        }

        // Replaces the five placeholder items installed by initComponents with the real action
        // names.
        jList1.setModel(listModel);
        jScrollPane1.setViewportView(jList1);  // On associe la liste à la ScrollPane 

        // Sets component names, which are not the visible text: the buttons are named "Oui" and
        // "Non" and the list is named "liste".
        jLabel1.setName("jLabel1"); // NOI18N
        jLabel6.setName("jLabel6"); // NOI18N
        jButton1.setName("Oui"); // NOI18N
        jButton2.setName("Non"); // NOI18N
        jList1.setName("liste"); // NOI18N
    }


    // BOUTON : clic sur le bouton "Oui"
    private void jButton1ActionPerformed(ActionEvent evt) {
        // Without a selection the user is warned and the window stays open, so the engine is not
        // resumed and the question can still be answered.
        if (jList1.getSelectedValue() == null) {
            JOptionPane.showMessageDialog(this, "Vous devez sélectionner cette action dans la liste...");
        } else {
            // The window is closed before the facts are stored and the engine is resumed, so the
            // engine continues once this dialogue is gone.
            this.dispose();
            // On va mémoriser cette action dans la BF, y compris s'il s'agit d'une action issue de l'affichage
            String nomAction, typeAction;
            // A row containing "(afficher)" is stored as a display action: its name is everything
            // after the first ")" and its type is the fixed text "afficher:". For example, in
            // "(afficher)Bonjour" the first ")" is at index 9, so substring(10) gives the name
            // "Bonjour".
            if (jList1.getSelectedValue().toString().contains("(afficher)")) {
                nomAction = jList1.getSelectedValue().toString().substring(jList1.getSelectedValue().toString().indexOf(")") + 1);
                typeAction = "afficher:";
            } else {
                nomAction = jList1.getSelectedValue().toString();
                // For any other row the name is the whole row text, and the type is looked up by
                // that name in the editor's current base through getTypeDeProc.
                typeAction = Edi.nos().getBaseCourante().getTypeDeProc((String) jList1.getSelectedValue());
            }
            // Each fact is a key and a value separated by a space, for example
            // "actionAutiliser.nom Bonjour". FenChoixSituation1 reads both keys back with valeur,
            // so these key names must stay in step with it.
            moteur.getBaseFaits().ajouteFait("actionAutiliser.nom " + nomAction);
            moteur.getBaseFaits().ajouteFait("actionAutiliser.type " + typeAction);

            // Retour au moteur
            moteur.retourne("actionExisteDeja");
        }
    }

    // BOUTON : clic sur le bouton "Non" (création d'une nouvelle action)
    private void jButton2ActionPerformed(ActionEvent evt) {
        // Resumes the engine with "nouvelleAction" without storing any fact in the fact base.
        this.dispose();
        moteur.retourne("nouvelleAction");
    }


    // BOUTON : Clic sur "Fermer"
    private void jButton3ActionPerformed(ActionEvent evt) {
        // Unlike Oui and Non, this does not call retourne, so the engine gets no answer from this
        // window.
        this.dispose();
    }

    /**
     * Installation des menus
     */
    private void installeMenus() {
        // Starts from the menu bar returned by menuBarEdinos of the main window, which must be a
        // FenEdiNoS for this cast to succeed.
        menuBar = ((FenEdiNoS) Edi.nos().fen()).menuBarEdinos();
        // On complète le menu standard avec un menu spécial ReviNoS
        menuBar.add(menuRevinos());
        Edi.nos().fen().setJMenuBar(menuBar);
        Edi.nos().fen().setVisible(true); // Pour rafraîchir la barre des menus
    }

    /**
     * Définition du menu dialogue ReviNoS
     *
     * @return Le menu revinos
     */
    private JMenu menuRevinos() {
        JMenu menu = new JMenu("Dialogue ReviNoS");

        // Fermer
        JMenuItem menuItem = new JMenuItem("Fermer la fenêtre");
        // W combined with the modifiers returned by ToolNos.renvoieModifiers closes the window
        // just like Fermer, again without resuming the engine.
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ToolNos.renvoieModifiers()));
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        menu.add(menuItem);
        return menu;
    }


    /*##############   TRAITEMENT DES ÉVÉNEMENTS LIÉS AUX FENÊTRES  ################ */
    public void internalFrameActivated(InternalFrameEvent e) {
        // Installs this window's menu bar again each time the window is activated, because
        // deactivation puts the standard bar back.
        Edi.nos().fen().setJMenuBar(menuBar);
        Edi.nos().fen().setVisible(true);  // On force l'apparition
    }

    public void internalFrameClosed(InternalFrameEvent e) {
        // Lorsque la fenêtre se referme complètement
    }

    /**
     * Closing is delegated to ToolNos.fermeFen with this window.
     */
    public void internalFrameClosing(InternalFrameEvent e) {
        // Avant la fermeture définitive de la fenêtre
        ToolNos.fermeFen(this);
    }

    /**
     * Restores the main window's standard menu bar through setMenuBar of FenEdiNoS.
     */
    public void internalFrameDeactivated(InternalFrameEvent e) {
        // Quand la fenêtre a été activée puis désactivée
        ((FenEdiNoS) Edi.nos().fen()).setMenuBar();
    }

    public void internalFrameDeiconified(InternalFrameEvent e) {
        // Quand restituée
    }

    public void internalFrameIconified(InternalFrameEvent e) {
        // Quand minimisée
    }

    public void internalFrameOpened(InternalFrameEvent e) {
        // Quand la fenêtre s'ouvre
    }


    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT
     * modify this code. The content of this method is always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel6 = new javax.swing.JLabel();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        // jPanel1 is the bordered strip along the top, and it holds only the Fermer button.
        jPanel1 = new JPanel();
        jButton3 = new JButton();
        jScrollPane1 = new JScrollPane();
        jList1 = new JList();
        jLabel1 = new JLabel();
        jLabel3 = new JLabel();

        jLabel6.setText("Dans la situation actuelle, ");

        jButton1.setText("Oui");
        jButton1.setToolTipText("");
        jButton1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setText("Non");
        jButton2.setToolTipText("");
        jButton2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jButton3.setText("Fermer");
        // Not focusable, so clicking Fermer does not take the keyboard focus from the list or the
        // other buttons.
        jButton3.setFocusable(false);
        jButton3.setIgnoreRepaint(true);
        jButton3.setMaximumSize(new Dimension(60, 30));
        jButton3.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                .add(jButton3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(377, Short.MAX_VALUE))
                );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                .add(jButton3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
                );

        // Placeholder model with five fixed items, replaced in initComponents2 right after this
        // method returns.
        jList1.setModel(new AbstractListModel() {
            String[] strings = {"Item 1", "Item 2", "Item 3", "Item 4", "Item 5"};

            public int getSize() {
                return strings.length;
            }

            public Object getElementAt(int i) {
                return strings[i];
            }
        });
        jScrollPane1.setViewportView(jList1);

        jLabel1.setText("l'action à exécuter existe-t-elle déjà ?");

        jLabel3.setText("Liste des actions définies :");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the 168-pixel-wide list sits on the left, with the question labels and the
        // Non and Oui buttons (93 and 87 pixels wide) to its right. The list caption and the top
        // strip start at the left edge.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .add(46, 46, 46)
                .add(jLabel6))
                .add(layout.createSequentialGroup()
                .add(27, 27, 27)
                .add(jButton2, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)
                .add(37, 37, 37)
                .add(jButton1, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE))
                .add(layout.createSequentialGroup()
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jLabel1)))
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel3))
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                );
        // Vertically, the order is the 32-pixel top strip, then the list caption, then the
        // 170-pixel-high list beside the two question labels, with the buttons below them on one
        // baseline.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jLabel3)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                .add(layout.createSequentialGroup()
                .add(11, 11, 11)
                .add(jLabel6)
                .add(29, 29, 29)
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(jButton2)
                .add(jButton1)))
                .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 170, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(29, Short.MAX_VALUE))
                );
        // Sizes the frame to the preferred sizes computed from these layouts.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /* ##########################   DÉCLARATION DES VARIABLES #############################################*/
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    /**
     * jLabel6 shows the opening words of the question and jLabel1 shows its end, one above the
     * other beside the list.
     */
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JLabel jLabel6;
    /**
     * List of action names; the selected row is what jButton1ActionPerformed stores.
     */
    private JList jList1;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;

}
