/*
 * Provides an internal editor window for one procedure, with a description text area and a
 * PanelFaitsAction for its expected facts. Edits stay in the widgets until enregistrer or
 * checkeModif copies them back into the procedure. Every close path (the Escape key, the menu
 * item, the Fermer button and the frame-closing event) calls checkeModif and then fermeProcedure.
 * Activation puts this window's menu bar on the main window, and deactivation asks the main window
 * to restore its own. Each constructor calls initComponents before initComponents2, because the
 * second configures widgets that the first creates.
 */
package nos.edit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import nos.edit.html.PanelFaitsAction;
import nos.obj.Action;
import nos.obj.Edi;
import nos.obj.FaitAttendu;
import nos.obj.Procedure;
import nos.utils.ToolNos;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Une fenêtre d'édition d'une procédure d'action.
 * Comprend un éditeur de faits et de description.
 */

public class FenProcedure extends JInternalFrame implements InternalFrameListener {

	/**
	 * The procedure being edited; its description and expected facts change only through
	 * enregistrer or checkeModif.
	 */
	private Procedure procedure ;
	/**
	 * Owning actions window; it stays null with the one-argument constructor, and fermeProcedure
	 * then skips the row refresh.
	 */
	private FenActions fenActions ;
	/**
	 * Built in initComponents2 from the procedure; it stays null until then.
	 */
	private PanelFaitsAction panelFaits = null ;
	/**
	 * Built once by installeMenus and put back on the main window every time this frame is
	 * activated.
	 */
	private JMenuBar menuBar ;

    private JButton jButtonEnregistrer;
    private JButton jButtonFermer;
    private JButton jButtonTester;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JTextArea jTextArea1;

	/**
	 * Opens the editor with no owning actions window, so closing it refreshes no list row.
	 */
	public FenProcedure(Procedure p) {
		super("Procédure <" + p.getNom() + ">", true, true, true, true) ;
		this.addInternalFrameListener(this) ;
		procedure = p ;
		initComponents() ;
		initComponents2() ;
		installeMenus() ;
	}

	/**
	 * Same as the other constructor, but keeps fa so that closing refreshes fa's current row.
	 */
	public FenProcedure(Procedure p, FenActions fa) {
		super("Procédure <" + p.getNom() + ">", true, true, true, true) ;
		this.addInternalFrameListener(this) ;
		procedure = p ;
		fenActions = fa ;
		initComponents() ;
		initComponents2() ;
		installeMenus() ;
	}

    /**
     * Personnalisation des composants.
     */
    private void initComponents2() {
		jTextArea1.setLineWrap(true);
		jTextArea1.setMargin(new Insets(0, 3, 0, 3));
		// The text area starts with the stored description, so checkeModif sees no change until
		// the user types.
		jTextArea1.append(procedure.getDescription()) ;
		// The Tester button is created and laid out by initComponents but kept hidden.
		jButtonTester.setVisible(false) ;
		panelFaits = new PanelFaitsAction(procedure) ;
		// Replaces the GroupLayout that initComponents set on jPanel2, so the facts panel stacks
		// vertically.
		jPanel2.setLayout(new BoxLayout(jPanel2, BoxLayout.Y_AXIS));
		jPanel2.add(panelFaits) ;
		enregisterEcouteurs();
	}

	private void installeMenus() {
		// Casts the main window to FenEdiNoS; the bar is the editor's base bar, plus the base
		// menu, plus this window's Procedure menu.
		FenEdiNoS ed = (FenEdiNoS)Edi.nos().fen() ;
		menuBar = ed.menuBarEdinos();
		menuBar.add(ed.menuBase());
		menuBar.add(menuProcedure()) ;
		// Installs the bar at once, so the menus are present before any activation event.
		Edi.nos().fen().setJMenuBar(menuBar) ;
		Edi.nos().fen().setVisible(true) ;
	}

