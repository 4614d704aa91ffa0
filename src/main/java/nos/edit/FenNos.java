/*
 * Edits one NoS in an internal frame with three text areas, for its actions, its description and
 * its rules, which are filled from the NoS when the frame is built. Edits stay in the text areas
 * until enregistrer copies them into the NoS; Save first runs the checking engine and stores the
 * text only when no error is found. verifieNoS puts the area text into the NoS for the check and
 * then puts the previous actions and rules back. Every close route runs a check, offers to save
 * any unsaved changes, then closes the palette and the frame. Right-clicking or Ctrl-clicking a
 * word in the actions or rules area opens a window for the NoS, question, message, procedure or
 * activity of that name.
 */
package nos.edit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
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
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Utilities;

import nos.edit.html.FenMessage;
import nos.edit.html.FenQuestion;
import nos.obj.Edi;
import nos.obj.Message;
import nos.obj.NoS;
import nos.obj.Question;
import nos.run.Bilan;
import nos.run.ErreursVerif;
import nos.run.Memoire;
import nos.run.Moteur;
import nos.run.MoteurVerifie;
import nos.run.edit.FenTexte;
import nos.utils.ToolNos;

/**
 * Fenêtre réprésentant un NoS
 */
public class FenNos extends JInternalFrame implements InternalFrameListener {

    private JButton boutonEnregistrer = new JButton("Enregistrer");
    private JButton boutonModifier = new JButton("Palette");
    private JButton boutonFermer = new JButton("Fermer");
    private JTextArea zoneTexteActions = new JTextArea(6, 22);
    private JTextArea zoneTexteComm = new JTextArea(6, 25);
    private JTextArea zoneTexteRegles = new JTextArea(6, 48);
    private NoS nos;
    /**
     * Created on demand by ouvrePalette. Null means no palette is open; fermePalette resets it to
     * null so that the next request builds a new one.
     */
    private JInternalFrame palette;
    private JMenuBar menuBar;
    /**
     * Background colour of the header strip above the rules area.
     */
    private Color couleurRegles = Color.LIGHT_GRAY;

