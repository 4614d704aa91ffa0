/*
 * Shows an internal dialog asking where the action named in the engine's fact base must run: in
 * one of the existing NoS that already use that action, or in a new NoS. The constructor builds
 * the widgets first, then fills them from the facts actionAutiliser.type and actionAutiliser.nom,
 * and then installs a menu bar with an extra close item. Activating and deactivating the frame
 * swaps that bar into and out of the main window. OK checks the radio choice, records
 * nodAutiliser.nom when an existing NoS is picked, disposes the frame and only then passes the
 * radio's action command to moteur.retourne. Cancel passes "annuler"; the Fermer button and the
 * close menu item dispose without calling the engine.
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
import javax.swing.ButtonGroup;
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
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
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
 * FenChoixSituation2<br>
 * Fenêtre interne permettant à l'utilisateur de choisir une situation
 * dans laquelle il faut exécuter l'action de sa cible 
 * ou bien de créer une nouvelle situation 
 */
public class FenChoixSituation2 extends JInternalFrame 
                                implements InternalFrameListener {
    
    /**
     * Engine whose fact base supplies the action to place and which receives the user's answer
     * through retourne.
     */
    private Moteur moteur; 
    /**
     * Main-window menu bar with this dialog's menu appended. It is kept so internalFrameActivated
     * can reinstall it each time the frame regains focus.
     */
    private JMenuBar menuBar;  

    /**
    * Constructeur
    * @param m : moteur de la cible
    */
    public FenChoixSituation2(Moteur m) {
        // The four flags make the frame resizable, closable, maximizable and iconifiable.
        super("",true,true,true,true);
        addInternalFrameListener(this);
        moteur = m;
        // The order matters: initComponents2 writes into the widgets that initComponents creates,
        // and it would hit null fields if the calls were swapped.
        initComponents(); 
        initComponents2(); 
        installeMenus();
    }
     
    /**
    * Initialisation des composants
    */ 
    private void initComponents2() {
        Edi.nos().montreInfo("REVINOS - Choix Situation 2"); 
        // The action name is read raw here and may be rewritten below before it is used as a
        // lookup key.
        String nomAction = moteur.getBaseFaits().valeur("actionAutiliser.nom");
        if (moteur.getBaseFaits().valeur("actionAutiliser.type").equals("afficher:") 
            && !Edi.nos().getBaseCourante().contientMessage(nomAction)) {
            // For a display action whose name is not a stored message, the text is treated as a
            // literal and looked up with quotes. For example, nom bonjour of type afficher:
            // becomes "bonjour" for the search.
            nomAction = "\"" + nomAction + "\"";
        }
        // remplir la liste
        DefaultListModel listModel = new DefaultListModel<>();
        // Only NoS of the target's base whose actions use this exact (possibly quoted) name are
        // listed. An empty result leaves the list empty, so only the new-NoS choice can succeed.
        for (String nomNoS : moteur.getCible().getNoS().getBase().getListeNoSActions(nomAction)) {
            listModel.addElement(nomNoS);
        }
        if (moteur.getBaseFaits().valeur("actionAutiliser.type").equals("afficher:")) {
            // The prefix is added after the search so it affects only the displayed text, never
            // the lookup key.
            nomAction = "afficher: " + nomAction;
        }
        jLabel7.setText(nomAction);
        jList1.setModel(listModel);
        jList1.setName("liste");
        jScrollPane1.setViewportView(jList1);  
            
        // Double-clicking an entry opens that NoS in its own editor window. The list value is used
        // as a key into the current base's NoS map, and the new window is registered with the base
        // before it is opened in the main window.
        jList1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2)  {
                    FenNos f = new FenNos(Edi.nos().getBaseCourante().getAssocNos().get(jList1.getSelectedValue()));
                    Edi.nos().getBaseCourante().ajouteFen(f);
                    ((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrame(f);
                } 
            }
        });   
        
        // afficher la question (label7)
        if (moteur.getBaseFaits().valeur("actionAutiliser.type").equals("afficher:")){
            String nom = moteur.getBaseFaits().valeur("actionAutiliser.nom");
            // The label text is rebuilt from the fact with the same rule as above: a known message
            // is shown bare, any other text inside quotes, both after "afficher: ".
            if (Edi.nos().getBaseCourante().contientMessage(nom)) nomAction = "afficher: " + nom;
            else nomAction = "afficher: " + "\"" + nom + "\"";
        }
        jLabel7.setText(nomAction);
        jLabel7.setName("action");
        
        // gérer les radioboutons
        jRadioButton1.setActionCommand("noduleExisteDeja");
        jRadioButton2.setActionCommand("nouveauNodule");
        jRadioButton1.setName("noduleExisteDeja");
        jRadioButton2.setName("nouveauNodule");
        // Grouping makes the two choices exclusive. Neither starts selected, which is why OK has
        // to handle a null selection.
        buttonGroup1.add(jRadioButton1);
        buttonGroup1.add(jRadioButton2);  
          
        // gérer les autre labels
        jLabel3.setName("jLabel3");
        jLabel6.setName("jLabel6");

        jButton1.setName("OK"); 

    } 
    
    /**
    * Action réalisée lorsque le bouton "OK" est actionné 
    */      
    private void jButton1ActionPerformed(ActionEvent evt) {
        String choix = "";
        // When no radio is selected, a message is shown and the method returns with the frame
        // still open.
        if (buttonGroup1.getSelection()!= null) {
            choix = buttonGroup1.getSelection().getActionCommand();
            if (choix.equals("noduleExisteDeja")) { 
                // Choosing an existing NoS requires a list selection. Without one the dialog stays
                // open and no fact is written.
                if (jList1.getSelectedValue() == null) {
                    JOptionPane.showMessageDialog
                      (this,"Vous devez sélectionner ce nos dans la liste...");
                      return;
                }
                else moteur.getBaseFaits().ajouteFait("nodAutiliser.nom " + jList1.getSelectedValue());
            }
        } else {
            // With neither radio button selected, nothing is sent to the engine.
            JOptionPane.showMessageDialog(this,"Vous n'avez pas choisi de réponse...");
            return;
        }
        // The frame is disposed before control returns to the engine, so whatever retourne opens
        // next appears after this dialog is gone. For the new-NoS choice, no fact is added here
        // and only the command reaches the engine.
        dispose();
        moteur.retourne(choix);                                   
    }                                        

    /**
    * Action réalisée lorsque le bouton "Annuler" est actionné 
    */ 
    private void jButton2ActionPerformed(ActionEvent evt) {                                         
        // Cancel also resumes the engine, passing "annuler" so it can tell a cancel apart from the
        // two radio choices.
        dispose();
        moteur.retourne("annuler");  
    }  
    
    /**
    * Action réalisée lorsque l'utilisateur clique le bouton JButton3
    */   
    private void jButton3ActionPerformed(ActionEvent evt) {                                         
        // Unlike Cancel, this disposes without calling moteur.retourne.
        dispose();
    } 
    
    /**
    * Ajoute les menus à la frame 
    */
    private void installeMenus() {
        // Extends the main window's own menu bar with this dialog's menu, then installs it and
        // refreshes the window.
        menuBar = ((FenEdiNoS) Edi.nos().fen()).menuBarEdinos();
        menuBar.add(menuRevinos());
        Edi.nos().fen().setJMenuBar(menuBar);
        Edi.nos().fen().setVisible(true);
    }    
    
    /**
    * Menu Dialogue ReviNoS 
    */    
    private JMenu menuRevinos() {
        JMenu menu = new JMenu("Dialogue ReviNoS"); 
            
        JMenuItem menuItem = new JMenuItem("Fermer la fenêtre");
        // The close item gets W plus the modifier mask supplied by ToolNos as its shortcut. Like
        // the Fermer button, it disposes without notifying the engine.
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W,ToolNos.renvoieModifiers())); 
        menuItem.addActionListener(new ActionListener() { 
            public void actionPerformed(ActionEvent e) {  
                dispose();
            }
        }); 
        menu.add(menuItem);
        return menu;
    }
    
    /********** Gestion des evenements *********/
    // gérer les menus relatifs à cette f° lorsqu'elle est active
    public void internalFrameActivated(InternalFrameEvent e) {
        // Reinstalls the combined menu bar because deactivation replaced it with the main window's
        // default bar.
        Edi.nos().fen().setJMenuBar(menuBar); 
        Edi.nos().fen().setVisible(true);
    }
    
    /**
    * Ferme la fenêtre lorsque l'utilisateur la ferme
    */
    public void internalFrameClosing(InternalFrameEvent e) {
        // Closing through the frame's close box is delegated to ToolNos.fermeFen with this frame.
        ToolNos.fermeFen(this);
    }

    /**
     * Puts the main window's default menu bar back when another frame takes focus.
     */
    public void internalFrameDeactivated(InternalFrameEvent e) {
        ((FenEdiNoS) Edi.nos().fen()).setMenuBar();
    }
    
    public void internalFrameClosed(InternalFrameEvent e) {
    }
     
    public void internalFrameDeiconified(InternalFrameEvent e) {
    }
    
    public void internalFrameIconified(InternalFrameEvent e) {
    }
    
    public void internalFrameOpened(InternalFrameEvent e) {
    }

                  

    /**
    * Initialisation de la GUI 
    */ 
    private void initComponents() {
        // Every widget is created here before any property or layout refers to it.
        buttonGroup1 = new ButtonGroup();
        jLabel6 = new JLabel();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jPanel1 = new JPanel();
        jButton3 = new JButton();
        jScrollPane1 = new JScrollPane();
        jList1 = new JList<>();
        jLabel3 = new JLabel();
        jLabel7 = new JLabel();
        jRadioButton1 = new JRadioButton();
        jRadioButton2 = new JRadioButton();
        jLabel1 = new JLabel();

        jLabel6.setText("est exécutée : ");
 
        jButton1.setText("OK"); 
        jButton1.setToolTipText(""); 
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setText("Annuler"); 
        jButton2.setToolTipText(""); 
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        // The etched panel forms a toolbar strip at the top that holds only the Fermer button.
        jPanel1.setBorder(BorderFactory.createEtchedBorder());
                                        
        jButton3.setText("Fermer"); 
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
                .add(jButton3,GroupLayout.PREFERRED_SIZE,
                     GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
                .addContainerGap(400,Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
                      jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                   .add(jPanel1Layout.createSequentialGroup()
                                                     .add(jButton3,
                                                          GroupLayout.DEFAULT_SIZE,
                                                          GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
                                                     .addContainerGap())
        );

        // This placeholder model is replaced in initComponents2 by the list of matching NoS names.
        jList1.setModel(new AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jScrollPane1.setViewportView(jList1);

        jLabel3.setText("Liste des situations dans laquelle l'action");

        // Opaque is set so the light grey background actually paints behind the action name.
        jLabel7.setBackground(Color.lightGray); 
        jLabel7.setText("jLabel7");
        jLabel7.setBorder(BorderFactory.createEtchedBorder());
        jLabel7.setFocusable(false);
        jLabel7.setOpaque(true);

        jRadioButton1.setText("il faut passer par un nos de la liste");
    
        jRadioButton2.setText("il faut créer un nouveau nos");

        jLabel1.setText("ci-contre");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The horizontal layout places the list (168 wide) at the left, with a column of radio
        // buttons and OK/Cancel 18 pixels to its right. The label row and the action label (183
        // wide) sit above them, and the toolbar panel spans the full width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(jLabel6,GroupLayout.PREFERRED_SIZE,
                     373,GroupLayout.PREFERRED_SIZE)
                .add(layout.createSequentialGroup()
                .add(jScrollPane1,GroupLayout.PREFERRED_SIZE,
                     168,GroupLayout.PREFERRED_SIZE)
                .add(18,18,18)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .add(29,29,29)
                .add(jLabel1))
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                .add(layout.createSequentialGroup()
                .add(jButton2,GroupLayout.PREFERRED_SIZE,
                     93,GroupLayout.PREFERRED_SIZE)
                .add(28,28,28)
                .add(jButton1,GroupLayout.PREFERRED_SIZE,
                     94,GroupLayout.PREFERRED_SIZE))
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(jRadioButton2)
                .add(jRadioButton1)))))
                .add(layout.createSequentialGroup()
                .add(jLabel3)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel7,GroupLayout.PREFERRED_SIZE,
                     183,GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE))
        .add(jPanel1, GroupLayout.DEFAULT_SIZE, 
                      GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // The vertical layout stacks the 32-pixel toolbar, then the label row (action label 24
        // high), jLabel6, and then the list (136 high) beside the radio and button column.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .add(jPanel1,GroupLayout.PREFERRED_SIZE,
                     32,GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel3)
                .add(jLabel7,GroupLayout.PREFERRED_SIZE,
                     24,GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel6)
                .add(18,18,18)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .add(jRadioButton1)
                .addPreferredGap(LayoutStyle.RELATED,8,Short.MAX_VALUE)
                .add(jLabel1)
                .add(18,18,18)
                .add(jRadioButton2)
                .add(25,25,25)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(jButton2)
                .add(jButton1)))
                .add(jScrollPane1,GroupLayout.PREFERRED_SIZE,
                     136,GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        
        // pack sizes the frame to the preferred sizes the layouts define.
        pack();
    }                    



    // Variables declaration - do not modify                     
    private ButtonGroup buttonGroup1;
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JList jList1;
    private JPanel jPanel1;
    private JRadioButton jRadioButton1;
    private JRadioButton jRadioButton2;
    private JScrollPane jScrollPane1;
    // End of variables declaration 
}
