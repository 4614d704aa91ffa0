/*
 * Shows one NoS graph in an internal frame: the constructor places a PanelNoS for every node
 * reachable from the starting NoS on a PanelGraphe, and paintComponent draws the arrows between
 * them from each node's successor names. The shared field mode, set by menu actions and cleared by
 * clicks or Escape, decides what the next click does: create a child, add a link or remove one.
 * vueNodCourant holds the selected node that those actions start from. The frame swaps its own
 * menu bar into the main editor window while active, and asks before closing when nodes would be
 * lost.
 */
package nos.edit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.TextLayout;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import nos.obj.Base;
import nos.obj.Edi;
import nos.obj.NoS;
import nos.run.Bilan;
import nos.run.ErreursVerif;
import nos.run.Memoire;
import nos.run.MoteurVerifie;
import nos.run.edit.FenTexte;
import nos.utils.ToolNos;

/**
 * Closing is routed through fermeFen so that the orphan check can cancel it; the frame's menu bar
 * is swapped in and out on activation and deactivation.
 */
public class FenGraphe extends JInternalFrame implements InternalFrameListener {

	private Base base;
	private NoS  nosInit;
	/**
	 * Le noeud actuellement sélectionné
	 */
	private PanelNoS  vueNodCourant;
	
	/**
	 * normal ignores clicks; creeLien and supprimeLien make the next node click add or remove a
	 * link from vueNodCourant; creeFils makes the next press on the empty panel place the pending
	 * child.
	 */
	public enum Mode {normal, creeLien, creeFils, supprimeLien};
	
	/**
	 * Uses absolute placement, so each PanelNoS keeps its own bounds, and the running maximum node
	 * position in taille drives the scrollable preferred size.
	 */
	public class PanelGraphe extends JPanel implements MouseListener {

		/**
		 * Largest node x and y seen so far, starting at 300 by 300; getTaille adds one node box to
		 * it.
		 */
		private Dimension taille;

		public PanelGraphe(int hauteur, int longueur) {
			super();
			mode = Mode.normal;
			reinitTaille();
			this.setLayout(null);
			setBackground(Color.white);
			this.setOpaque(true);
			// Reads boutonEnregistrer and boutonFermer, so the outer constructor must create both
			// buttons before building this panel.
			registerEventListeners();
		}
		
		public void actionCreeFils() {
			mode = Mode.creeFils;
			// Only stores the mode and opens the name dialog; the node itself is made later by
			// creeNoS and the next mouse press.
			saisieNouveauNoS();
		}

		public void actionCreeLien() {
			changeCurseur(Cursor.CROSSHAIR_CURSOR);
			mode = Mode.creeLien;
		}

		public void actionRenommeNoS() {
			saisieNouveauNomNoS();
		}

		/**
		 * A panel whose NoS equals one already shown is not added; the passed panel is only
		 * repainted. Otherwise taille grows to the new node's position, e.g. a node at x = 500
		 * makes width 500 and getTaille width 640.
		 */
		public void ajouteNoS(PanelNoS n) {
			Object[] o;
			PanelNoS p;
			o = this.getComponents();
			for (int i = 0 ; i < o.length ; i++) {
				if (o[i].getClass().getName() == "nos.edit.PanelNoS") { 
					p = (PanelNoS) o[i];
					if (p.getNoS().equals(n.getNoS())) {
						n.repaint();
						return;
					}
				}
			}
			this.add(n);
			if (n.getX() > this.taille.getWidth())  taille.setSize(n.getX(), 	taille.getHeight());
			if (n.getY() > this.taille.getHeight()) taille.setSize(taille.getWidth(),  n.getY());
		}