	 /**
	  * La touche Échap propose d'enregistrer les modifications puis ferme la fenêtre.
	  */
	private void enregisterEcouteurs() {
	    ActionListener actionListenerEsc = new ActionListener() {
	      public void actionPerformed(ActionEvent actionEvent) {
	    	  checkeModif() ;
	    	  fermeProcedure() ;
	      }
	    };
	    KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
	    // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component inside this frame has
	    // focus.
	    this.getRootPane().registerKeyboardAction(actionListenerEsc, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Convertit la procédure au format 2.0 et rafraîchit l'affichage.
	 */
	protected void convertit() {
		// After conversion, both widgets are reloaded from the procedure, so any unsaved edits in
		// the text area or facts panel are replaced.
		procedure.convertitEn20() ;
		jTextArea1.setText(procedure.getDescription()) ;
		panelFaits.updateModel() ;
	}

	/**
	 * Détruit la fen. Cette méthode est appelée pour tout type de fermeture
	 * de la fen, par le menu, par la touche Échap ou par le bouton fermer.
	 */
	private void fermeProcedure() {
		// Refreshes the owner's row before the frame goes, so the list shows what checkeModif just
		// saved.
		if (fenActions != null) {
			fenActions.rafraichitLigneCourante() ;
		}
		// On Mac the frame is closed through ToolNos.fermeFen; elsewhere it is disposed directly.
		if (ToolNos.nomSysteme().equals("Mac")) {
			ToolNos.fermeFen(this) ;
		} else {
			dispose() ;
		}
		((FenEdiNoS)Edi.nos().fen()).checkDerniereFen() ;
	}

	public void internalFrameActivated(InternalFrameEvent e) {
		// Each time this frame gains focus, its own menu bar replaces the main window's bar.
		Edi.nos().fen().setJMenuBar(menuBar) ;
		Edi.nos().fen().setVisible(true) ;
	}

	public void internalFrameDeactivated(InternalFrameEvent e) {
		((FenEdiNoS)Edi.nos().fen()).setMenuBar() ;
	}

	public void internalFrameClosed(InternalFrameEvent e) {
	}

	/**
	 * The frame's close control goes through the same save prompt and close sequence as Escape,
	 * the menu and the Fermer button.
	 */
	public void internalFrameClosing(InternalFrameEvent e) {
		checkeModif() ;
		fermeProcedure() ;
	}

	public void internalFrameDeiconified(InternalFrameEvent e) {}
	public void internalFrameIconified(InternalFrameEvent e) {}
	public void internalFrameOpened(InternalFrameEvent e) {}

	/**
	 * Menu Procédure
	 */
	 public JMenu menuProcedure() {
		// Couper, Copier, Coller and Voir les Références are added disabled with shortcuts; only
		// Fermer la fenêtre has a listener, and its shortcut modifier comes from
		// ToolNos.renvoieModifiers.
		JMenu menu = new JMenu("Procedure") ;
		JMenuItem menuItem ;

		menuItem = new JMenuItem("Couper") ;
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,ToolNos.renvoieModifiers()));
		menuItem.setEnabled(false);
		menu.add(menuItem) ;
		menuItem = new JMenuItem("Copier") ;
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,ToolNos.renvoieModifiers()));
		menuItem.setEnabled(false);
		menu.add(menuItem) ;
		menuItem = new JMenuItem("Coller") ;
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,ToolNos.renvoieModifiers()));
		menuItem.setEnabled(false);
		menu.add(menuItem) ;
		menu.addSeparator() ;
		menuItem = new JMenuItem("Voir les Références") ;
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R,ToolNos.renvoieModifiers()));
		menuItem.setEnabled(false);
		menu.add(menuItem) ;
		menu.addSeparator() ;
		menuItem = new JMenuItem("Fermer la fenêtre") ;
		menuItem.addActionListener(new ActionListener() {
		      public void actionPerformed(ActionEvent e) {
		    	  checkeModif() ;
		  		  fermeProcedure() ;
		      }
		    });
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W,ToolNos.renvoieModifiers()));

		menu.add(menuItem) ;
		return menu ;
	}

	/**
	 * Accesseurs
	 */
	public String getDescription() {
		// Returns the current text area contents, which may be unsaved, not the procedure's stored
		// description.
		return jTextArea1.getText() ;
	}

	public void init() {
	}


	/**
	 * Returns the edited procedure, typed as Action.
	 */
	public Action getProcedure() {
		return procedure ;
	}

	/**
	 * Writes both the description and the facts back without asking and leaves the window open.
	 */
	private void enregistrer() {
		procedure.setDescription(jTextArea1.getText()) ;
		procedure.setFaitsAttendus(panelFaits.listeFaitsAttendus()) ;
	}

	private void checkeModif() {
		// Both flags start false, so a part is written back unless the user explicitly answers No
		// for it.
		boolean descriptionRefusée = false ;
		boolean faitsRefusés = false ;
		// Example: the text differs and the user answers No, so descriptionRefusée becomes true
		// and the stored description is kept. Closing the dialog returns CLOSED_OPTION rather than
		// NO_OPTION, so it counts as saving.
		if (!procedure.getDescription().equals(jTextArea1.getText())) {
			int rep = JOptionPane.showConfirmDialog(Edi.nos().fen(), "Vous avez effectué des modifications sur la description : voulez-vous les enregistrer ?",
	                "Enregistrer ?",
	              JOptionPane.YES_NO_OPTION) ;
			if (rep == JOptionPane.NO_OPTION) {
				descriptionRefusée = true ;
			}
		}
		if (faitsAttendusModifies()) {
			int rep = JOptionPane.showConfirmDialog(Edi.nos().fen(), "Vous avez effectué des modifications sur les faits attendus : voulez-vous les enregistrer ?",
	                "Enregistrer ?",
	              JOptionPane.YES_NO_OPTION) ;
			if (rep == JOptionPane.NO_OPTION) {
				faitsRefusés = true ;
			}
		}
		// A part with no change is also written back; for the description this stores the same
		// text again.
		if (!descriptionRefusée) {
			procedure.setDescription(jTextArea1.getText()) ;
		}
		if (!faitsRefusés) {
			procedure.setFaitsAttendus(panelFaits.listeFaitsAttendus()) ;
		}
	}

	/**
	 * Walks the panel's facts and looks each one up by name in the procedure's list. It reports a
	 * change on a size mismatch, on a name that is not found, or on a matching name whose type or
	 * description differs. Example: panel [a, b] against procedure [a, c] finds no match for b and
	 * returns true.
	 */
	private boolean faitsAttendusModifies() {
		boolean faitTrouve ;
		List<FaitAttendu> l = panelFaits.listeFaitsAttendus() ;
		for (FaitAttendu fa : l) {
			List<FaitAttendu> listeActuelle = procedure.getFaitsAttendus() ;
			if (listeActuelle.size() != l.size()) {
				return true ;
			}
			faitTrouve = false ;
			for (FaitAttendu faitActuel : listeActuelle) {
				if (faitActuel.getNom().equals(fa.getNom())) {
					faitTrouve = true ;
					if (!faitActuel.getType().equals(fa.getType()) ||
							!faitActuel.getDescription().equals(fa.getDescription())) {
						return true ;
					}
				}
			}
			if (!faitTrouve) {
				return true ;
			}

		}
		return false ;
	}

    /**
     * Saves without closing the window.
     */
    private void jButtonEnregistrerActionPerformed(ActionEvent evt) {
    	enregistrer() ;
	}

    private void jButtonTesterActionPerformed(ActionEvent evt) {
	}

    /**
     * Same sequence as Escape and the menu item: prompt for unsaved edits, then close.
     */
    private void jButtonFermerActionPerformed(ActionEvent evt) {
    	checkeModif() ;
    	fermeProcedure() ;
	}

    /**
     * Builds the widgets and their GroupLayouts: the button bar jPanel1 is fixed at 32 pixels on
     * top, the description panel jPanel4 takes the extra height, and jPanel2 sits below at its
     * preferred height.
     */
    private void initComponents() {
        jPanel1 = new JPanel();
        jButtonEnregistrer = new JButton();
        jButtonFermer = new JButton();
        jButtonTester = new JButton();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();
        jLabel1 = new JLabel();

        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jButtonEnregistrer.setText("Enregistrer");
        jButtonEnregistrer.setFocusable(false);
        jButtonEnregistrer.setIgnoreRepaint(true);
        jButtonEnregistrer.setMaximumSize(new Dimension(60, 30));
        jButtonEnregistrer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonEnregistrerActionPerformed(evt);
            }
        });

        jButtonFermer.setText("Fermer");
        jButtonFermer.setFocusable(false);
        jButtonFermer.setIgnoreRepaint(true);
        jButtonFermer.setMaximumSize(new Dimension(60, 30));
        jButtonFermer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonFermerActionPerformed(evt);
            }
        });

        jButtonTester.setText("Tester");
        jButtonTester.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonTesterActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jButtonEnregistrer, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButtonTester)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButtonFermer, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jButtonEnregistrer, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jButtonFermer, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jButtonTester))
                .addContainerGap())
        );

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // This placeholder layout is replaced by a BoxLayout in initComponents2 before the facts
        // panel is added.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 214, Short.MAX_VALUE)
        );

        jTextArea1.setColumns(20);
        jTextArea1.setRows(5);
        jScrollPane1.setViewportView(jTextArea1);

        jLabel1.setForeground(new Color(51, 51, 255));
        jLabel1.setText("Description de l'action");

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE)
                    .add(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 147, Short.MAX_VALUE)
                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Sizes the frame before initComponents2 adds the facts panel to jPanel2.
        pack();
    }
}