    /**
     * Constructeur 
     * @param n : un NoS
     */
    public FenNos(NoS n) {
        super("NoS <" + n.getNom() + ">",true,true,true,true);
        addInternalFrameListener(this);
        nos = n;
        // 580 by 310 is the content pane's preferred size, which pack uses; dimTitre fixes the
        // height of the column titles.
        Dimension dimFen = new Dimension(580, 310);
        Dimension dimTitre = new Dimension(280, 30);
        setTitle("NoS <" + nos.getNom() + ">");
        getContentPane().setLayout(new BorderLayout());
        getContentPane().setPreferredSize(dimFen);
        boutonModifier.setToolTipText("Ouvre la palette d'édition du NoS");

        // Boutons
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(boutonEnregistrer);
        panel.add(boutonModifier);
        panel.add(boutonFermer);
        panel.add(Box.createHorizontalGlue());
        panel.setBorder(BorderFactory.createLineBorder(Color.white));
        getContentPane().add(panel, BorderLayout.NORTH);

        JPanel panelMilieu = new JPanel();
        panelMilieu.setLayout(new BoxLayout(panelMilieu, BoxLayout.X_AXIS));

        // ACTIONS
        JPanel panel2 = new JPanel();
        panel2.setLayout(new BorderLayout());
        panel2.setBorder(BorderFactory.createLineBorder(Color.white));
        JLabel l2 = new JLabel("Actions",JLabel.CENTER);
        l2.setForeground(Color.BLUE);
        l2.setPreferredSize(dimTitre);
        panel2.add(l2, BorderLayout.NORTH);
        zoneTexteActions.setName("Actions");
        zoneTexteActions.setLineWrap(true);
        zoneTexteActions.setMargin(new Insets(0, 3, 0, 3));
        zoneTexteActions.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
                // Either a right click or a click with Ctrl held triggers the word lookup; plain
                // clicks just place the caret for editing.
                if (SwingUtilities.isRightMouseButton(me) || me.isControlDown()) {
                    detectWord(me, zoneTexteActions);
                }
            }
        });
        JScrollPane scrollPaneActions = new JScrollPane(zoneTexteActions);
        panel2.add(scrollPaneActions, BorderLayout.CENTER);
        panelMilieu.add(panel2);

        // COMMENTAIRES
        JPanel panel4 = new JPanel();
        panel4.setLayout(new BorderLayout());
        panel4.setBorder(BorderFactory.createLineBorder(Color.white));
        JLabel l4 = new JLabel("Description",JLabel.CENTER);
        l4.setForeground(Color.BLUE);
        l4.setPreferredSize(dimTitre);
        panel4.add(l4, BorderLayout.NORTH);
        zoneTexteComm.setLineWrap(true);
        zoneTexteComm.setMargin(new Insets(0, 3, 0, 3));
        JScrollPane scrollPaneComm = new JScrollPane(zoneTexteComm);
        panel4.add(scrollPaneComm, BorderLayout.CENTER);
        panelMilieu.add(panel4);
        getContentPane().add(panelMilieu);

        // REGLES
        JPanel panel3 = new JPanel();
        panel3.setLayout(new BoxLayout(panel3, BoxLayout.Y_AXIS));
        panel3.setBorder(BorderFactory.createLineBorder(Color.white));
        
        JPanel panel3b = new JPanel();
        JLabel l3 = new JLabel("Règles",JLabel.CENTER);
        l3.setForeground(Color.BLUE);
        panel3b.add(l3, BorderLayout.CENTER);
        panel3b.setBackground(couleurRegles);
        panel3b.setOpaque(true);
        panel3.add(panel3b);

        zoneTexteRegles.setName("Règles");
        zoneTexteRegles.setLineWrap(true);
        zoneTexteRegles.setMargin(new Insets(0, 3, 0, 3));
        zoneTexteRegles.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
        		if (SwingUtilities.isRightMouseButton(me) || me.isControlDown()) {
                    detectWord(me,zoneTexteRegles);
                }
            }
        });
        JScrollPane scrollPaneRegles = new JScrollPane(zoneTexteRegles);
        panel3.add(scrollPaneRegles);
        getContentPane().add(panel3, BorderLayout.SOUTH);
        
        // The menus and listeners are set up before the areas are filled, and pack comes last so
        // the layout uses the final content.
        installeMenus();
        registerEventListeners();
        remplitZones();
        pack();
    }

    /**
     * Enregistre les écouteurs d'événements
     */
    private void registerEventListeners() {
        boutonEnregistrer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
            	// VERIF syntaxe
            	boolean verifOK = verifieNoS(false);
            	if (verifOK) {
            		enregistrer();
            	}
            }
        });
        boutonModifier.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ouvrePalette();
            }
        });
        boutonFermer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
            	fermetureDemandée();
            }
        });
        
        // L'au revoir se fait avec un escape.
		ActionListener actionListenerEsc = new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				fermetureDemandée();
			}
		};
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0);
        getRootPane().registerKeyboardAction(actionListenerEsc,stroke,JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
    
	/**
	 * Fermeture demandée
	 */
	protected void fermetureDemandée() {
    	// On close the check only reports errors, since its result is not used and closing goes
    	// ahead. checkeModif then compares the areas with the stored NoS.
    	verifieNoS(false);
    	checkeModif();
    	fermeNoS();
	}

	/**
	 * Remplit les zones de texte
	 */
	private void remplitZones() {
	    // The areas are empty at this point, so append gives them exactly the stored text;
	    // checkeModif relies on this to compare the areas with the NoS for equality.
	    zoneTexteActions.append(nos.getActions());
	    zoneTexteRegles.append(nos.getRegles());
	    zoneTexteComm.append(nos.getCommentaires());
    }

    /**
     * Installe menus
     */    
    private void installeMenus() {
    	FenEdiNoS ed = ((FenEdiNoS)Edi.nos().fen());
		menuBar = ed.menuBarEdinos();
    	// The bar is made of the main window's base bar, its base menu, and then this frame's NoS
    	// menu.
    	menuBar.add(ed.menuBase());
    	menuBar.add(menuNoS());
    	Edi.nos().fen().setJMenuBar(menuBar);
    	Edi.nos().fen().setVisible(true);
  	} 
  	
    /**
     * Renvoie le NoS édité
     */   
    public NoS getNoS() {
		return nos;
	}

    /**
     * Renvoie le menu NoS
     */
    public JMenu menuNoS() {
    	JMenu menu = new JMenu("NoS");
    	JMenuItem menuItem = new JMenuItem("Vérifier le NoS");
    	menuItem.setName("VérifierNoS");
    	menuItem.addActionListener(new ActionListener() { 
        	public void actionPerformed(ActionEvent e) { 
        		verifieNoS(true);
        	} 
    	});
    	menu.add(menuItem);
    	
    	menuItem = new JMenuItem("Voir les chemins");
    	menuItem.addActionListener(new ActionListener() { 
        	public void actionPerformed(ActionEvent e) { 
        		chemins();
        	} 
    	});
    	menu.add(menuItem);
    	
    	menu.addSeparator();
    	
    	menuItem = new JMenuItem("Couper");
    	menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ToolNos.renvoieModifiers()));
    	// The cut, copy, paste and view items are added disabled and get no listener here, so
    	// their accelerators are only displayed.
    	menuItem.setEnabled(false);
    	menu.add(menuItem);
		
    	menuItem = new JMenuItem("Copier");
    	menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ToolNos.renvoieModifiers()));
    	menuItem.setEnabled(false);
    	menu.add(menuItem);

    	menuItem = new JMenuItem("Coller");
    	menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ToolNos.renvoieModifiers()));
    	menuItem.setEnabled(false);
    	menu.add(menuItem);
    	
    	menu.addSeparator();
    	
    	menuItem = new JMenuItem("Voir l'Objet");
    	menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ToolNos.renvoieModifiers()));
    	menuItem.setEnabled(false);
    	menu.add(menuItem);
    	
    	menuItem = new JMenuItem("Voir les Références");
    	menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ToolNos.renvoieModifiers()));
    	menuItem.setEnabled(false);
    	menu.add(menuItem);
    	
    	menu.addSeparator();
    	
    	menuItem = new JMenuItem("Fermer la fenêtre");
		menuItem.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
			fermetureDemandée();
		}
		});
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ToolNos.renvoieModifiers()));
		menu.add(menuItem);
		
		return menu;
    }
 
    /**
     * Vérifie le NoS saisi par le moteur vérificateur
     */
	protected boolean verifieNoS(boolean verifDemandéeParLeUser) {
	    // The stored actions and rules are saved so they can be put back after the check, leaving
	    // the NoS as it was before.
	    String actions = nos.getActions();
	    String regles = nos.getRegles();
	    nos.setActions(zoneTexteActions.getText());
	    nos.setRegles(zoneTexteRegles.getText());
		// The text in the areas is checked in the ControleNoS context, starting from a fresh empty
		// Memoire.
		MoteurVerifie moteur = new MoteurVerifie(nos, Moteur.Contexte.ControleNoS);
		moteur.declencheAvec(new Memoire());
		ErreursVerif erreurs = moteur.getErreursVerif();
		String s = "";
		// With no errors, the success message is shown only when the user asked for the check from
		// the menu; a check from Save or from closing stays silent.
		if (erreurs.getRowCount() == 0) {
			s = "Vérification terminée : aucune erreur détectée...";
			if (verifDemandéeParLeUser) {
				Edi.nos().message(s);
			}
		    nos.setActions(actions);
		    nos.setRegles(regles);
			return true;
		}
		else if (erreurs.getRowCount() == 1) {
			s = "Vérification du nos <" + nos.getNom() + "> :\n";  
			s += erreurs.getValueAt(0, 2).toString();
		}
		else {
			s = "Vérification du nos <" + nos.getNom() + "> :\n";
			// With several errors, each one gets a 1-based number; for example, two errors give
			// "1) first\n2) second\n".
			for (int i = 0 ; i < erreurs.getRowCount() ; i++) {
				int j = i + 1;
				s += j + ") " + erreurs.getValueAt(i, 2).toString() + "\n";
			}
		}
		Edi.nos().message(s);
	    // The previous actions and rules are put back on both the success and the error path, so
	    // only enregistrer commits the area text.
	    nos.setActions(actions);
	    nos.setRegles(regles);
		return false;
	}
	
	/**
	 * Lance le bilan sur le NoS
	 */
	protected void chemins() {
		Bilan bilan = new Bilan();
		// Finds the graph that contains this NoS by name and runs Bilan from that graph's first
		// NoS to this one; the result is shown in a text window.
		NoS premierNos = nos.getBase().getGrapheQuiContientNos(nos.getNom()).getPremierNoS();
		bilan.lance(premierNos, nos);
		FenTexte f = new FenTexte(bilan.resultat(), "Chemins vers <" + nos.getNom() + ">", "Chemins", nos.getNom(), "che");
		f.setSize(500, 350);
		// The window is registered with the current base before the main window opens it.
		Edi.nos().getBaseCourante().ajouteFen(f);
		((FenEdiNoS)Edi.nos().fen()).ouvreInternalFrame(f);
	}
    
	/**
	 * Ouvre la palette
	 */
    public void ouvrePalette() {
    	// There is at most one palette per frame; later calls only make the existing palette
    	// visible again.
    	if (palette == null) {
    		palette = new PaletteNoS(this);
    		// Placée à droite de la fenêtre
    		Point p = this.getLocation();
    		Dimension size = this.getContentPane().getSize();
    		// The palette is placed 15 pixels to the right of the content pane at the same height;
    		// for example, a frame at (100, 50) with content 580 wide puts it at (695, 50).
    		p.setLocation(p.x + size.width + 15, p.y);
    		palette.setLocation(p);
    		((FenEdiNoS)Edi.nos().fen()).ouvreInternalFrameSansPositionner(palette);
    	}
    	palette.setVisible(true);
    }
    
    /**
     * Renvoie la zone de texte des actions
     */
    public JTextArea getZoneTexteActions() {
		return zoneTexteActions;
	}
    
    /**
     * Renvoie la zone de texte des règles
     */
    public JTextArea getZoneTexteRegles() {
		return zoneTexteRegles;
	}

	/**
	 * Puts this frame's NoS menu bar on the main window each time the frame becomes active.
	 */
	public void internalFrameActivated(InternalFrameEvent e) {
		Edi.nos().fen().setJMenuBar(menuBar);
		Edi.nos().fen().setVisible(true);
	}

	public void internalFrameDeactivated(InternalFrameEvent e) {
		((FenEdiNoS)Edi.nos().fen()).setMenuBar();
	}

	public void internalFrameClosed(InternalFrameEvent e) {
		
	}
	
	public void internalFrameClosing(InternalFrameEvent e) {
		fermetureDemandée();
	}

	public void internalFrameDeiconified(InternalFrameEvent e) {
		
	}
	
	public void internalFrameIconified(InternalFrameEvent e) {
	
	}
	
	public void internalFrameOpened(InternalFrameEvent e) {
		
	}
	
	/**
	 * Si le texte des éditeurs diffère du NoS, demande si on l'enregistre
	 */
	private void checkeModif() {
	    // If any of the three areas differs from the stored value, a yes/no dialog appears. Yes
	    // stores all three areas; No leaves the NoS unchanged, and closing continues either way.
	    if (! zoneTexteActions.getText().equals(nos.getActions()) || 
	    	! zoneTexteRegles.getText().equals(nos.getRegles()) || 
	    	! zoneTexteComm.getText().equals(nos.getCommentaires())) {
	    	int rep = JOptionPane.showConfirmDialog(Edi.nos().fen(), "Vous avez effectué des modifications : voulez-vous les enregistrer ?", "Enregistrer ?", JOptionPane.YES_NO_OPTION);
			if (rep == JOptionPane.YES_OPTION) {
				enregistrer();
			}
	    }
	}
	
	/**
	 * Enregistre
	 */
	private void enregistrer() {
		nos.setActions(zoneTexteActions.getText());
		nos.setRegles(zoneTexteRegles.getText());
		nos.setCommentaires(zoneTexteComm.getText());
	}
	
	/**
	 * Ferme ce NoS et sa palette
	 */
	private void fermeNoS() {
    	// The palette is disposed before the frame so that it is not left open after its NoS
    	// window closes.
    	if (palette != null) {
    		palette.dispose();
    	}
    	if (ToolNos.nomSysteme().equals("Mac")) {
			ToolNos.fermeFen(this);
		} else {
			dispose();
		}
    	((FenEdiNoS)Edi.nos().fen()).checkDerniereFen();
	}
	
	/**
	 * Ferme la palette
	 */
	public void fermePalette() {
		// The field is cleared so that the next ouvrePalette builds a new palette. The frame then
		// asks to be selected again, and a veto of that selection is ignored.
		palette = null;
		try {
			this.setSelected(true);
		} catch (PropertyVetoException e) {
			
		}
	}

	/**
	 * Récupère le mot cliqué dans la zone
	 * @param me : le MouseEvent
	 * @param zoneTexte : la zone de texte
	 */
	private void detectWord(MouseEvent me, JTextArea zoneTexte) {
		// The clicked token is compared exactly, colon included, against these keywords; clicking
		// a keyword opens nothing.
		ArrayList<Object> MOT_CLES = Collections.list(new StringTokenizer("evaluer: demander: afficher: declencher: priorite: aller: alorsAller: si: NON ET OU"));
		int x = me.getX();
		int y = me.getY();
		int start = 0;

		// The click point is turned into a text offset, and then into the start of the word there.
		// If getWordStart throws BadLocationException, start stays 0 and the lookup reads from the
		// beginning of the area.
		int startOffset = zoneTexte.viewToModel(new Point(x, y));
		try {
			start = Utilities.getWordStart(zoneTexte, startOffset);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}

		// The text is cut at the first semicolon and then at the first whitespace. For example,
		// clicking N2 in "aller: N2; ..." yields "N2", while clicking "aller:" yields the keyword
		// itself.
		String text = zoneTexte.getText().substring(start).split(";")[0];
		text = text.split("\\s")[0];
		
		if (!MOT_CLES.contains(text)) {
			// Names are looked up in this order: NoS, question, message, procedure. Only the first
			// match opens a window.
			if (Edi.nos().getBaseCourante().contientNoS(text)) {
				FenNos f = new FenNos(Edi.nos().getBaseCourante().getAssocNos().get(text));
				Edi.nos().getBaseCourante().ajouteFen(f);
				((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrame(f);
			} else  if (Edi.nos().getBaseCourante().contientQuestion(text)) {
				Question q = Edi.nos().getBaseCourante().getQuestion(text);
				// Question and message windows open only when ToolNos reports a Java version of at
				// least 1.8, and init runs after the frame is opened.
				if (ToolNos.getJavaVersion() >= 1.8) {
					FenQuestion f = new FenQuestion(q);
					Edi.nos().getBaseCourante().ajouteFen(f);
					((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrame(f);
					f.init();
				}
			} else if (Edi.nos().getBaseCourante().contientMessage(text)) {
				Message m = Edi.nos().getBaseCourante().getMessage(text);
				if (ToolNos.getJavaVersion() >= 1.8) {
					FenMessage f = new FenMessage(m);
					Edi.nos().getBaseCourante().ajouteFen(f);
					((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrame(f);
					f.init();
				}
			} else if (Edi.nos().getBaseCourante().contientProc(text)) {
				FenActions f = new FenActions(Edi.nos().getBaseCourante());
				f.setSize(690, 450);
				f.positionneSur(text);
				Edi.nos().getBaseCourante().ajouteFen(f);
				((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrame(f);
			} else { // activité
				// Any other word lands here, including one that names nothing in the base. The
				// actions window is then positioned on the action that getActionQuiRenvoieFait
				// returns for that word.
				String act = Edi.nos().getBaseCourante().getActionQuiRenvoieFait(text);
				FenActions f = new FenActions(Edi.nos().getBaseCourante());
				f.setSize(690, 450);
				f.positionneSur(act);
				Edi.nos().getBaseCourante().ajouteFen(f);
				((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrame(f);
			}
		}
	}
}
