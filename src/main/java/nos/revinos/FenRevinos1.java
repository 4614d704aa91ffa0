/*
 * Internal frame asking the user to judge the information behind a performed action by choosing
 * one of four exclusive radio buttons, then confirming with OK, cancelling, or closing. The
 * constructor builds the Swing layout, then tags each radio button with an action command, and
 * finally installs a menu bar taken from the main FenEdiNoS window with a "Dialogue ReviNoS" menu
 * added. OK adds facts to the engine's fact base, calls Revi.nos().lance on the engine's target
 * and hands the selected command to moteur.retourne. Cancel, Close and Escape call fermeFen on the
 * main window for "Sessions de révision", call Revi.nos().fermeFenSessions and then close this
 * frame. Activating and deactivating the frame swap the main window's menu bar.
 */
package nos.revinos;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import nos.edit.FenEdiNoS;
import nos.obj.Edi;
import nos.run.Moteur;
import nos.utils.ToolNos;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class FenRevinos1 extends JInternalFrame implements InternalFrameListener {

	/**
	 * Read only in jButton1ActionPerformed, which takes the target and fact base from it and then
	 * passes it the chosen command through retourne.
	 */
	private Moteur moteur;// le moteur courant
	
	/**
	 * Built once in installeMenus and put back on the main window by internalFrameActivated, so it
	 * must be set before the frame can be activated.
	 */
	private JMenuBar menuBar; // menuBar de la fenêtre ReviNoS
	
	/**
	 * initComponents must run before initComponents2, because the second method configures the
	 * buttons and group that the first one creates.
	 */
	public FenRevinos1(Moteur moteur) {
        // Arguments are title, resizable, closable, maximizable and iconifiable; initComponents
        // later calls setResizable(false), so the frame cannot be resized.
        super("ReviNoS", true, true, true, true);
        addInternalFrameListener(this);
        this.moteur = moteur;
        initComponents();
        initComponents2();
        installeMenus(); 
	}


	/**
	 * The action command set on each button is what jButton1ActionPerformed reads back from the
	 * group selection and forwards to the engine. No button is selected initially, so getSelection
	 * stays null until the user clicks one.
	 */
	private void initComponents2() {
		jRadioButton1.setActionCommand("infosOK");
		jRadioButton1.setName("infosOK");
		jRadioButton2.setActionCommand("infoManquante");
		jRadioButton2.setName("infoManquante");
		jRadioButton3.setActionCommand("infoErronee");
		jRadioButton3.setName("infoErronee");
		jRadioButton4.setActionCommand("infoInutile");
		jRadioButton4.setName("infoInutile");
		buttonGroup1.add(jRadioButton1);
		buttonGroup1.add(jRadioButton2);
		buttonGroup1.add(jRadioButton3);
		buttonGroup1.add(jRadioButton4);
		jButton1.setName("OK");
		
		 // KeyBinding pour Echap --> Ferme la fenêtre ReviNoS et la fenêtre des Sessions de Révision
	    final ActionListener actionListenerEsc = new ActionListener() {
	    	public void actionPerformed(ActionEvent actionEvent) {
	    		((FenEdiNoS) Edi.nos().fen()).fermeFen("Sessions de révision");
	    		Revi.nos().fermeFenSessions();
	    		fermeFen();
	    	}
	    };
	    final KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
	    // WHEN_IN_FOCUSED_WINDOW makes Escape fire while focus is on any component inside this
	    // frame's root pane, not only on a particular control.
	    getRootPane().registerKeyboardAction(actionListenerEsc, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}


	/**
	 * Does nothing if no radio button is chosen. Otherwise it closes the frames titled "Voir la
	 * situation" and "Situation inédite" and this frame, and then feeds the engine. For example,
	 * if "Il manque une information" is chosen, choix is "infoManquante". Closing the frame first
	 * does not clear the group, so the selection is still readable afterwards.
	 */
	private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
		if (buttonGroup1.getSelection() != null) {
			((FenEdiNoS) Edi.nos().fen()).fermeFen("Voir la situation");// ferme fenêtre ReviNoS2
			((FenEdiNoS) Edi.nos().fen()).fermeFen("Situation inédite");// ferme fenêtre ReviNoS3
			fermeFen(); // ferme fenêtre ReviNoS1
			String choix = buttonGroup1.getSelection().getActionCommand();
			// An empty name on the target's NoS selects the situationInédite fact. Any other name
			// adds the two actionErronee facts built from that NoS's first action.
			if (moteur.getCible().getNoS().getNom().isEmpty()) { // si l'objet n'est pas déjà réalisé 
				moteur.getBaseFaits().ajouteFait("situationInédite");
			}
			else { // faits pour actionErronée
				// Each fact is a key, a space, then the value, e.g. "actionErronee.nom " followed
				// by the name returned by getNomPremiereAction.
				moteur.getBaseFaits().ajouteFait("actionErronee.nom " + moteur.getCible().getNoS().getNomPremiereAction());
				moteur.getBaseFaits().ajouteFait("actionErronee.type " + moteur.getCible().getNoS().getTypePremiereAction());
			}
			// Facts are added before lance is called, and retourne receives the choice only after
			// lance returns.
			Revi.nos().lance(moteur.getCible(), moteur);	
			moteur.retourne(choix);
		}
	}

	/**
	 * Cancel button; same three steps as Close and Escape. It closes the sessions frame as well as
	 * this one, and nothing is sent to the engine.
	 */
	private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
		((FenEdiNoS) Edi.nos().fen()).fermeFen("Sessions de révision");
		Revi.nos().fermeFenSessions();
		fermeFen();
	}


	private void jButton3ActionPerformed(ActionEvent evt) {
		// ferme fenêtre des sessions de révision et la fenêtre ReviNoS
		((FenEdiNoS) Edi.nos().fen()).fermeFen("Sessions de révision");
		Revi.nos().fermeFenSessions();
		fermeFen();
	}

	/**
	 * Single exit path used by OK, Cancel, Close, Escape and the menu item. checkDerniereFen runs
	 * on both platform branches, after this frame is gone.
	 */
	protected void fermeFen() { // ferme la fenêtre ReviNoS (via ToolNos sur Mac), puis vérifie la dernière fenêtre
		if (ToolNos.nomSysteme().equals("Mac")) { 
			ToolNos.fermeFen(this);
		}
		else {
			dispose();
		}
		((FenEdiNoS) Edi.nos().fen()).checkDerniereFen();
	}


	/**
	 * The bar comes from menuBarEdinos and receives this dialog's own menu. It is then set on the
	 * main window and stored in menuBar for later reactivations.
	 */
	private void installeMenus() {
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
			// Shortcut is W combined with whatever modifier mask ToolNos.renvoieModifiers returns.
			menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ToolNos.renvoieModifiers()));
			menuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					fermeFen();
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
			// Restores this frame's menu bar each time it gains focus. internalFrameDeactivated
			// hands control back through FenEdiNoS.setMenuBar.
			Edi.nos().fen().setJMenuBar(menuBar);
			Edi.nos().fen().setVisible(true);
		}

		public void internalFrameClosed(InternalFrameEvent e) {
		}

		public void internalFrameClosing(InternalFrameEvent e) {
			// Because the default close operation is DO_NOTHING_ON_CLOSE, the title-bar close
			// button only triggers this call. Unlike fermeFen(), it does not call
			// checkDerniereFen.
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


	// GUI
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JRadioButton jRadioButton1;
    private javax.swing.JRadioButton jRadioButton2;
    private javax.swing.JRadioButton jRadioButton3;
    private javax.swing.JRadioButton jRadioButton4;


	/**
	 * Builds every widget and lays it out with the org.jdesktop GroupLayout. Minimum, maximum and
	 * preferred sizes are all 380x440, so pack gives exactly that size.
	 */
	private void initComponents() {
    	buttonGroup1 = new ButtonGroup();
        jRadioButton1 = new JRadioButton();
        jRadioButton2 = new JRadioButton();
        jRadioButton3 = new JRadioButton();
        jRadioButton4 = new JRadioButton();
        jLabel6 = new JLabel();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jPanel1 = new JPanel();
        jButton3 = new JButton();

        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setMaximumSize(new Dimension(380, 440));
        setMinimumSize(new Dimension(380, 440));
        setPreferredSize(new Dimension(380, 440));
        setResizable(false);

        jRadioButton1.setText("Les informations sont correctes et complètes");

        jRadioButton2.setText("Il manque une information");

        jRadioButton3.setText("Une information est erronée");

        jRadioButton4.setText("Une information est inutile");

        // Placed directly under the first radio button in the vertical layout, so its text is read
        // as a continuation of that first choice.
        jLabel6.setText("mais l'action effectuée n'est pas adéquate");

        jButton1.setText("OK");
        jButton1.setToolTipText("");
        jButton1.setPreferredSize(new Dimension(90, 30));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setText("Annuler");
        jButton2.setToolTipText("");
        jButton2.setMaximumSize(new Dimension(90, 30));
        jButton2.setMinimumSize(new Dimension(90, 30));
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jPanel1.setBorder(BorderFactory.createEtchedBorder());

        jButton3.setText("Fermer");
        jButton3.setFocusable(false);
        jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        // Etched top strip holding only the Close button. The trailing container gap (minimum 279)
        // pushes the button to the left edge.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jButton3)
                .addContainerGap(279, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jButton3)
        );

        // Top to bottom: the Close strip, a 37-pixel gap, the radio buttons (with the label after
        // the first one), then Annuler and OK side by side near the bottom right.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap(66, Short.MAX_VALUE)
                .add(jLabel6)
                .add(41, 41, 41))
            .add(layout.createSequentialGroup()
                .add(29, 29, 29)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jRadioButton4)
                    .add(jRadioButton3)
                    .add(jRadioButton2)
                    .add(jRadioButton1, GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE))
                .addContainerGap())
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap(133, Short.MAX_VALUE)
                .add(jButton2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jButton1, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)
                .add(30, 30, 30))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(37, 37, 37)
                .add(jRadioButton1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel6)
                .addPreferredGap(LayoutStyle.RELATED, 18, GroupLayout.PREFERRED_SIZE)
                .add(jRadioButton2, GroupLayout.DEFAULT_SIZE, 60, Short.MAX_VALUE)
                .add(32, 32, 32)
                .add(jRadioButton3)
                .add(48, 48, 48)
                .add(jRadioButton4)
                .add(43, 43, 43)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jButton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jButton2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(26, 26, 26))
        );

        pack();
    }
}
