/*
 * Builds the EdiNoS preferences window as an internal frame with five tabs. The tabs show the
 * working directory, the size of the Questions and Messages windows and two Run radio-button
 * choices, all filled from the shared PrefsManager returned by Edi.nos().getPreferences(). Both
 * the Enregistrer button and the Enregistrer menu item run enregistre(), which copies the widgets
 * back into that PrefsManager, and then call sauve() to persist it; editing a field alone writes
 * nothing. The frame also swaps menu bars on the main window: it installs its own Préférences bar
 * when built and on activation, and asks FenEdiNoS to restore its bar on deactivation.
 */
package nos.edit;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import nos.obj.Edi;
import nos.utils.PrefsManager;
import nos.utils.ToolNos;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Fenêtre des préférences. 
 */
@SuppressWarnings("serial")
public class FenPrefs extends JInternalFrame implements InternalFrameListener {

	/**
	 * Built once by installeMenus; internalFrameActivated puts this same instance back on the main
	 * window each time the frame regains focus.
	 */
	private JMenuBar menuBar;
	/**
	 * Created at declaration rather than in initComponents, so they already exist when
	 * registerEventListeners attaches listeners and when initComponents2 places them in jPanel6.
	 */
	private JButton boutonEnregistrer = new JButton("Enregistrer");
	private JButton boutonFermer = new JButton ("Fermer");
    /**
     * buttonGroup3 pairs jRadioButton1/2 (procedure simulation) and buttonGroup4 pairs
     * jRadioButton3/4 (questions); the selected model's action command in each group is the value
     * saved.
     */
    private ButtonGroup buttonGroup3;
    private ButtonGroup buttonGroup4;
    private JButton jButton1;
    private JButton jButton2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JRadioButton jRadioButton1;
    private JRadioButton jRadioButton2;
    private JRadioButton jRadioButton3;
    private JRadioButton jRadioButton4;
    private JTabbedPane jTabbedPane1;
    /**
     * jTextField1 holds the working directory path, jTextField2 the height and jTextField3 the
     * width; the last two must hold integer text when enregistre runs.
     */
    private JTextField jTextField1;
    private JTextField jTextField2;
    private JTextField jTextField3;

    /**
     * The order of these calls matters: initComponents creates every widget and button group that
     * initComponents2 dereferences, so swapping them would hit null fields.
     */
    public FenPrefs(FenEdiNoS e) {
        super("Préférences EdiNoS", true, true, true, true);
        this.addInternalFrameListener(this);
		initComponents();
		initComponents2();
		registerEventListeners();
		installeMenus();
    }
    
    /**
     * Replaces the GroupLayout that initComponents put on jPanel6 with a horizontal BoxLayout
     * holding the two buttons and trailing glue. It then loads the current preference values into
     * the widgets.
     */
    private void initComponents2() {    	
    	// boutons barre infos
		jPanel6.setLayout(new BoxLayout(jPanel6,BoxLayout.LINE_AXIS));
		jPanel6.add(boutonEnregistrer);
		jPanel6.add(boutonFermer);
		jPanel6.add(Box.createHorizontalGlue());
		jPanel6.setBorder(BorderFactory.createLineBorder(Color.white));
    	// initialiser les composants
		// Boutons radio persos sur Run
		buttonGroup3.setSelected(
			jRadioButton1.getModel(), 
			((PrefsManager) Edi.nos().getPreferences()).getSimuleProcBoutons().equals("faits"));
		buttonGroup3.setSelected(
			jRadioButton2.getModel(), 
			((PrefsManager) Edi.nos().getPreferences()).getSimuleProcBoutons().equals("numéros"));
		// Boutons radio de base sur Run
		buttonGroup4.setSelected(
			jRadioButton3.getModel(), 
			((PrefsManager) Edi.nos().getPreferences()).getQuestionsBoutonRadio().equals("sans"));
		buttonGroup4.setSelected(
			jRadioButton4.getModel(), 
			((PrefsManager) Edi.nos().getPreferences()).getQuestionsBoutonRadio().equals("avec"));
		// The directory is read from Edi.nos() directly, whereas enregistre writes it through the
		// PrefsManager.
		jTextField1.setText(Edi.nos().getRepertoireTravail());
		// Height and width are shown as decimal text; enregistre parses them back with
		// Integer.valueOf.
		jTextField2.setText(String.valueOf(((PrefsManager) Edi.nos().getPreferences()).getFenDialogueHauteur()));
		jTextField3.setText(String.valueOf(((PrefsManager) Edi.nos().getPreferences()).getFenDialogueLargeur()));
		// commandes lues par enregistre()
		jRadioButton1.setActionCommand("faits");
		jRadioButton2.setActionCommand("numéros");
		jRadioButton3.setActionCommand("sans");
		jRadioButton4.setActionCommand("avec");
    }
    
