/*
 * Shows an internal dialog where the user names a new NoS (situation) for the action held in the
 * engine's fact base. The constructor builds the widgets, fills them from the target's current NoS
 * and the facts actionAutiliser.type and actionAutiliser.nom, and installs a menu bar that is
 * swapped in and out on activation. When no action type is known yet, the fact
 * actionAutiliser.type is set to afficher: and the action field is left editable so the user can
 * type the text. OK takes the first word of the name, rejects an existing name, creates the NoS in
 * the current base, gives it the action text, disposes the frame and passes "nodAutiliser.nom
 * <name>" to moteur.retourne. The Annuler and Fermer buttons and the close menu item only dispose.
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
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import nos.edit.FenEdiNoS;
import nos.edit.FenNos;
import nos.obj.Edi;
import nos.obj.NoS;
import nos.run.Moteur;
import nos.utils.ToolNos;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class FenNouveauNoS extends JInternalFrame 
                           implements InternalFrameListener {
    
    /**
     * Engine that supplies the current target, the fact base read and written here, and the
     * continuation called from OK.
     */
    private Moteur moteur; 
    /**
     * Main menu bar extended with this dialog's menu. It is reinstalled each time the frame is
     * activated.
     */
    private JMenuBar menuBar;  
    
    /**
    * Constructeur
    */
    public FenNouveauNoS(Moteur m) {
        super("",true,true,true,true);
        addInternalFrameListener(this);
        moteur = m;
        // initComponents must run first because initComponents2 configures the widgets it creates.
        initComponents();
        initComponents2();
        installeMenus();
    }
     
    /**
    * Initialisation des composants
    */ 
    private void initComponents2() {
    
        // Everything below reads and writes the engine's facts and the current base, so it assumes
        // both are ready when the frame is built.
        Edi.nos().montreInfo("REVINOS - Nouveau NoS");  
        
        // jlabel5 : nom de la situation actuelle
        jLabel5.setText(moteur.getCible().getNoS().getNom());
        jLabel5.setName("situationActuelle"); 
  
        // jTextField3 : nouveau nom
        jTextField3.setText("Nouveau nom"); 
        // The name field starts with placeholder text that OK would accept as a real name if left
        // unchanged.
        jTextField3.setName("NouveauNom"); 
        
        // jTextField4 : action à utiliser
        String action = "";
        String ch = moteur.getBaseFaits().valeur("actionAutiliser.type");
        // A known action type fixes the action as "type name" and locks the field grey. For
        // example, type afficher: with nom "Salut" gives afficher: "Salut".
        if (!ch.isEmpty()) {
            action = ch + " " + moteur.getBaseFaits().valeur("actionAutiliser.nom"); 
            jTextField4.setEditable(false);
            jTextField4.setBackground(Color.lightGray);
        } else {
            // With no type yet, the field starts as afficher: for the user to complete. The fact
            // is written now so OK's check on the type already sees afficher:.
            action = "afficher:";
            moteur.getBaseFaits().ajouteFait("actionAutiliser.type " + action); 
        }
        jTextField4.setText(action);
        
        // jList1 : liste des nos
        DefaultListModel listModel = new DefaultListModel<>();
        // All NoS of the target's base are listed, so the user can see which names are already
        // taken.
        for (String nomNoS : moteur.getCible().getNoS().getBase().getListeNoS()) {
            listModel.addElement(nomNoS);
        } 
        
        // Double-clicking a name opens that NoS in an editor window. The selected value is used as
        // a key into the current base's NoS map, and the window is registered with the base before
        // it is opened.
        jList1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2)  {
                    FenNos f = new FenNos(Edi.nos().getBaseCourante().getAssocNos().get(jList1.getSelectedValue()));
                    Edi.nos().getBaseCourante().ajouteFen(f);
                    ((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrame(f);
                } 
            }
        });   
        
        jList1.setModel(listModel);
        jScrollPane1.setViewportView(jList1); 
        
        // autres jlabels
        jLabel6.setName("jLabel6");
        jLabel1.setName("jLabel1");
        jLabel2.setName("jLabel2");

        // jTextField4 : action
        jTextField4.setName("action");
        
        // Bouton Ok
        jButton1.setName("OK"); 

    }   
    
    /**
    * Action réalisée quand l'utilisateur clique sur le bouton OK 
    */    
   private void jButton1ActionPerformed(ActionEvent evt) {                                         
       // A name that is empty after trimming makes OK do nothing: no message, and the frame stays
       // open.
       String nouvNom = jTextField3.getText().trim();
       if (!nouvNom.isEmpty()) {
           // vérifier qu'un nos du même nom n'existe pas....
           String[] tab = nouvNom.split(" ");
           // Only the first space-separated word becomes the name. For example, "maison rouge"
           // yields maison, and the rest is dropped. Trimming guarantees this first word is not
           // empty.
           String nom = tab[0];
           // An existing name keeps the dialog open with a message, and nothing is created.
           if (Edi.nos().getBaseCourante().contientNoS(nom)) {
               JOptionPane.showMessageDialog(this,"Le nos <" + nom + "> existe déjà...");
               return;
           }
           // The NoS is created in the current base and the shared NoS list is refreshed before
           // its action is set.
           NoS n = Edi.nos().getBaseCourante().creeNoS(nom);
           Edi.nos().refreshListeNoS(); 
           // The whole action field text, including its type prefix, becomes the new NoS's
           // actions.
           n.setActions(jTextField4.getText()); 
           if (moteur.getBaseFaits().valeur("actionAutiliser.type").equals("afficher:") && jTextField4.getText().contains("\"")) {
               // For a display action the stored name becomes the text from the first quote
               // onward. For example, afficher: "Bonjour" stores "Bonjour" with its quotes, so an
               // action typed by the user is recorded in the fact base.
               moteur.getBaseFaits().ajouteFait("actionAutiliser.nom " + jTextField4.getText().substring(jTextField4.getText().indexOf("\"")));
           }
           // The frame is disposed before the engine resumes. The answer passed to retourne is a
           // fact-style string that carries the new name.
           dispose();
           moteur.retourne("nodAutiliser.nom " + nom);
       }
   }     
   
   /**
   * Action réalisée quand l'utilisateur clique sur le bouton annuler 
   */    
   private void jButton2ActionPerformed(ActionEvent evt) {                                         
        // Cancel only disposes: the engine is not called and no NoS is created.
        dispose();
    }

    /**
   * Action réalisée quand l'utilisateur clique sur le bouton fermer 
   */  
    private void jButton3ActionPerformed(ActionEvent evt) {                                         
        // Like Cancel, Fermer closes without notifying the engine.
        dispose();
    }
     
    /**
    * Validation de jTextField4 : aucun traitement 
    */     
    private void jTextField4ActionPerformed(ActionEvent evt) {                                            

    }  
    
    /**
    * Ajoute les menus à la frame 
    */
    private void installeMenus() {
        // Extends the main window's menu bar with this dialog's menu, then installs it and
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
        // The close item uses W with the modifier mask from ToolNos, and it only disposes the
        // frame.
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ToolNos.renvoieModifiers())); 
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
        // Reinstalls the combined menu bar because deactivation restored the main window's default
        // one.
        Edi.nos().fen().setJMenuBar(menuBar); 
        Edi.nos().fen().setVisible(true);
        // Focus goes to the action field when the user still has to type the action, and to the
        // name field otherwise.
        if (jTextField4.isEditable()) jTextField4.requestFocusInWindow();
        else jTextField3.requestFocusInWindow();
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
        jLabel6 = new JLabel();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jPanel1 = new JPanel();
        jButton3 = new JButton();
        jScrollPane1 = new JScrollPane();
        jList1 = new JList<>();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jTextField3 = new JTextField();
        jLabel7 = new JLabel();
        jLabel5 = new JLabel(); 
        jTextField4 = new JTextField();

        jLabel6.setText("Nom de la situation actuelle :");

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
                                  .addContainerGap(375,Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                         .add(jPanel1Layout.createSequentialGroup()
                                           .add(jButton3,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
                                           .addContainerGap())
        );

        // This placeholder model is replaced in initComponents2 by the list of all NoS names.
        jList1.setModel(new AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jScrollPane1.setViewportView(jList1);

        jLabel1.setText("Nom de la situation dans laquelle");

        jLabel2.setBackground(getBackground()); 
        jLabel2.setText("il faut exécuter l'action");

        jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel3.setText("Liste des situations ");

        jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel4.setText("déjà créées :");

        jTextField3.setText("jTextField3");

        jLabel7.setText(":");

        jLabel5.setBackground(Color.lightGray); 
        jLabel5.setText("jLabel5");
        jLabel5.setBorder(BorderFactory.createEtchedBorder());
        jLabel5.setFocusable(false);
        // Opaque is set so the light grey background paints behind the current situation's name.
        jLabel5.setOpaque(true);

        jTextField4.setText("jTextField4"); 
        // The listener forwards Enter in the action field to a handler with an empty body.
        jTextField4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextField4ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The horizontal layout puts the list column (150 preferred width) at the left, a 37-pixel
        // gap, and then a right column of labels, the two text fields (212 preferred width) and
        // the buttons. The toolbar panel spans the full width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING,jPanel1,GroupLayout.DEFAULT_SIZE,
                     GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
                .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .add(43,43,43)
                .add(jLabel3))
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING,jScrollPane1,GroupLayout.DEFAULT_SIZE,
                     150,Short.MAX_VALUE)
                .add(GroupLayout.TRAILING,jLabel4,GroupLayout.DEFAULT_SIZE,
                     150,Short.MAX_VALUE))
                .add(37,37,37)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                .add(GroupLayout.LEADING,jLabel6,GroupLayout.DEFAULT_SIZE,
                     230,Short.MAX_VALUE)
                .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                .add(layout.createSequentialGroup()
                .add(jButton2,GroupLayout.PREFERRED_SIZE,
                     93,GroupLayout.PREFERRED_SIZE)
                .add(39,39,39)
                .add(jButton1,GroupLayout.PREFERRED_SIZE,
                     94,GroupLayout.PREFERRED_SIZE))
                .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                .add(jTextField4,GroupLayout.DEFAULT_SIZE,
                     212,Short.MAX_VALUE)
                .add(GroupLayout.LEADING,jTextField3,GroupLayout.DEFAULT_SIZE,
                     212,Short.MAX_VALUE)
                .add(GroupLayout.LEADING,jLabel2)
                .add(GroupLayout.LEADING,jLabel1,GroupLayout.DEFAULT_SIZE,
                     212,Short.MAX_VALUE)
                .add(GroupLayout.LEADING,jLabel5,GroupLayout.DEFAULT_SIZE,
                     212,Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel7)))
                .add(4,4,4)))
                .add(29,29,29))
        );
        // The vertical layout stacks the 32-pixel toolbar and two label rows. The right column
        // holds the prompt labels, the action field, the name field and the buttons, beside a list
        // that is 197 high.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .add(jPanel1,GroupLayout.PREFERRED_SIZE,
                     32,GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel6,GroupLayout.PREFERRED_SIZE,
                     16,GroupLayout.PREFERRED_SIZE)
                .add(jLabel3,GroupLayout.PREFERRED_SIZE,
                     16,GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel4,GroupLayout.PREFERRED_SIZE,
                     20,GroupLayout.PREFERRED_SIZE)
                .add(jLabel5,GroupLayout.PREFERRED_SIZE,
                     22,GroupLayout.PREFERRED_SIZE))
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .add(26,26,26)
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel2,GroupLayout.PREFERRED_SIZE,
                     28,GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel7)
                .add(jTextField4,GroupLayout.PREFERRED_SIZE,
                     GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE))
                .add(18,18,18)
                .add(jTextField3,GroupLayout.PREFERRED_SIZE,
                     GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
                .add(27,27,27)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(jButton2)
                .add(jButton1)))
                .add(layout.createSequentialGroup()
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1,GroupLayout.PREFERRED_SIZE,
                     197,GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE))
        );

        // pack sizes the frame to the preferred sizes the layouts define.
        pack();
    }                   



    // Variables declaration - do not modify                     
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JList jList1;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JTextField jTextField3;
    private JTextField jTextField4; 
    // End of variables declaration 
}
