/*
 * Asks the user whether one of the situations in which the chosen action runs could match the
 * current situation, in an internal window inside the main editor window. initComponents2 reads
 * the action's name and type from the engine's fact base, lists the nodes the target base returns
 * for that name, and shows the action in a grey label. Double-clicking a row opens that node in
 * its own editor window. "Oui" needs a selected row: it stores the row as "nodAutiliser.nom" and
 * returns "noduleExisteDeja" to the engine, while "Non" returns "nouveauNodule" and "Fermer" and
 * the close menu only dispose the window. Activation installs this window's menu bar and
 * deactivation restores the standard one.
 */
package nos.revinos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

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
import javax.swing.SwingConstants;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import nos.edit.FenEdiNoS;
import nos.edit.FenNos;
import nos.obj.Edi;
import nos.run.Moteur;
import nos.utils.ToolNos;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Fenêtre de choix possible du nodule à exécuter (question posée par le SE)
 *
 */
public class FenChoixSituation1 extends JInternalFrame implements InternalFrameListener {
    /**
     * Engine that opened this window: it holds the fact base read at start and written on Oui and
     * the target base whose nodes are listed, and it is resumed with retourne.
     */
    private Moteur moteur;
    /**
     * Standard editor menu bar plus the ReviNoS menu, installed again on each activation of this
     * window.
     */
    private JMenuBar menuBar;

    /**
     * initComponents must run before initComponents2, which fills and relabels the widgets it
     * creates; installeMenus then builds the menu bar used by the activation listener.
     */
    public FenChoixSituation1(Moteur moteur) {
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
        Edi.nos().montreInfo("REVINOS - Choix Situation 1");

        // Constitution d'un label indiquant le nom de l'action à utiliser
        String nomAction = moteur.getBaseFaits().valeur("actionAutiliser.nom");
        // Entre guillemets si action de type afficher
        if (moteur.getBaseFaits().valeur("actionAutiliser.type").equals("afficher:")
             && !Edi.nos().getBaseCourante().contientMessage(nomAction)) {
            // The facts actionAutiliser.nom and actionAutiliser.type must already be in the fact
            // base, as FenChoixAction3 stores them on Oui. A display action whose name is not yet
            // a message of the current base is wrapped in double quotes: for example, Bonjour of
            // type "afficher:" with no message Bonjour becomes Bonjour inside quotes.
            nomAction = "\"" + nomAction + "\"";  //Pas entre guillemets si le message existe déjà
        }

        // Constitution de la liste des NoS de la base compatibles
        DefaultListModel listModel = new DefaultListModel();
        // Rows are the node names that getListeNoSActions returns for the name as built above,
        // which may be quoted and never carries the "afficher: " prefix added just below.
        for (String nomNoS : moteur.getCible().getNoS().getBase().getListeNoSActions(nomAction)) {
            listModel.addElement(nomNoS);
        }

        // Préfixe du type d'action pour l'affichage dans le label
        if (moteur.getBaseFaits().valeur("actionAutiliser.type").equals("afficher:")) {
            // The prefix is added only after the query, so it appears in the label alone.
            // Continuing the example, the label reads afficher: followed by the quoted Bonjour, or
            // afficher: Bonjour when the message already exists.
            nomAction = "afficher: " + nomAction;
        }

        // Replaces the placeholder text "jLabel7" set in initComponents.
        jLabel7.setText(nomAction);

        // Ajout d'un écouteur de double-clic de souris sur la liste
        jList1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // On a double click, the selected name is looked up in getAssocNos of the current
                // base and the node found is wrapped in a FenNos. That window is registered with
                // the base through ajouteFen and then opened inside the main window.
                if (e.getClickCount() == 2) {
                    FenNos f = new FenNos(Edi.nos().getBaseCourante().
                            getAssocNos().get(jList1.getSelectedValue()));
                    Edi.nos().getBaseCourante().ajouteFen(f);
                    ((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrame(f);
                }
            }
        });

        // Replaces the placeholder model; the mouse listener is attached to the list itself, so
        // swapping the model keeps it in place.
        jList1.setModel(listModel);
        jScrollPane1.setViewportView(jList1);  // On associe la liste à la ScrollPane