	/**
	 * Builds the menu bar and puts it on the main window immediately; later activations reinstall
	 * the same bar.
	 */
	private void installeMenus() {
		menuBar = new JMenuBar();
		menuBar.add(menuPrefs());
		Edi.nos().fen().setJMenuBar(menuBar);
		Edi.nos().fen().setVisible(true);
	}
	
	private JMenu menuPrefs() {
		JMenu menu = new JMenu("Préférences");
		
		// enregistrer
		JMenuItem menuItem = new JMenuItem ("Enregistrer");
		// S with the modifier mask from ToolNos.renvoieModifiers(). It takes the same path as
		// boutonEnregistrer: copy the widgets into the preferences, then persist them with
		// sauve().
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ToolNos.renvoieModifiers()));
		menuItem.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent e) {
            	enregistre();
            	((PrefsManager) Edi.nos().getPreferences()).sauve();
            }
    	});
		menu.add(menuItem);

		menu.addSeparator();

		// fermer fenêtre
		menuItem = new JMenuItem ("Fermer la fenêtre");
		// W with the same modifier mask closes the frame through fermePrefs, like boutonFermer.
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ToolNos.renvoieModifiers()));
		menuItem.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent e) {
            	fermePrefs();
            }
    	});
		menu.add(menuItem);

		return menu;				
	}	
	
	/**
	 * Copies the widget state into the shared PrefsManager without persisting it; callers follow
	 * with sauve(). Integer.valueOf throws NumberFormatException on text such as "" or "12px". If
	 * only the width is bad, the height has already been set and nothing after it is.
	 */
	private void enregistre() {
		// options présentation.
		((PrefsManager) Edi.nos().getPreferences()).setFenDialogueHauteur(Integer.valueOf(jTextField2.getText()));
		((PrefsManager) Edi.nos().getPreferences()).setFenDialogueLargeur(Integer.valueOf(jTextField3.getText()));
		// options run.
		((PrefsManager) Edi.nos().getPreferences()).setSimuleProcBoutons(buttonGroup3.getSelection().getActionCommand());
		((PrefsManager) Edi.nos().getPreferences()).setQuestionsBoutonRadio(buttonGroup4.getSelection().getActionCommand());
		((PrefsManager) Edi.nos().getPreferences()).setRepertoireTravail(jTextField1.getText());
	}

	/**
	 * Opens a directory-only chooser starting at the path currently typed. Only an approved choice
	 * replaces the field, with the absolute path, and the new value reaches the preferences only
	 * when the user saves.
	 */
	private void choisitRepertoire() {
		File dir = new File(jTextField1.getText());
		JFileChooser fc = new JFileChooser(dir);
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int returnVal = fc.showOpenDialog(this);    	
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			jTextField1.setText(fc.getSelectedFile().getAbsolutePath());
		}   		
	}
	
	
	/**
	 * Closes this frame with ToolNos.fermeFen when ToolNos.nomSysteme() returns "Mac" and with
	 * dispose() otherwise, then lets the main window react through checkDerniereFen. Closing never
	 * calls enregistre, so edits that were not saved beforehand are not kept.
	 */
	private void fermePrefs() {
		if (ToolNos.nomSysteme().equals("Mac")) {
			ToolNos.fermeFen(this);
		} else {
			dispose();
		}
		((FenEdiNoS) Edi.nos().fen()).checkDerniereFen();
	}

	/**
	 * Wires the two buttons created at field declaration; they share their behaviour with the menu
	 * items built in menuPrefs.
	 */
	private void registerEventListeners() {
		// actionlistener sur le bouton enregistrer
    	boutonEnregistrer.addActionListener(new ActionListener() {
    		public void actionPerformed( ActionEvent evt ) {
    			enregistre();
    			((PrefsManager) Edi.nos().getPreferences()).sauve();
    		}    				
    	});
		// actionlistener sur le bouton fermer
    	boutonFermer.addActionListener(new ActionListener() {
    		public void actionPerformed( ActionEvent evt ) {
    			fermePrefs();
    		}    				
    	});
	}

    
	/////////////////
	// InternalFrameListener //
	////////////////
			
	public void internalFrameActivated(InternalFrameEvent e) {
		// Reinstalls this frame's Préférences bar on the main window and shows the window again;
		// internalFrameDeactivated undoes this.
		Edi.nos().fen().setJMenuBar(menuBar);
		Edi.nos().fen().setVisible(true);
	}
		
	/**
	 * Left empty: the closing work happens in fermePrefs, reached through internalFrameClosing.
	 */
	public void internalFrameClosed(InternalFrameEvent e) {
	}

	/**
	 * Routes the title-bar close through fermePrefs, so all three ways of closing end the same
	 * way.
	 */
	public void internalFrameClosing(InternalFrameEvent e) {
		fermePrefs();
	}

	/**
	 * Hands the main window's menu bar back to FenEdiNoS, pairing with internalFrameActivated.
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


	/**
	 * Handler for the "..." button next to the directory field.
	 */
	private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
    	choisitRepertoire();
	}

	private void jTextField1ActionPerformed(java.awt.event.ActionEvent evt) {
  	}

	/**
	 * Fills the size fields with PrefsManager's default height and width. Like any other edit,
	 * these take effect only after Enregistrer.
	 */
	private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
  		// valeurs par défaut pour fenXX
  		jTextField2.setText(String.valueOf(((PrefsManager) Edi.nos().getPreferences()).getFenDialogueHauteurDefaut()));
  		jTextField3.setText(String.valueOf(((PrefsManager) Edi.nos().getPreferences()).getFenDialogueLargeurDefaut()));
	}

 /**
  * Creates every widget and lays out the tabs with GroupLayout from org.jdesktop.layout, then
  * stacks jPanel6 above the tab pane in the content pane. The placeholder texts set here are
  * overwritten by initComponents2.
  */
 private void initComponents() {

        buttonGroup3 = new ButtonGroup();
        buttonGroup4 = new ButtonGroup();
        jTabbedPane1 = new JTabbedPane();
        jPanel1 = new JPanel();
        jTextField1 = new JTextField();
        jLabel1 = new JLabel();
        jButton1 = new JButton();
        jPanel2 = new JPanel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jTextField2 = new JTextField();
        jLabel6 = new JLabel();
        jTextField3 = new JTextField();
        jButton2 = new JButton();
        jPanel3 = new JPanel();
        jRadioButton1 = new JRadioButton();
        jRadioButton2 = new JRadioButton();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jRadioButton3 = new JRadioButton();
        jRadioButton4 = new JRadioButton();
        jPanel4 = new JPanel();
        jPanel5 = new JPanel();
        jPanel6 = new JPanel();

        // Placeholder only; initComponents2 replaces it with the working directory.
        jTextField1.setText("jTextField1");
        jTextField1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextField1ActionPerformed(evt);
            }
        });

        jLabel1.setText("Répertoire de travail :");

        jButton1.setText("...");
        jButton1.setToolTipText("Choisir le répertoire");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // jTextField1 has a fixed width of 419 after a 20-pixel left margin, and the 23-pixel-wide
        // "..." button is pushed right by a stretchable gap.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(20, 20, 20)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jTextField1, GroupLayout.PREFERRED_SIZE, 419, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jButton1, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(10, 10, 10)
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jButton1, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(153, Short.MAX_VALUE))
        );
        jTabbedPane1.addTab("Général", jPanel1);

        jLabel4.setText("Taille des fenêtres Questions et Messages :");

        jLabel5.setText("Hauteur");

        jTextField2.setText("jTextField2");

        jLabel6.setText("Largeur ");

        // Placeholder only; initComponents2 replaces it with the stored width.
        jTextField3.setText("jTextField2");

        jButton2.setText("Valeurs par défaut");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // The defaults button is right-aligned 69 pixels from the edge; the height and width rows
        // are indented 131 pixels under the heading, which is indented 66.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                .add(0, 0, Short.MAX_VALUE)
                .add(jButton2)
                .add(69, 69, 69))
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(66, 66, 66)
                        .add(jLabel4))
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(131, 131, 131)
                        .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jPanel2Layout.createSequentialGroup()
                                .add(jLabel6)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(jTextField3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .add(jPanel2Layout.createSequentialGroup()
                                .add(jLabel5)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(jTextField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))))
                .addContainerGap(150, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(24, 24, 24)
                .add(jLabel4, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel5)
                    .add(jTextField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel6)
                    .add(jTextField3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED, 39, Short.MAX_VALUE)
                .add(jButton2)
                .add(19, 19, 19))
        );
        jTabbedPane1.addTab("Présentation", jPanel2);

        // Adding the buttons to the groups makes each pair mutually exclusive and lets enregistre
        // read the pair's choice through getSelection.
        buttonGroup3.add(jRadioButton1);
        jRadioButton1.setText("Boutons = faits");

        buttonGroup3.add(jRadioButton2);
        jRadioButton2.setText("Boutons = numéros");

        jLabel2.setText("Simulation de procédures :");

        jLabel3.setText("Questions :");

        buttonGroup4.add(jRadioButton3);
        jRadioButton3.setText("Sans bouton radio");

        buttonGroup4.add(jRadioButton4);
        jRadioButton4.setText("Avec bouton radio");

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // On the Run tab, the left-hand buttons are indented 57 pixels under their labels, and the
        // right-hand buttons sit in a second column after a 28-pixel gap.
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(41, 41, 41)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel3)
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel2)
                            .add(jPanel3Layout.createSequentialGroup()
                                .add(57, 57, 57)
                                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                                    .add(jRadioButton3)
                                    .add(jRadioButton1))))
                        .add(28, 28, 28)
                        .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jRadioButton2)
                            .add(jRadioButton4))))
                .addContainerGap(60, Short.MAX_VALUE))
        );
        // Vertically, the Questions pair comes first and the procedure-simulation pair comes
        // second, separated by a 44-pixel gap.
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel3Layout.createSequentialGroup()
                .add(25, 25, 25)
                .add(jLabel3)
                .add(11, 11, 11)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jRadioButton3)
                    .add(jRadioButton4))
                .add(44, 44, 44)
                .add(jLabel2)
                .add(11, 11, 11)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jRadioButton1)
                    .add(jRadioButton2))
                .addContainerGap(46, Short.MAX_VALUE))
        );
        jTabbedPane1.addTab("Run", jPanel3);

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The ReviNoS and Divers tabs hold no widgets; these gaps only give the panels a preferred
        // size of 488 by 215.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 488, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 215, Short.MAX_VALUE)
        );
        jTabbedPane1.addTab("ReviNoS", jPanel4);

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 488, Short.MAX_VALUE)
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 215, Short.MAX_VALUE)
        );
        jTabbedPane1.addTab("Divers", jPanel5);

        // This GroupLayout is discarded when initComponents2 sets a BoxLayout on jPanel6.
        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 33, Short.MAX_VALUE)
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // jPanel6 stretches across the full width, and the tab pane fills the space below it.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jTabbedPane1)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jTabbedPane1))
        );

        // pack() sizes the frame to the preferred size of the content pane laid out above.
        pack();
    }
	 
}
