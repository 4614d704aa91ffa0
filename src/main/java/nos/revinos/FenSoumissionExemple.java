/*
 * Internal frame that shows an action name and asks Yes or No, with the engine cycle's current
 * facts and history listed in two tabs. The constructor stores the MoteurBilan cycle, the action
 * name and the title, builds the layout, and then replaces the placeholder list models with the
 * cycle's facts and history. It installs the main window's menu bar with a "Dialogue ReviNoS" menu
 * added. Yes and No dispose the frame and pass "accepteExemple" or "rejetteExemple" to
 * Revi.nos().retourne. Close and the menu item only dispose it. Activation and deactivation swap
 * the main window's menu bar in the same way as FenRevinos1.
 */
package nos.revinos;

import java.awt.Color;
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import nos.edit.FenEdiNoS;
import nos.obj.Edi;
import nos.run.MoteurBilan;
import nos.utils.ToolNos;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Dialogue soumettant un exemple à l'approbation de l'utilisateur
 */
public class FenSoumissionExemple extends javax.swing.JInternalFrame implements InternalFrameListener {

    
    /**
     * Built once in installeMenus and put back on the main window by internalFrameActivated.
     */
    private JMenuBar menuBar; // menuBar de la fenêtre ReviNoS
    /**
     * Read only during construction, in initComponents2, to fill the two lists.
     */
    private MoteurBilan cycle; // cycle d'exploration
    /**
     * Shown in jLabel4 as the action the user is asked to approve.
     */
    private String nomAction;// nom de l'action possible dans cet état
    /**
     * Used both as the frame title and as the suffix of the info message shown when the dialog is
     * built.
     */
    private String titre; // titre de la boite de dialogue
    
    /**
     * Crée le dialogue de soumission d'exemple
     */
    public FenSoumissionExemple(MoteurBilan cycle, String nomAction, String titre) {
        // Arguments are title, resizable, closable, maximizable and iconifiable.
        super(titre, true, true, true, true);
        addInternalFrameListener(this);
        this.cycle = cycle;
        this.nomAction = nomAction;
        this.titre = titre;
        // initComponents must run first, since initComponents2 fills the lists and labels it
        // creates.
        initComponents();
        initComponents2();
        installeMenus();
    }
    
    /**
     * The two lists are filled once here from the fact base. Facts added to the base later are not
     * shown unless a new dialog is built. An empty fact or history list simply leaves its tab
     * blank.
     */
    private void initComponents2() {
    	// With a title "Exemple 1", for instance, the message reads "REVINOS - Soumission Exemple
    	// - Exemple 1".
    	Edi.nos().montreInfo("REVINOS - Soumission Exemple - " + titre);
    	jLabel4.setText(nomAction);
    	// remplit la liste de la MT
    	DefaultListModel listModel = new DefaultListModel();
    	// One list row per fact string, in the order getFaits returns them.
    	for (String fait : cycle.getBaseFaits().getFaits()) {
    		listModel.addElement(fait);
    	}
    	jList1.setModel(listModel);
    	jScrollPane1.setViewportView(jList1);
    	// remplit la liste de l'historique
    	DefaultListModel listModel2 = new DefaultListModel();
    	// The history tab lists each entry of getListeHistorique in its returned order.
    	for (String nomFait : cycle.getBaseFaits().getListeHistorique()) {
    		listModel2.addElement(nomFait);
    	}
    	jList2.setModel(listModel2);
    	jScrollPane2.setViewportView(jList2);
    	// noms des composants
    	jButton1.setName("oui");
    	jButton2.setName("non");
    	jLabel3.setName("jLabel3");
    	jLabel6.setName("jLabel6");
    	jLabel4.setName("action");
    	jList1.setName("bF");
    	jList2.setName("historique");
    }

    /**
     * Closes the frame first and then sends the acceptance string to Revi.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
       // accepte l'exemple
       dispose();
       Revi.nos().retourne("accepteExemple");
    }

    /**
     * Same order as Oui, but sends the rejection string.
     */
    protected void jButton2ActionPerformed(ActionEvent evt) {
        // rejette l'exemple
    	dispose();
        Revi.nos().retourne("rejetteExemple");
    }

