/*
 * Displays, as an internal frame, the state of one inference engine (Moteur): the current
 * situation with its description and actions, the previous situation on the path, and two tabs
 * listing the working-memory facts and the history. The constructor registers the frame as its own
 * InternalFrameListener, builds the widgets, fills them from the engine's fact base, then installs
 * a "Situation" menu. The menu bar is taken from the main editor window and put back on that
 * window each time this frame is activated. "Réviser" registers the engine as a session in
 * progress, closes four run-related frames, and starts a second engine on the REVINOS graph that
 * targets the one shown here.
 */
package nos.run;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import nos.edit.FenEdiNoS;
import nos.edit.FenNos;
import nos.obj.Base;
import nos.obj.Edi;
import nos.obj.NoS;
import nos.revinos.Revi;
import nos.revinos.Sessions;
import nos.run.edit.FenLancementFaitsConnus;
import nos.utils.ToolNos;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Un panneau visualisant l'état du moteur, l'historique,
 * la mémoire de travail et le noeud de situation en cours.
 */
public class FenVoirSituation extends JInternalFrame implements InternalFrameListener{

    /**
     * Engine whose state is shown. It is also the target handed to the REVINOS engine, and the
     * source of the saved trace.
     */
    private Moteur moteur;

    /**
     * Main window's menu bar plus the Situation menu, built once in installeMenus and reinstalled
     * by internalFrameActivated.
     */
    private JMenuBar menuBar;
    /**
     * Set once in initComponents2 from the fact base's actionDejaExecutee check. Read again by the
     * "Réviser" button to decide whether the REVINOS memory gets the fact "situationInédite".
     */
    private boolean situationInedite;
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton4;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JList<String> jList2;
    private JList<String> jList3;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JScrollPane jScrollPane4;
    private JScrollPane jScrollPane5;
    private JTabbedPane jTabbedPane1;
    private JTextArea jTextArea1;
    private JTextArea jTextArea2;

	public FenVoirSituation(Moteur m) {
        super("Voir la situation",
                true, //resizable
                true, //closable
                true, //maximizable
                true);//iconifiable
        // The frame listens to its own events, so closing goes through fermeFenetre and activation
        // swaps the main window's menu bar.
        this.addInternalFrameListener(this);
        moteur = m;
		// The order matters: initComponents2 writes into the widgets that initComponents creates,
		// and would throw NullPointerException if the two were swapped.
		initComponents();
        initComponents2();
        installeMenus();
    }