		/**
		 * Counts displayed nodes that are not reachable from nosInit through its successors. With
		 * zero it returns NO_OPTION without asking; otherwise it returns the dialog answer, where
		 * YES means keep the window open.
		 */
		public int checkNosOrphelin() {
			int option = JOptionPane.NO_OPTION;
			int count = 0;
			// Recopie les composants
			Object[] o;
			PanelNoS p;
			o = this.getComponents();
			for (int i = 0; i < o.length; i++) {
				if (o[i].getClass().getName() == "nos.edit.PanelNoS") {
					p= (PanelNoS) o[i];
					if (!nosInit.tousLesNoSSuivants().contains(p.getNoS())) {
						count++;
					}
				}
			}
			if (count == 1) {
				option = JOptionPane.showConfirmDialog(this,
						"Il y a un NoS non rattaché aux autres NoS qui sera perdu\n" +
								"si vous fermez cette fenêtre. Annuler la fermeture ?", 
								"Attention...",JOptionPane.YES_NO_OPTION);
			}
			if (count > 1) {
				option = JOptionPane.showConfirmDialog(this,
						"Il y a " + count + " NoS non rattachés aux autres NoS qui seront perdus\n" +
								"si vous fermez cette fenêtre. Annuler la fermeture ?", 
								"Attention...",JOptionPane.YES_NO_OPTION);
			}
			return option;
		}

		public boolean contientNoS(NoS n) {
			Object[] o;
			PanelNoS p;
			o = this.getComponents();
			for (int i=0 ; i < o.length ; i++) {
				if (o[i].getClass().getName() == "nos.edit.PanelNoS") { 
					p = (PanelNoS) o[i];
					if (p.getNoS().equals(n)) { 
						return true;
					}
				}
			}
			return false;
		}

		/**
		 * Draws the full line and a two-stroke arrowhead at its midpoint, pointing toward the
		 * second point. Example: (0,0) to (0,100) gives b = 0, alpha = 60°, beta = -30°, midpoint
		 * (0,50), barbs ending at about (-5, 41.3) and (5, 41.3).
		 */
		private void dessineUneFleche(Graphics2D g2,int x1 ,int y1, int x2, int y2) {
			// Milieu de la ligne
			int x = (x1+x2)/2;
			int y = (y1+y2)/2;

			double angle = 30;					// Angle d'ouverture de la flèche
			int longFleche = 10;				// Longueur de la flèche
			g2.draw(new Line2D.Double(x1, y1, x2, y2));
			// Calcul des angles d'ouverture
			double b = (double)(x2-x1)/(double)(y2-y1);
			double alpha = (Math.PI/2)-Math.toRadians(angle)-Math.atan(b);
			double beta = Math.atan(b) - Math.toRadians(angle);
			// For upward lines both barb angles turn by 180° so the head still points at (x2, y2).
			if (y1 > y2) {
				alpha = alpha + Math.PI;
				beta = beta + Math.PI;
			}
			// Calcul les drouttes formant la flèche
			double cx = x-longFleche*Math.cos(alpha);
			double cy = y-longFleche*Math.sin(alpha);
			g2.draw(new Line2D.Double(x, y, cx,cy));
			double bx = x-longFleche*Math.sin(beta);
			double by = y-longFleche*Math.cos(beta);
			g2.draw(new Line2D.Double(x, y,bx, by));
		}
		
		private void dessineLibelleFleche(NoS nos1, NoS nos2,Graphics2D g2,int x1, int y1,int x2, int y2) {
			int x = (x1+x2)/2;
			int y = (y1+y2)/2;
			String s = nos1.getLibelleFlecheVers(nos2);
			// An empty label draws nothing; otherwise the text sits 15 pixels right of the
			// midpoint.
			if (!s.isEmpty()) {				
				TextLayout thisTl = new TextLayout(s, new Font("Verdana", Font.PLAIN, 10),
					                   g2.getFontRenderContext());				
				thisTl.draw(g2, (float)(x + 15.0), (float)y);		
			}
		}