    /**
     * Closes without sending any answer to Revi.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {
        dispose();
    }



    
	// CODE FENEDINOS DEBUT
    // INSTALLATION MENU

	private void installeMenus() {
		// menuBarEdinos supplies the base bar; this dialog's menu is appended before it is set on
		// the main window.
		menuBar = ((FenEdiNoS) Edi.nos().fen()).menuBarEdinos();
		menuBar.add(menuRevinos());
		Edi.nos().fen().setJMenuBar(menuBar);
		Edi.nos().fen().setVisible(true);
	}
	
	// MENU DIALOGUE REVINOS
	@SuppressWarnings("serial")
	private JMenu menuRevinos() {
		JMenu menu = new JMenu("Dialogue ReviNoS");
		
		JMenuItem menuItem = new JMenuItem("Fermer la fenêtre");
		// Shortcut is W combined with the modifier mask from ToolNos.renvoieModifiers; it disposes
		// the frame without answering.
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ToolNos.renvoieModifiers()));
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
		// Reinstalls this dialog's menu bar whenever the frame gains focus.
		// internalFrameDeactivated restores the main one through FenEdiNoS.setMenuBar.
		Edi.nos().fen().setJMenuBar(menuBar);
		Edi.nos().fen().setVisible(true);
	}

	public void internalFrameClosed(InternalFrameEvent e) {
	}

	public void internalFrameClosing(InternalFrameEvent e) {
		// Title-bar close is routed through ToolNos.fermeFen and sends no answer to Revi.
		ToolNos.fermeFen(this);
	}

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

// CODE FENEDINOS FIN

    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JList jList1;
    private javax.swing.JList jList2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JTabbedPane jTabbedPane1;

    
    /**
     * Creates the widgets and lays them out; no fixed size is set, so pack sizes the frame from
     * the layout's preferred sizes.
     */
    private void initComponents() {
    	jLabel6 = new JLabel();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jPanel1 = new JPanel();
        jButton3 = new JButton();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jTabbedPane1 = new JTabbedPane();
        jScrollPane1 = new JScrollPane();
        jList1 = new JList();
        jScrollPane2 = new JScrollPane();
        jList2 = new JList();

        jLabel6.setText("faut-il effectuer l'action suivante :  ");

        jButton1.setText("Oui");
        jButton1.setToolTipText("");
        jButton1.setMaximumSize(new Dimension(75, 30));
        jButton1.setMinimumSize(new Dimension(75, 30));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setText("Non");
        jButton2.setToolTipText("");
        jButton2.setMaximumSize(new Dimension(75, 30));
        jButton2.setMinimumSize(new Dimension(75, 30));
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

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
                .add(jButton3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(460, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jButton3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        jLabel3.setText("Dans la situation suivante :");

        jLabel4.setBackground(Color.lightGray);
        jLabel4.setText("jLabel4");
        jLabel4.setBorder(BorderFactory.createEtchedBorder());
        jLabel4.setFocusable(false);
        jLabel4.setOpaque(true);

        // Placeholder five-item model, replaced in initComponents2 by the cycle's facts.
        jList1.setModel(new AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jScrollPane1.setViewportView(jList1);

        // First tab shows the fact-base contents, second tab the history, both built from the
        // cycle.
        jTabbedPane1.addTab("Etat de la MT", jScrollPane1);

        jList2.setModel(new AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jScrollPane2.setViewportView(jList2);

        jTabbedPane1.addTab("Historique", jScrollPane2);

        // Left column: the "Dans la situation suivante" label over a 220-pixel-wide tab pane.
        // Right column: the question label, the action label (267 wide), then Non and Oui at the
        // bottom right.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(jTabbedPane1, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jButton2, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(jButton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(25, 25, 25))
                    .add(layout.createSequentialGroup()
                        .add(18, 18, 18)
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel6)
                            .add(jLabel4, GroupLayout.PREFERRED_SIZE, 267, GroupLayout.PREFERRED_SIZE))
                        .add(33, 33, 33))))
            .add(layout.createSequentialGroup()
                .add(24, 24, 24)
                .add(jLabel3)
                .addContainerGap())
        );
        // The right column starts 63 pixels below the top strip. A stretchable gap (minimum 72)
        // keeps the buttons pinned to the bottom as the frame grows.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(14, 14, 14)
                        .add(jLabel3)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 202, Short.MAX_VALUE))
                    .add(layout.createSequentialGroup()
                        .add(63, 63, 63)
                        .add(jLabel6)
                        .add(18, 18, 18)
                        .add(jLabel4)
                        .addPreferredGap(LayoutStyle.RELATED, 72, Short.MAX_VALUE)
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jButton2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jButton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap())))
        );

        // Sizes the frame to the layout's preferred dimensions.
        pack();
    }
}