    private void initComponents2() {
        // The flag is true exactly when the fact base reports the current action name as already
        // executed. That case shows "A définir" placeholders and disables the button that opens
        // the current NoS.
        situationInedite = moteur.getBaseFaits().actionDejaExecutee( moteur.getNomActionCourante());
		if (situationInedite){
			this.setTitle("Situation inédite");
			jButton3.setEnabled(false);
			jLabel6.setText("A définir");
			jTextArea1.setText("A définir");
			jTextArea2.setText("A définir");
			// In this branch the "previous situation" label gets the current NoS name, so the ".."
			// button opens that NoS.
			jLabel7.setText(moteur.nos.getNom());
		} else{
			jLabel6.setText(moteur.nos.getNom());
			jTextArea1.setText(moteur.nos.getCommentaires());
			jTextArea2.setText(moteur.nos.getActions());
			List<String> p = moteur.getBaseFaits().getParcours();
			// The previous situation is the second-to-last path entry; for a path [A, B, C] the
			// label shows "B". With zero or one entry the label keeps its empty default text,
			// which jButton4ActionPerformed checks for.
			if (p.size()>1){
				jLabel7.setText(p.get(p.size()-2));
			}
		}
		
		//MT
		DefaultListModel<String> listModel = new DefaultListModel<String>();
		// Replaces the placeholder model set in initComponents with the engine's current facts, in
		// the order getFaits returns them.
		for (String nomFait :moteur.baseFaits.getFaits()){
			listModel.addElement(nomFait);
		}
		jList3.setModel(listModel);
		jScrollPane5.setViewportView(jList3);
		
		//Historique
		DefaultListModel<String> listModel2 = new DefaultListModel<String>();
		for (String nomFait :moteur.baseFaits.getListeHistorique()){
			listModel2.addElement(nomFait);
		}
		jList2.setModel(listModel2);
		jScrollPane4.setViewportView(jList2);
		
		//Noms
		jButton1.setName("Réviser");
		jButton2.setName("Annuler");
		jLabel6.setName("NomSituation");
		jList3.setName("bF");
		jList2.setName("historique");
		jLabel7.setName("SituationPrec");
		jTextArea2.setName("ActionCourante");
		
		ActionListener actionListenerEsc = new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				fermeFenetre();
			}
		};
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes Escape close the frame wherever the focus is inside the
		// window.
		this.getRootPane().registerKeyboardAction(actionListenerEsc,stroke,JComponent.WHEN_IN_FOCUSED_WINDOW);
    }


    private void jButton2ActionPerformed(ActionEvent evt) {
		fermeFenetre();
    }

    /**
     * Without a "REVINOS" base, only a message is shown. Otherwise the steps run in this order:
     * reset Revi, record this engine as a session with status EnCours, and close four frames by
     * title. Then a header line built from the fact base's history line and the current base name
     * is appended to the Revi history. Last, a REVINOS engine is created and started.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
   		Base b = Edi.nos().getBase("REVINOS");
		if (b==null){
			Edi.nos().message("Le graphe REVINOS n'a pas été trouvé...");
		} else {
				Revi.nos().init();
				
				Revi.nos().ouvreFenSessions(moteur,Sessions.Statut.EnCours);

				FenEdiNoS ed = ((FenEdiNoS)Edi.nos().fen());
				ed.fermeFen("Lancement du graphe terminé");
				ed.fermeFen("Simulation de procédure");
				ed.fermeFen("Question");
				ed.fermeFen("Affichage");
				
				Revi.nos().ajouteHistorique("ORIGINE DE LA REVISION :\n"
							+ moteur.getBaseFaits().ligneHistorique() + "."
							+ "\nBASE : " + Edi.nos().getBaseCourante().getNom()
							+ "\n");
				
				NoS reviNoS = b.getNoS("REVINOS");
				// The new engine runs the REVINOS NoS in launch context with mixed procedure mode.
				// setCible links it to the engine shown here, and it is started with a fresh
				// memory holding at most the one fact.
				Moteur m = new Moteur(reviNoS, Moteur.Contexte.Lancement,Moteur.ModeExecutionProc.Mixte);
				m.setCible(moteur);
				Memoire mem = new Memoire();
				if (situationInedite) mem.ajouteFait("situationInédite");
				m.declencheAvec(mem);
		}
    }


    /**
     * Opens an editor frame on the engine's NoS and registers it with the current base. This
     * button is disabled for an unseen situation.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {
        FenNos f = new FenNos (moteur.getNoS());
		Edi.nos().getBaseCourante().ajouteFen(f);
        ((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrame(f);
	}

    /**
	 * Ouvre la situation précédente
     */
    private void jButton4ActionPerformed(ActionEvent evt) {
		// The label is empty when the path had fewer than two entries, so the name lookup in the
		// base's NoS map is skipped then.
		if (!jLabel7.getText().isEmpty()){
			FenNos f = new FenNos (Edi.nos().getBaseCourante().getAssocNos().get(jLabel7.getText()));
			Edi.nos().getBaseCourante().ajouteFen(f);
			((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrame(f);
		}
    }

	/*
	 * Installe le menu Situation dans la barre de menus.
	 */
	private void installeMenus(){
		// The Situation menu is appended to the menu bar returned by the main editor window, and
		// that bar is installed on the main window.
		menuBar = ((FenEdiNoS)Edi.nos().fen()).menuBarEdinos();
		menuBar.add(menuSituation());
		Edi.nos().fen().setJMenuBar(menuBar);
   		Edi.nos().fen().setVisible(true);
	}


	private JMenu menuSituation() {
		JMenu menu = new javax.swing.JMenu("Situation");
		JMenuItem menuItem;

		menuItem = new JMenuItem("MonTrer les faits connus");
		// The modifier key comes from ToolNos.renvoieModifiers, so the shortcut follows the
		// running platform's convention.
		menuItem.setAccelerator(
				KeyStroke.getKeyStroke(KeyEvent.VK_T,
						ToolNos.renvoieModifiers()));
		menuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				montreFaitsConnus();
			}
		});
		menu.add(menuItem);

		menu.addSeparator();

		menuItem = new JMenuItem("Sauvegarder la trace");
		menuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Saving is delegated to the engine; this frame keeps no state of its own to save.
				moteur.sauve();
			}
		});
		menu.add(menuItem);

		menu.addSeparator();

		menuItem = new JMenuItem("Fermer la fenêtre");
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W,
				ToolNos.renvoieModifiers()));
		menuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				fermeFenetre();
			}
		});
		menu.add(menuItem);

		return menu;
	}
	
	/**
	 * Every close path ends here: Escape, the Annuler button, the menu item and the frame's
	 * closing event. Mac goes through ToolNos.fermeFen, while other systems dispose the frame. In
	 * both cases the main window then runs checkDerniereFen.
	 */
	protected void fermeFenetre() {
		if (ToolNos.nomSysteme().equals("Mac")) {
			ToolNos.fermeFen(this);
		} else {
			this.dispose();
		}
		((FenEdiNoS) Edi.nos().fen()).checkDerniereFen();
	}
	
	protected void montreFaitsConnus() {
		// The facts window receives the fact base's history of facts and null as its first
		// argument. It is sized 550x500 before it is shown unpositioned.
		FenLancementFaitsConnus f = new FenLancementFaitsConnus(null,
				moteur.getBaseFaits().getHistoriqueFaits());
		f.setSize(550,500);
		Edi.nos().getBaseCourante().ajouteFen(f);
		((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrameSansPositionner(f);
		f.setVisible(true);
	}


	public void internalFrameActivated(InternalFrameEvent e) {
		// Each activation reinstalls this frame's menu bar, because deactivation replaces it with
		// the main window's default bar.
		Edi.nos().fen().setJMenuBar(menuBar);
		Edi.nos().fen().setVisible(true);
	}

	/**
	 * Required by InternalFrameListener; these events need no handling here.
	 */
	public void internalFrameClosed(InternalFrameEvent e) {
	}

	public void internalFrameClosing(InternalFrameEvent e) {
		// Routes the window's close box through fermeFenetre, so that the Mac branch and
		// checkDerniereFen also run for it.
		fermeFenetre();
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

	/**
	 * Builds and lays out all widgets. The "Item"/"Element" list models are placeholders that
	 * initComponents2 replaces with the engine's data.
	 */
	private void initComponents() {

        jLabel2 = new JLabel();
        jLabel1 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jScrollPane2 = new JScrollPane();
        jTextArea1 = new JTextArea();
        jScrollPane3 = new JScrollPane();
        jTextArea2 = new JTextArea();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jTabbedPane1 = new JTabbedPane();
        jScrollPane4 = new JScrollPane();
        jList2 = new JList<String>();
        jScrollPane5 = new JScrollPane();
        jList3 = new JList<String>();
        jLabel8 = new JLabel();
        jButton3 = new JButton();
        jButton4 = new JButton();

      	// Minimum and preferred sizes are equal, so pack() starts the frame at 720x460, and the
      	// frame cannot be made smaller.
      	this.setMinimumSize(new Dimension(720, 460));
        this.setPreferredSize(new Dimension(720, 460));
        jLabel2.setText("Situation :");

        jLabel1.setText("Informations connues");

        jLabel3.setText("Description :");

        jLabel4.setText("Actions effectuées dans cette situation :");

        jLabel5.setText("Situation précédente :");

        jButton1.setText("Réviser");
        jButton1.setToolTipText("Lancer la révision avec ReviNoS");
        jButton1.setMaximumSize(new Dimension(90, 30));
        jButton1.setMinimumSize(new Dimension(90, 30));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setText("Annuler");
        jButton2.setToolTipText("La révision est inutile");
        jButton2.setMaximumSize(new Dimension(90, 30));
        jButton2.setMinimumSize(new Dimension(90, 30));
        jButton2.setPreferredSize(new Dimension(89, 29));
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        // The description area is read-only, unfocusable and keeps the default cursor, so it reads
        // as display text rather than an input.
        jTextArea1.setBackground(Color.lightGray);
        jTextArea1.setColumns(20);
        jTextArea1.setEditable(false);
        jTextArea1.setRows(5);
        jTextArea1.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        jTextArea1.setFocusable(false);
        jScrollPane2.setViewportView(jTextArea1);

        jTextArea2.setBackground(Color.lightGray);
        jTextArea2.setColumns(20);
        jTextArea2.setEditable(false);
        jTextArea2.setRows(3);
        jTextArea2.setFocusable(false);
        jScrollPane3.setViewportView(jTextArea2);

        jLabel6.setBackground(Color.lightGray);
        jLabel6.setAlignmentX(Component.CENTER_ALIGNMENT);
        jLabel6.setBorder(BorderFactory.createEtchedBorder());
        jLabel6.setFocusable(false);
        jLabel6.setMinimumSize(new Dimension(45, 20));
        jLabel6.setOpaque(true);

        jLabel7.setBackground(Color.lightGray);
        jLabel7.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel7.setVerticalAlignment(SwingConstants.TOP);
        jLabel7.setAlignmentX(Component.CENTER_ALIGNMENT);
        jLabel7.setBorder(BorderFactory.createEtchedBorder());
        jLabel7.setFocusable(false);
        // The small minimum size lets the layout shrink the previous-situation label when it is
        // empty.
        jLabel7.setMinimumSize(new Dimension(10, 4));
        jLabel7.setOpaque(true);

        jList2.setModel(new AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4" , "Item 5"};
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jScrollPane4.setViewportView(jList2);

        // Tab order: history first, then working memory (MT).
        jTabbedPane1.addTab("Historique  ", jScrollPane4);

        jList3.setModel(new AbstractListModel() {
            String[] strings = { "Element 1", "Element 2", "Element 3", "Element 4" , "Element 5"};
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jScrollPane5.setViewportView(jList3);

        jTabbedPane1.addTab("Etat de la MT", jScrollPane5);

        jLabel8.setText("(Mémoire de Travail) :");

        jButton3.setText("...");
        jButton3.setToolTipText("Voir le nos");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton4.setText("..");
        jButton4.setToolTipText("Voir le nos");
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, labels with their ".." buttons sit to the left of the value fields, which
        // stretch from 245 pixels. The tabbed pane is fixed at 222 pixels and sits above the
        // Annuler/Réviser pair on the right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel4)
                            .add(layout.createSequentialGroup()
                                .add(layout.createParallelGroup(GroupLayout.LEADING)
                                    .add(layout.createSequentialGroup()
                                        .add(jLabel3)
                                        .addPreferredGap(LayoutStyle.RELATED, 87, Short.MAX_VALUE))
                                    .add(layout.createSequentialGroup()
                                        .add(jLabel5)
                                        .addPreferredGap(LayoutStyle.RELATED, 11, Short.MAX_VALUE)
                                        .add(jButton4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                    .add(layout.createSequentialGroup()
                                        .add(jLabel2)
                                        .addPreferredGap(LayoutStyle.RELATED, 84, Short.MAX_VALUE)
                                        .add(jButton3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
                                .add(1, 1, 1)
                                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                                    .add(jLabel7, GroupLayout.DEFAULT_SIZE, 245, Short.MAX_VALUE)
                                    .add(GroupLayout.LEADING, jScrollPane2, GroupLayout.DEFAULT_SIZE, 245, Short.MAX_VALUE)
                                    .add(GroupLayout.LEADING, jLabel6, GroupLayout.DEFAULT_SIZE, 245, Short.MAX_VALUE)
                                    .add(GroupLayout.LEADING, jScrollPane3, GroupLayout.DEFAULT_SIZE, 245, Short.MAX_VALUE))))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.TRAILING, false)
                            .add(layout.createSequentialGroup()
                                .add(jButton2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(18, 18, 18)
                                .add(jButton1, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE))
                            .add(jTabbedPane1, GroupLayout.PREFERRED_SIZE, 222, GroupLayout.PREFERRED_SIZE))
                        .add(38, 38, 38))
                    .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.TRAILING)
                            .add(jLabel8)
                            .add(jLabel1))
                        .add(69, 69, 69))))
        );
        // Vertically, the tabbed pane (290 pixels, stretchable) runs beside the stack of
        // situation, description, actions and previous situation. The two buttons share a baseline
        // row at the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(27, 27, 27)
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel8)
                .add(18, 18, 18)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 290, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(4, 4, 4)
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel2)
                            .add(jButton3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .add(266, 266, 266))
                    .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(4, 4, 4)
                        .add(jLabel6, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel3)
                            .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 95, Short.MAX_VALUE))
                        .add(18, 18, 18)
                        .add(jLabel4)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jScrollPane3, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                        .add(15, 15, 15)
                        .add(layout.createParallelGroup(GroupLayout.TRAILING)
                            .add(GroupLayout.LEADING, jLabel7, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .add(GroupLayout.LEADING, layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel5)
                                .add(jButton4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
                        .add(13, 13, 13)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jButton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jButton2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        // Sizes the frame to the preferred size computed by the layout.
        pack();
    }

}