		/**
		 * Node positions are top-left corners, so 70 and 20 are added to join box centres; a node
		 * at (100,50) links from (170,70).
		 */
		private void dessineUnLien(NoS nos1, NoS nos2, Graphics g) {
			Graphics2D g2 = (Graphics2D) g;
			g2.setColor(Color.BLACK);
			// On centre la ligne sur le milieu de chaque rectangle
			int x1 = nos1.getPosX() ;
			int y1 = nos1.getPosY() ;
			int x2 = nos2.getPosX() ;
			int y2 = nos2.getPosY() ;
			int l = 140;
			int h = 40;
			dessineUneFleche(g2,x1 + (l/2), y1 + (h/2), x2 + (l/2), y2 +(h/2));
			dessineLibelleFleche(nos1,nos2,g2,x1 + (l/2), y1 + (h/2), x2 + (l/2), y2 +(h/2));
		}

		/**
		 * Looks up each successor by name in base and erases the arrow from n to it.
		 */
		public void effaceLienSous(NoS n) {
			NoS nxt;
			for (String s : n.getSuivants()) {
				nxt = base.getNoS(s);
				this.effaceUnLien(n, nxt);
			}

		}

		/**
		 * Resets taille to 300 by 300 before removing, so callers that re-add nodes afterwards get
		 * a size fitted to the new layout.
		 */
		public void effaceNoS(Set<NoS> s) {
			Object[] o;
			PanelNoS p;
			this.reinitTaille();
			o = this.getComponents();
			for (int i=0; i < o.length; i++) {
				if (o[i].getClass().getName() == "nos.edit.PanelNoS") {
					p = (PanelNoS) o[i];
					if (s.contains(p.getNoS())) this.remove(p);
				}
			}

		}

		/**
		 * Erases by redrawing the same arrow in white on a Graphics obtained from getGraphics,
		 * which is disposed here; the label is not repainted over.
		 */
		private void effaceUnLien(NoS nos1, NoS nos2) {
			Graphics2D g2 = (Graphics2D) this.getGraphics();
			g2.setColor(Color.WHITE);
			int x1 = nos1.getPosX() ;
			int y1 = nos1.getPosY() ;
			int x2 = nos2.getPosX() ;
			int y2 = nos2.getPosY() ;
			int l = 140;
			int h = 40;
			dessineUneFleche(g2,x1 + (l/2), y1 + (h/2), x2 + (l/2), y2 +(h/2));		
			g2.dispose();
		}

		/**
		 * Escape leaves link creation only in creeLien mode; in every other mode it starts the
		 * closing check.
		 */
		private Action escape() {
			if (mode == Mode.creeLien) {
				changeCurseur(Cursor.DEFAULT_CURSOR);
				mode = Mode.normal;
			}
			else fermeFen();
			return null;
		}

		/**
		 * Keeps the nodes reachable from nosInit that currently have a panel, checked one by one
		 * with contientNoS.
		 */
		public Set<NoS> getListeNosAffiches() {

			List<NoS> l = nosInit.tousLesNoSSuivants();
			List<NoS> l2 = new ArrayList<NoS>();
			for (NoS n1 : l) {
				if (!contientNoS(n1)) {
					l2.add(n1);
				}				
			}
			l.removeAll(l2);
			return new HashSet<NoS>(l);
		}

		/**
		 * Adds one node box of 140 by 40 so the node farthest right or lowest still fits inside
		 * the scroll area.
		 */
		public Dimension getTaille() {
			// 140 x 40 = taille d'un nos
			return new Dimension(taille.width +140, taille.height +40);
		}

		@Override
		public void mouseClicked(MouseEvent arg0) {
		}

		@Override
		public void mouseEntered(MouseEvent arg0) {

		}

		@Override
		public void mouseExited(MouseEvent arg0) {

		}

		@Override
		public void mousePressed(MouseEvent arg0) {
			// Only a press in creeFils mode acts; creeNoS must already have stored nomFils.
			if (mode == Mode.creeFils) {
				creeFils();
			}
		}

		@Override
		public void mouseReleased(MouseEvent arg0) {

		}