        // Sets component names, not the visible text: the action label is named "action", the list
        // "liste" and the Oui button "Oui"; the Non button gets no name here.
        jLabel7.setName("action"); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N
        jLabel6.setName("jLabel6"); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N
        jList1.setName("liste"); // NOI18N
        jButton1.setName("Oui"); // NOI18N
    }


    // BOUTON : clic sur le bouton "Oui"
    private void jButton1ActionPerformed(ActionEvent evt) {
        // Without a selection the user is warned and the window stays open, so the engine is not
        // resumed and the question can still be answered.
        if (jList1.getSelectedValue() == null) {
            JOptionPane.showMessageDialog(this, "Vous devez sélectionner ce nos dans la liste...");
        }
        else {
            // The window closes first, then the selected row text is stored, for example
            // "nodAutiliser.nom N1" for a row N1, and only then is the engine resumed with
            // "noduleExisteDeja".
            this.dispose();
            // On va mémoriser ce nodule dans la BF
            moteur.getBaseFaits().ajouteFait("nodAutiliser.nom " + jList1.getSelectedValue());

            // On y va !
            moteur.retourne("noduleExisteDeja");
        }
    }


    // BOUTON : clic sur le bouton "Non" (création d'un nouveau nodule)
    private void jButton2ActionPerformed(ActionEvent evt) {
        // Resumes the engine with "nouveauNodule" without storing any fact in the fact base.
        this.dispose();
        moteur.retourne("nouveauNodule");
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
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel7 = new javax.swing.JLabel();

        jLabel6.setText("est exécutée : ");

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
                .addContainerGap(412, Short.MAX_VALUE))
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

        // jLabel1, jLabel2, jLabel5 and jLabel4 are stacked in that order by the vertical layout,
        // so the centred question reads across them from top to bottom.
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText("Une situation de la liste ci-contre ");

        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel2.setText("peut-elle correspondre (éventuellement ");

        // jLabel3 starts a sentence that continues with the action name in jLabel7 on the same
        // baseline and ends with jLabel6 on the next row.
        jLabel3.setText("Liste des situations dans laquelle l'action");

        jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel4.setText("à la situation courante ?");

        jLabel5.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel5.setText("après l'avoir renommée)");

        // The label must be opaque for its light grey background to be painted; the etched border
        // frames the action name.
        jLabel7.setBackground(Color.lightGray);
        jLabel7.setText("jLabel7");
        jLabel7.setBorder(BorderFactory.createEtchedBorder());
        jLabel7.setFocusable(false);
        jLabel7.setOpaque(true);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the 168-pixel list is on the left, with the question labels (285 or 294
        // pixels, stretchable) and the Non and Oui buttons (93 and 87 pixels) to its right. The
        // action label is 183 pixels wide after its caption, and jLabel6 is fixed at 373 pixels.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE)
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(layout.createSequentialGroup()
                                .add(jLabel5, GroupLayout.DEFAULT_SIZE, 285, Short.MAX_VALUE)
                                .addContainerGap())
                            .add(layout.createSequentialGroup()
                                .add(jLabel4, GroupLayout.DEFAULT_SIZE, 285, Short.MAX_VALUE)
                                .addContainerGap())
                            .add(layout.createSequentialGroup()
                                .add(jLabel1, GroupLayout.DEFAULT_SIZE, 294, Short.MAX_VALUE)
                                .add(11, 11, 11))
                            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                                .add(jLabel2, GroupLayout.DEFAULT_SIZE, 285, Short.MAX_VALUE)
                                .addContainerGap())))
                    .add(GroupLayout.LEADING, layout.createSequentialGroup()
                        .add(53, 53, 53)
                        .add(jButton2, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)
                        .add(28, 28, 28)
                        .add(jButton1, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())))
            .add(GroupLayout.TRAILING, jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel3)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel7, GroupLayout.PREFERRED_SIZE, 183, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(32, Short.MAX_VALUE))
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel6, GroupLayout.PREFERRED_SIZE, 373, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(110, Short.MAX_VALUE))
        );
        // Vertically, the 32-pixel top strip comes first, then the caption and the 24-pixel action
        // label on one baseline, then jLabel6. Below that, the 153-pixel list sits beside the four
        // question lines (jLabel5 and jLabel4 are 25 pixels high) and the two buttons.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(jLabel7, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel6)
                .add(18, 18, 18)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(jLabel1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel2)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel5, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(2, 2, 2)
                        .add(jLabel4, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jButton1)
                            .add(jButton2)))
                    .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 153, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Sizes the frame to the preferred sizes computed from these layouts.
        pack();
    }// </editor-fold>//GEN-END:initComponents



/* ##########################   DÉCLARATION DES VARIABLES #############################################*/
private JButton jButton1;
private JButton jButton2;
private JButton jButton3;
private JLabel jLabel1;
private JLabel jLabel2;
private JLabel jLabel3;
private JLabel jLabel4;
private JLabel jLabel5;
private JLabel jLabel6;
/**
 * Shows the action name built in initComponents2, with the "afficher: " prefix for display
 * actions.
 */
private javax.swing.JLabel jLabel7;
/**
 * List of node names; the selected row is what Oui stores, and it is the key looked up in
 * getAssocNos on a double click.
 */
private JList jList1;
private JPanel jPanel1;
private JScrollPane jScrollPane1;

}