		/**
		 * The previous selection is used as the link source before being replaced. In supprimeLien
		 * mode a link is removed in either direction between the two nodes. After either mode the
		 * old selection is drawn normal and the clicked node becomes selected.
		 */
		public void noduleClique(PanelNoS vueNod) {
			if (mode == Mode.creeLien) {
				vueNodCourant.getNoS().addSuivant(vueNod.getNoS().getNom());
				changeCurseur(Cursor.DEFAULT_CURSOR);
				mode = Mode.normal;
			}
			if (mode == Mode.supprimeLien) {
				if (vueNodCourant.getNoS().getSuivants().contains(vueNod.getNoS().getNom())) {
					vueNodCourant.getNoS().removeSuivant(vueNod.getNoS().getNom()); 
				}
				if (vueNod.getNoS().getSuivants().contains(vueNodCourant.getNoS().getNom())) {
					vueNod.getNoS().removeSuivant(vueNodCourant.getNoS().getNom());
				}
				changeCurseur(Cursor.DEFAULT_CURSOR);
				mode = Mode.normal;
			}
			if (vueNodCourant != null) vueNodCourant.dessineNormal();
			vueNodCourant = vueNod;
		}

		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			// Dessine les lignes
			dessineLiens(g);
		}

		private void registerEventListeners() {
			this.addMouseListener(this);
			boutonEnregistrer.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evt) {
				}
			});
			boutonFermer.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					fermeFen();
				}
			});
			ActionListener actionListenerEsc = new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					escape();
				}
			};
			KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			// WHEN_IN_FOCUSED_WINDOW makes Escape work even when a node panel, not this panel, has
			// the focus.
			this.registerKeyboardAction(actionListenerEsc, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		}

		private void reinitTaille() {
			taille = new Dimension(300,300);
		}
	}
	private JButton boutonEnregistrer;
	private JButton boutonFermer;

	private PanelGraphe panelGraphe;
	
	/**
	 * Name of the child waiting to be placed in creeFils mode; cleared once creeFils has made it.
	 */
	private String nomFils;
	
	private JMenuBar menuBar;

	/**
	 * Shared by the frame and its panel; the panel constructor sets it to normal.
	 */
	public Mode  mode;

	public FenGraphe(String nomNodInit , Base b) {
		super("Graphe <"+nomNodInit+">", true, true, true, true);
		this.addInternalFrameListener(this);
		boutonEnregistrer = new JButton("Enregistrer");
		boutonFermer = new JButton("Fermer");
		this.base = b;
		// With the default close disabled, the close box goes to internalFrameClosing and then
		// fermeFen, which may refuse.
		this.setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE); 
		panelGraphe = new PanelGraphe(550, 440);
		JScrollPane scrollPane = new JScrollPane(panelGraphe);
		// Dessins des noeuds graphiques qui n'ont pas encore été dessinés.
		nosInit = base.getAssocNos().get(nomNodInit);
		PanelNoS n;
		// Panels must exist before setPreferredSize is called, because ajouteNoS enlarges taille
		// as each one is added.
		for (NoS nos : nosInit.tousLesNoSSuivantsAafficher(new HashSet<NoS>())) {
			n = new PanelNoS(nos, panelGraphe);
			this.panelGraphe.ajouteNoS(n);
		}
		this.getContentPane().add(scrollPane, BorderLayout.CENTER);
		panelGraphe.setPreferredSize(panelGraphe.getTaille());
		installeMenus();
	}

	public void cancelCreeNos() {
		this.mode = Mode.normal;
	}

	public void changeCurseur(int valeurCurseur) {
		this.setCursor( Cursor.getPredefinedCursor(valeurCurseur) );
	}

	/**
	 * Creates the stored child at the mouse position, saved as "x@y", then adds it as a successor
	 * of the selected node and returns to normal mode. It is added with add, not ajouteNoS, so
	 * taille does not grow.
	 */
	public void creeFils() {
		NoS nos = base.creeNoS(nomFils);
		nos.setPosition(panelGraphe.getMousePosition().x + "@" + panelGraphe.getMousePosition().y);
		PanelNoS n = new PanelNoS(nos, panelGraphe);
		panelGraphe.add(n);
		this.repaint();
		Edi.nos().refreshListeNoS();
		vueNodCourant.getNoS().addSuivant(nomFils);
		this.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
		mode = Mode.normal;
		nomFils = null;
	}

	/**
	 * In creeFils mode the name is only kept and the crosshair shown; otherwise the NoS is created
	 * and shown at once without any link.
	 */
	public void creeNoS(String nom) {
		if (mode == Mode.creeFils) {
			this.setCursor( Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR) );
			nomFils = nom;
		}
		else {
			NoS nos = base.creeNoS(nom);
			PanelNoS n = new PanelNoS(nos, panelGraphe);
			panelGraphe.add(n);
			this.repaint();
			Edi.nos().refreshListeNoS();
		}
	}

	/**
	 * Draws an arrow only when the target also has a panel; nodes whose getRaccourci() is true
	 * draw no outgoing arrows.
	 */
	private void dessineLiens(Graphics g) {
		NoS nosTraite;
		for (NoS nos : nosInit.tousLesNoSSuivantsAafficher(new HashSet<NoS>())) {
			if (!nos.getRaccourci()) {
				for (String s : nos.getSuivants()) {
					nosTraite = base.getAssocNos().get(s);
					if (panelGraphe.contientNoS(nosTraite)) {
						panelGraphe.dessineUnLien(nos, nosTraite, g);
					}
				}
			}
		}
	}

	/**
	 * Builds the main window's bar from the editor's own bar, the base menu and this graph's menu;
	 * internalFrameActivated puts the same bar back.
	 */
	private void installeMenus() {

		FenEdiNoS ed = (FenEdiNoS) (Edi.nos().fen());
		menuBar = ed.menuBarEdinos();
		menuBar.add(ed.menuBase());
		menuBar.add(this.menuGraphe());
		Edi.nos().fen().setJMenuBar(menuBar);
		Edi.nos().fen().setVisible(true);

	}

	public void internalFrameActivated(InternalFrameEvent e) {
		Edi.nos().fen ().setJMenuBar(menuBar);
		Edi.nos().fen().setVisible(true);
	}

	public void internalFrameClosed(InternalFrameEvent e) {
		// Stores the frame's final size on the matching graph of the base.
		base.getGraphe(nosInit.getNom()).setTaille(this.getSize());

	}

	public void internalFrameClosing(InternalFrameEvent e) {
		fermeFen();

	}
	/**
	 * Closes only on NO_OPTION, which comes back when there are no orphans or the user declines to
	 * cancel; a dismissed dialog keeps the window open.
	 */
	private void fermeFen() {
		int option = panelGraphe.checkNosOrphelin();
		if (option == JOptionPane.NO_OPTION) {
			if (ToolNos.nomSysteme().equals("Mac")) {
				ToolNos.fermeFen(this);	
			}
			else {
				this.dispose();						
			} 
			((FenEdiNoS) Edi.nos().fen()).checkDerniereFen();	
		}
	}

	public void internalFrameDeactivated(InternalFrameEvent e) {
		((FenEdiNoS) (Edi.nos().fen())).setMenuBar();
	}

	public void internalFrameDeiconified(InternalFrameEvent e) {
	}

	public void internalFrameIconified(InternalFrameEvent e) {
	}

	public void internalFrameOpened(InternalFrameEvent e) {
	}

	public JMenu menuGraphe () {
		JMenuItem menuItem;
		JMenu menu;
		menu = new JMenu("Graphe");
		menuItem = new JMenuItem("Vérifier le graphe");
		menuItem.setName("VérifierGraphe");
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				verifie();
			}
		});
		menu.add(menuItem);
		menuItem = new JMenuItem("Fabriquer un bilan");
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fabriqueBilan();
			}
		});
		menu.add(menuItem);
		menu.addSeparator();
		menuItem = new JMenuItem("Nouveau NoS");
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ToolNos.renvoieModifiers()));
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saisieNouveauNoS();
			}
		});
		menu.add(menuItem);
		menuItem = new JMenuItem("Renommer NoS");
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saisieNouveauNomNoS();
			}
		});
		menu.add(menuItem);
		menuItem = new JMenuItem("Nouveau Lien");
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				nouveauLien();
			}
		});
		menu.add(menuItem);

		menu.addSeparator();
		menuItem = new JMenuItem("Supprimer un NoS");

		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				supprimeNoS();
			}

		});
		menu.add(menuItem);
		menuItem = new JMenuItem("Supprimer un Lien");

		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				supprimeLien();
			}

		});
		menu.add(menuItem);
		menu.addSeparator();
		menuItem = new JMenuItem("Tout Rallonger");
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ToolNos.renvoieModifiers()));
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				rallongeTout();
			}
		});
		menu.add(menuItem);
		menuItem = new JMenuItem("Tout raCcourcir");
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ToolNos.renvoieModifiers()));
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				raccourcitTout();
			}
		});
		menu.add(menuItem);
		menu.addSeparator();
		menuItem = new JMenuItem("Fermer le graphe");
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fermeFen();
			}
		});
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ToolNos.renvoieModifiers()));
		menu.add(menuItem);

		return menu;
	}

	/**
	 * Removes the selected node from the base map and the panel, clears the selection, then calls
	 * base.supprimeSuivants with its name after the list refresh.
	 */
	protected void supprimeNoS() {

		if (vueNodCourant == null) {
			JOptionPane.showMessageDialog(Edi.nos().fen(), "Veuillez d'abord sélectionner un nos...");
			return;
		}
		String nomNoS = vueNodCourant.getNoS().getNom();
		int rep = JOptionPane.showConfirmDialog (Edi.nos().fen(), "Confirmez-vous la suppression du nos <"+
				nomNoS +"> ?","Suppression d'un nos",
				JOptionPane.YES_NO_OPTION);

		if (rep == JOptionPane.YES_OPTION) {
			base.getAssocNos().remove(nomNoS);
			panelGraphe.remove(vueNodCourant);		
			vueNodCourant = null;
			this.repaint();
			Edi.nos().refreshListeNoS();
			base.supprimeSuivants(nomNoS);
		}	
	}

	protected void nouveauLien() {
		if (vueNodCourant == null) {
			JOptionPane.showMessageDialog(Edi.nos().fen(), "Veuillez d'abord sélectionner un nos...");
			return;
		}
		panelGraphe.actionCreeLien();
	}

	/**
	 * After raccourcitTousLesSuivants, all reachable panels are removed and only the direct
	 * successors are shown again, plus the root. The root uses add, so it does not enlarge taille.
	 */
	protected void raccourcitTout() {
		PanelNoS n = null;
		nosInit.raccourcitTousLesSuivants();
		Set<NoS> set = new HashSet<NoS> ();
		set.addAll(nosInit.tousLesNoSSuivants());
		panelGraphe.effaceNoS(set);
		for (String s : nosInit.getSuivants()) {
			n = new PanelNoS(base.getNoS(s), panelGraphe);
			panelGraphe.ajouteNoS(n);
		}			
		n = new PanelNoS(nosInit, panelGraphe);
		panelGraphe.add(n);
		panelGraphe.setPreferredSize(panelGraphe.getTaille());
		this.repaint();
	}

	/**
	 * Same rebuild as raccourcitTout but shows every reachable node after rallongeTousLesSuivants.
	 */
	protected void rallongeTout() {
		PanelNoS n = null;
		nosInit.rallongeTousLesSuivants();
		Set<NoS> set = new HashSet<NoS> ();
		set.addAll(nosInit.tousLesNoSSuivants());
		panelGraphe.effaceNoS(set);
		for (NoS nos : nosInit.tousLesNoSSuivants()) {
			n = new PanelNoS(nos, panelGraphe);
			panelGraphe.ajouteNoS(n);
		}			
		panelGraphe.setPreferredSize(panelGraphe.getTaille());
		this.repaint();
	}

	/**
	 * Expects a selected node, checked by saisieNouveauNomNoS before the dialog opens. The map
	 * entry is re-keyed by removing the old name before putting the new one, then base.majSuivants
	 * gets both names.
	 */
	public void renommeNoS(String nouveauNom) {
		String ancienNom = vueNodCourant.getNoS().getNom();
		vueNodCourant.getNoS().setNom(nouveauNom);
		base.getAssocNos().remove(ancienNom);   
		base.getAssocNos().put(nouveauNom,vueNodCourant.getNoS());  
		vueNodCourant.repaint();
		Edi.nos().refreshListeNoS();
		base.majSuivants(ancienNom, nouveauNom);
	}

	protected void saisieNouveauNomNoS() { 
		if (vueNodCourant == null) {
			JOptionPane.showMessageDialog(Edi.nos().fen(), "Veuillez d'abord sélectionner un nos...");
			return;
		}
		// The starting node is refused here; the message sends the user to the Base menu.
		if (vueNodCourant.getNoS().equals(nosInit)) {
			JOptionPane.showMessageDialog(Edi.nos().fen(), "Veuillez choisir <Renommer un graphe> dans le menu Base...");
			return;
		}
		JFrame.setDefaultLookAndFeelDecorated(true);
		JDialog.setDefaultLookAndFeelDecorated(true);
		FenRenommeNoS customDialog = new FenRenommeNoS(this,vueNodCourant.getNoS().getNom());
		customDialog.pack();
		customDialog.setLocationRelativeTo(this);
		customDialog.setVisible(true);
	}

	protected void saisieNouveauNoS() {  
		JFrame.setDefaultLookAndFeelDecorated(true);
		JDialog.setDefaultLookAndFeelDecorated(true);
		FenCreeNoS customDialog = new FenCreeNoS(this);
		customDialog.pack();
		customDialog.setLocationRelativeTo(this);
		customDialog.setVisible(true);
	}

	public void setVueNodCourant(PanelNoS vueNod) {
		this.vueNodCourant = vueNod;

	}

	protected void supprimeLien() {	
		if (vueNodCourant == null) {
			JOptionPane.showMessageDialog(Edi.nos().fen(), "Veuillez d'abord sélectionner un nos...");
			return;
		}
		changeCurseur(Cursor.CROSSHAIR_CURSOR);
		mode = Mode.supprimeLien;
	}

	/**
	 * Runs MoteurVerifie from nosInit with a fresh Memoire; zero error rows only shows a message,
	 * otherwise the errors open in a FenVerif window registered with the current base.
	 */
	protected void verifie() {
		MoteurVerifie moteur = new MoteurVerifie(nosInit);
		moteur.declencheAvec(new Memoire());
		ErreursVerif erreurs = moteur.getErreursVerif();
		if (erreurs.getRowCount() == 0) {
			Edi.nos().message("Vérification terminée : aucune erreur détectée...");
		} else {
			FenVerif fenVerif = new FenVerif(erreurs,nosInit.getNom());
			fenVerif.setSize(600, 120);
			Edi.nos().getBaseCourante().ajouteFen(fenVerif);
			((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrame(fenVerif);
			fenVerif.setVisible(true);
		}
	}

	/**
	 * Takes the Bilan of this graph from the base and shows its result text in a 500 by 350
	 * FenTexte registered with the current base.
	 */
	protected void fabriqueBilan()
	{ 
		Bilan bilan = base.getGraphe(nosInit.getNom()).bilan();
		FenTexte f = new FenTexte(bilan.resultat(),"Bilan de <"+bilan.getNomNosInitial()+">","Bilan",bilan.getNomNosInitial(), "cou");
		f.setSize(500, 350);
		Edi.nos().getBaseCourante().ajouteFen(f);
		((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrame(f);   
	}

}
