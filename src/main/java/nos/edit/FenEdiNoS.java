/*
 * Builds and drives the editor's main window: a combo of open bases, lists of the current base's
 * graphs and NoS, a desktop pane for internal windows, and a message text area. The editor state
 * lives in Edi.nos(), and this frame mirrors it. Choosing a base in the combo makes it current and
 * refills both lists, while adding or removing a base rebuilds the menus through setMenuBar.
 * Internal windows open through ouvreInternalFrame, which cascades each one below and to the right
 * of the others. A conversion path reads a text file, writes a rough .rev, and after the user
 * saves a corrected .rev2 parses it into .xml and checks that the result parses.
 */
package nos.edit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;

import nos.obj.Edi;
import nos.obj.Graphe;
import nos.obj.NoS;
import nos.revinos.Revi;
import nos.revinos.Sessions;
import nos.run.FenVoirSituation;
import nos.run.Memoire;
import nos.run.Moteur;
import nos.run.edit.FenLancement;
import nos.utils.Accent;
import nos.utils.ConstruitDom;
import nos.utils.FiltreNoS;
import nos.utils.FiltrePourConversion;
import nos.utils.ParserInt;
import nos.utils.ParserNod;
import nos.utils.ToolNos;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// l'interface graphique de l'editeur

public class FenEdiNoS extends JFrame implements ActionListener {

  private final static String newline = "\n";

  /**
   * Ouvrir, Lancer and Actions are placed in the top panel; only boutonTrace gets a listener
   * without being added to any panel.
   */
  private JButton boutonOuvrir = new JButton("Ouvrir");
  private JButton boutonLancer = new JButton("Lancer");
  private JButton boutonInterface = new JButton("Actions");
  private JButton boutonTrace = new JButton("Test");

  /**
   * Starts with an empty model; ajouteBase fills it and retireBase empties it, one name per open
   * base.
   */
  private JComboBox<String> combo = new JComboBox<String>();

  private JDesktopPane desktop = null;
  private JList<String> listeGraphes = new JList<String>();
  private JList<String> listeNoS = new JList<String>();
  /**
   * Both list models are refilled in place by afficheBase and refreshListeNoS, so the JLists keep
   * showing the same model objects.
   */
  private DefaultListModel<String> listeModelGraphes = new DefaultListModel<String>();
  private DefaultListModel<String> listeModelNoS = new DefaultListModel<String>();

  /**
   * Set by lectureFichier to "nod" or "int" from the first characters of the file, and read by
   * replace to choose a rule set; it keeps its previous value when neither prefix matches.
   */
  private String typeConversion = "";

  private JTextArea zoneTexte = new JTextArea(5, 45);
  /**
   * Location given to the next cascaded internal frame; reinitPos recomputes it from the frames
   * already on the desktop.
   */
  private Point pos;

  private final Logger log;

  /**
   * Shared by the conversion steps (ouvreFichier, suiteConversion, finConversion, sauveFichier)
   * and set again by ouvreBase, so one flow's choice overwrites the other's.
   */
  private File file;
  /**
   * Whole content of the file being converted, one "\n" per line, rewritten in place by replace
   * and saved by sauveFichier.
   */
  private String chaine = "";

  /**
   * Layout: the top panel sits in NORTH, and the CENTER holds a horizontal split with the lists
   * and image column on the left and, on the right, a vertical split of the desktop above the
   * message area.
   */
  public FenEdiNoS() {
    super("EdiNoS");
    initPos();
    log = LoggerFactory.getLogger (this.getClass());

    JPanel panelHaut;
    JPanel panelListes;
    JPanel panelGraphes;
    JPanel panelNos;
    JPanel panelImage;

    // Logs the look and feel and the default fonts, which helps explain how the lists and text
    // area are drawn on each platform.
    log.info("{} sous {}", UIManager.getSystemLookAndFeelClassName(),
             UIManager.getLookAndFeel().getName());
    log.info("texte : {}", zoneTexte.getFont().toString());
    log.info("liste : {}", listeNoS.getFont().toString());

    desktop = new JDesktopPane();
    getContentPane().setLayout(new BorderLayout());

    panelHaut = new JPanel();
    panelListes = new JPanel();
    
    panelGraphes = new JPanel();
    panelNos = new JPanel();
    panelImage = new JPanel();
    
    // panneau haut
    JPanel comboBoxPane = new JPanel(); 
    String comboBoxItems[] = {  }; 
    DefaultComboBoxModel<String> cbm = new DefaultComboBoxModel<String>(comboBoxItems);
    combo.setModel(cbm);
    combo.setEditable(false);
    // Registers this frame as listener so a change of selection reaches actionPerformed and then
    // choisitBase.
    combo.addActionListener(this);
    combo.setName("Bases");
    comboBoxPane.add(combo); 
    JLabel text = new JLabel(" Base courante :");
    text.setOpaque(false);
    boutonOuvrir.setName("Ouvrir");
    boutonLancer.setName("Lancer");
    boutonInterface.setName("Interface");
    boutonTrace.setName("Trace");
    boutonOuvrir.setToolTipText("Ouvrir une base");
    boutonLancer.setToolTipText("Lancer le graphe s\u00e9lectionn\u00e9");
    boutonInterface.setToolTipText("Voir les actions de la base courante");
    boutonTrace.setToolTipText("Ouvrir une trace");
    panelHaut.setLayout(new BoxLayout(panelHaut, BoxLayout.LINE_AXIS));
    panelHaut.add(text);
    panelHaut.add(combo);
    panelHaut.add(boutonOuvrir);
    panelHaut.add(boutonLancer);
    panelHaut.add(boutonInterface);
    panelHaut.add(Box.createHorizontalGlue());
    panelHaut.setBorder(BorderFactory.createLineBorder(Color.white));
    getContentPane().add(panelHaut, BorderLayout.NORTH);

    // panelListes = panelGraphes + panelNos
    listeGraphes.setName("Graphes");
    listeNoS.setName("NoS");
    JScrollPane listPaneGraphes = new JScrollPane(listeGraphes);
    JScrollPane listPaneNoS = new JScrollPane(listeNoS);
    listPaneGraphes.setPreferredSize(new Dimension(200, 270));
    listPaneNoS.setPreferredSize(new Dimension(200, 270));

    // panelGraphes
    JLabel text1 = new JLabel("Graphes :", SwingConstants.CENTER);
    text1.setOpaque(false); 
    text1.setPreferredSize(new Dimension(200, 30));
    panelGraphes.setLayout(new BorderLayout());
    panelGraphes.add(text1, BorderLayout.NORTH);
    panelGraphes.add(listPaneGraphes, BorderLayout.CENTER);

    // panelNoS 
    JLabel text2 = new JLabel("NoS :", SwingConstants.CENTER);
    text2.setOpaque(false);
    text2.setPreferredSize(new Dimension(200, 30));
    panelNos.setLayout(new BorderLayout());
    panelNos.add(text2, BorderLayout.NORTH);
    panelNos.add(listPaneNoS, BorderLayout.CENTER);

    panelListes.setLayout(new BoxLayout(panelListes, BoxLayout.Y_AXIS));
    panelListes.setBorder(BorderFactory.createLineBorder(Color.black));

    // desktop

    log.info("Desktop UI = {}", desktop.getUI().toString());
    log.info("couleur JdeskTopPane RGB: {}", desktop.getBackground().toString());

    // A black desktop background is replaced by a fixed HSB colour; any other platform default is
    // kept.
    if (desktop.getBackground().equals(Color.BLACK)) {
      desktop.setBackground(Color.getHSBColor((float) 0.6031746,
                                              (float) 0.61764705,
                                              (float) 0.6666667));
    }

    // zone zoneTexte
    JScrollPane scrollPane = new JScrollPane(zoneTexte);
    scrollPane.setPreferredSize(new Dimension(1130, 150));

    // Image
    java.net.URL imgURL = getClass().getResource("/images/newLogoChien190.png");
    ImageIcon image = null;
    if (imgURL != null) {
      image = new ImageIcon(imgURL);
    } else {
      montre("Logo non trouv\u00e9");
    }
    JLabel label3 = new JLabel(image);
    panelImage.add(label3);
    panelImage.setMaximumSize(new Dimension(150, 150));

    // On ouvre une fenetre d'infos après un clic sur le chien
    panelImage.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          FenInfos f = new FenInfos();
          f.setSize(500, 540);
          ouvreInternalFrame(f);
        }
      });

    // splitPane du centre
    JSplitPane splitPaneH = new JSplitPane(JSplitPane.VERTICAL_SPLIT, desktop, scrollPane);
    // A resize weight of 1 gives all extra height to the desktop when the window grows, so the
    // message area keeps its preferred 150 pixels.
    splitPaneH.setResizeWeight(1);

    panelListes.add(panelGraphes);
    panelListes.add(panelNos);
    panelListes.add(panelImage);
    JSplitPane splitPaneV = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, panelListes, splitPaneH);
    getContentPane().add(splitPaneV, BorderLayout.CENTER);

    // la barre des menus
    installeMenus();

    registerEventListeners();

    pack();
  }

  /**
   * JComboBox sends "comboBoxChanged" whenever its selected item changes, including when
   * ajouteBase calls setSelectedItem, so adding a base also makes it current here.
   */
  public void actionPerformed(ActionEvent e) {
    String s = e.getActionCommand();
    if (s.equals("comboBoxChanged")) {
      JComboBox<?> cb = (JComboBox<?>) e.getSource();
      String c = (String) cb.getSelectedItem();
      choisitBase(c);
      return;
    }
  }

  /**
   * Looks for the first internal frame whose title matches exactly, selects it, and returns it, or
   * returns null when none matches; a vetoed selection is ignored and the frame is still returned.
   */
  public JInternalFrame activeFen(String titre) {
    JInternalFrame iframes[] = desktop.getAllFrames();
    for (JInternalFrame iframe : iframes) {
      if (iframe.getTitle().equals(titre)) {
        try {
          iframe.setSelected(true);
        } catch (PropertyVetoException e) {
        }
        return iframe;
      }
    }
    return null;
  }

  ////// Actions : ////////////////////// 
  
  public void afficheBase() {
    // Both models are cleared first, so with no current base the two lists end up empty rather
    // than showing the previous base.
    listeModelGraphes.clear();
    listeModelNoS.clear();
    if (Edi.nos().getBaseCourante() != null) {
      for (String n : Edi.nos().getBaseCourante().getListeGraphes()) {
	listeModelGraphes.addElement(n);
      }
    }
    if (Edi.nos().getBaseCourante() != null) {
      for (String n : Edi.nos().getBaseCourante().getListeNoS()) {
	listeModelNoS.addElement(n);
      }
    }
    // on associe le modele
    listeGraphes.setModel(listeModelGraphes);
    listeNoS.setModel(listeModelNoS);

    // on se positionne sur le premier graphe de la liste
    listeGraphes.setSelectedIndex(0);
    if (Edi.nos().getBaseCourante() != null) {
      log.info("Affiche Base {}", Edi.nos().getBaseCourante().getNom());
    } else {
      log.info("Affiche Base vide");
    }
  }

  /**
   * Deselects the current internal frame and resets the cascade start, then rebuilds the menus so
   * the Base menu and the enabled items follow the new base.
   */
  public void ajouteBase(String nom) {
    // selectionne la nouvelle base
    deSelectFenCourante();
    DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>) combo.getModel();
    model.addElement(nom);
    model.setSelectedItem(nom);
    initPos();
    setMenuBar(); // re-installe le menu
  }
  
  /**
   * Expects the layout repTravail/nom/nom.int.xml; for example, repTravail "/w" and nom "COMMUN"
   * give "/w/COMMUN/COMMUN.int.xml". A missing file is reported and skipped.
   */
  private void chargeBase(String repTravail, String nom) {
    String uri = repTravail + "/" + nom + "/" + nom + ".int.xml";
    File file = new File(uri).getAbsoluteFile();
    if (!file.exists()) {
      montre("Base <" + nom + "> non trouv\u00e9e");
      return;
    }
    Edi.nos().creeBase(file);
  }
  
  /**
   * Loads REVINOS before COMMUN, showing the wait cursor while both load.
   */
  public void chargeBases(String repTravail) {
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    // REVINOS
    chargeBase(repTravail, "REVINOS");
    // COMMUN
    chargeBase(repTravail, "COMMUN");
    
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }
  
  /**
   * Rebuilds an engine from a saved trace file; when chargeMoteur returns null nothing is opened.
   * Otherwise the situation window is registered with the engine's base, placed at (2,2) without
   * cascading, and the sessions window is opened with status NonDémarrée.
   */
  public void chargeTrace(File file) {
    Moteur m = ToolNos.chargeMoteur(file);
    if (m != null) {
      Edi.nos().montreInfo("Ouverture de : " + file.getName() + ".\n");
      FenVoirSituation f = new FenVoirSituation(m);
      f.setLocation(2, 2);
      m.getNoS().getBase().ajouteFen(f);
      ( (FenEdiNoS) Edi.nos().fen()).ouvreInternalFrameSansPositionner(f);
      f.setVisible(true);
      Revi.nos().ouvreFenSessions(m, Sessions.Statut.NonDémarrée);
    }
    return;
  }

  /**
   * Checks a file by building its DOM; any exception is printed and written to the text area, and
   * the "vérifié" line is written only when parsing succeeds.
   */
  public void checkXML(String fic) {
    try {
      zoneTexte.append(fic + "\n");
      ConstruitDom h = new ConstruitDom(fic);
      h.document();
    } catch (Exception t) {
      t.printStackTrace();
      zoneTexte.append(t.toString() + "\n");
      return;
    }
    zoneTexte.append("fichier v\u00e9rifi" + Accent.eAigu() + "\n");
  }
  
  /**
   * The name comes from the combo, and the base returned by getBase becomes current before the
   * lists are refilled from it.
   */
  private void choisitBase(String ch) {
    Edi.nos().setBaseCourante( Edi.nos().getBase(ch) );
    deSelectFenCourante();
    afficheBase();
  }

  /**
   * Clears the messages first; suiteConversion runs only when a file was chosen and read.
   */
  private void convertit() {
    zoneTexte.setText("");
    // ouvre le fichier a convertir
    boolean fichierOuvert = ouvreFichier();
    if (fichierOuvert) {
      suiteConversion();
    } // en cas d'erreur d'ouverture fichier, on n'execute pas suite
  }
  
  /**
   * Used before a base change so that no frame from the previous base stays selected; a veto is
   * ignored.
   */
  private void deSelectFenCourante() {
    JInternalFrame f = desktop.getSelectedFrame();
    if (f != null) {
      try {
        f.setSelected(false);
      } catch (PropertyVetoException e) { }
    }
  }
  
  /**
   * Assumes a current base. Its windows are closed first, and its name is captured before
   * retireBaseCourante so it can still drive the combo removal and the message.
   */
  private void fermeBase() {
    // ferme les fenetres associees a la base courante
    Edi.nos().getBaseCourante().fermeFens();
    String n = Edi.nos().getBaseCourante().getNom();
    // enleve base du combo box
    Edi.nos().retireBaseCourante();
    retireBase(n);
    montre("Base <" + n + "> ferm\u00e9e");
  }

  /**
   * Rebuilds the menus once the desktop has no internal frame left.
   */
  public void checkDerniereFen() {
    if (desktop.getAllFrames().length == 0) {
      ((FenEdiNoS) Edi.nos().fen()).setMenuBar();
    }
  }

  /**
   * Matches with contains, so every frame whose title includes the text is closed, not only the
   * first; on Mac the frame goes through ToolNos.fermeFen instead of dispose.
   */
  public void fermeFen(String titre) {
    JInternalFrame iframes[] = desktop.getAllFrames();
    for (JInternalFrame iframe : iframes) {
      if (iframe.getTitle().contains(titre)) {
        if (ToolNos.nomSysteme().equals("Mac")) {
          ToolNos.fermeFen(iframe);
        } else {
          iframe.dispose();
        }
      }
    }
  }

  /**
   * Expects file to be the .rev2 file. The three characters before ".rev2" pick the parser; for
   * example, "g.nod.rev2" gives "nod" and uses ParserNod, and "p.int.rev2" gives "int" and uses
   * ParserInt. A name shorter than eight characters makes substring throw, and the outer catch
   * reports it in the text area.
   */
  private void finConversion() {
    String nomFic = "";
    String type = "";
    ParserNod parser = null;
    
    try {
      type = file.getName();
      type = type.substring(type.length()-8,type.length()-5).toLowerCase();

      if (type.equals("nod")) {
	parser = new ParserNod(file.getAbsolutePath());
      } else if (type.equals("int")) {
	parser = new ParserInt(file.getAbsolutePath());
      }
      
      PrintWriter p = null;
      try {
	nomFic = file.getAbsolutePath();
	// The output path replaces ".rev2" with ".xml", so "g.nod.rev2" is written as "g.nod.xml".
	nomFic = nomFic.replaceAll(".rev2",".xml");
	FileWriter fos = new FileWriter(nomFic);
	p = new PrintWriter(fos, true);
	p.print(parser.resultat());
      } catch (IOException e) {
	zoneTexte.append("Erreur sauve fichier\n");
      } finally {
	if (p != null) p.close();
      }
    } catch (Exception t) {
      zoneTexte.append(t.toString());
      t.printStackTrace();
      return;
    }
    zoneTexte.append("Fichier <.xml> g\u00e9n\u00e9r\u00e9" + "\n");
    
    // on verifie le fichier cree
    checkXML(nomFic);
  }

  /**
   * Resets the cascade start; ouvreInternalFrame recomputes pos through reinitPos before every
   * use.
   */
  public void initPos() {
    pos = new Point(10, 20);
  }

  /**
   * Always rebuilds a fresh menu bar rather than editing the current one, so item enabling
   * reflects whether a base is current right now.
   */
  private void installeMenus() {
    JMenuBar menuBar = menuBarEdinos();
    if (Edi.nos().getBaseCourante() != null) {
      menuBar.add(menuBase());
    }
    setJMenuBar(menuBar);
  }

  /**
   * With no selection, an empty list is reported and more than one graph asks for a choice; a
   * single graph is taken directly. The graph is then resolved through getAssocNos. True opens a
   * FenLancement window, and false starts a Moteur at once in Lancement context and Mixte mode on
   * a fresh Memoire.
   */
  private void lanceGraphe(boolean avecFenLancement) {
    String nomGraphe = listeGraphes.getSelectedValue();
    // aucun graphe selectionne
    if (nomGraphe == null) {
      // si pas d'erreur : on prend le graphe unique
      if ( listeGraphes.getModel().getSize() == 0) {
        JOptionPane.showMessageDialog(this, "Il n'y a aucun graphe dans cette base...");
        return;
      } else
        if ( listeGraphes.getModel().getSize() > 1) {
          JOptionPane.showMessageDialog(this, "Veuillez d'abord s\u00e9lectionner un graphe...");
          return;
        }
        nomGraphe = listeGraphes.getModel().getElementAt(0);
    }
    NoS n = Edi.nos().getBaseCourante().getAssocNos().get(nomGraphe);
    if (n == null) {
      JOptionPane.showMessageDialog(this, "nos <" + nomGraphe + "> introuvable ...");
    } else {
      // affichage de la fenetre de lancement
      if (avecFenLancement) {
        FenLancement f = new FenLancement(n);
        f.setSize(550, 350);
        Edi.nos().getBaseCourante().ajouteFen(f);
        ( (FenEdiNoS) Edi.nos().fen()).ouvreInternalFrameSansPositionner(f);
        f.setVisible(true);
      } else { // demarrage direct
        Moteur mot = new Moteur(n, Moteur.Contexte.Lancement,
                                Moteur.ModeExecutionProc.Mixte);
        Memoire mem = new Memoire();
        mot.declencheAvec(mem);
      }
    }
  }

  /**
   * Reads the whole file into chaine, adding "\n" after each line. The first line decides the
   * type: "Graphe:" gives nod and "Interface:" gives int.
   */
  private void lectureFichier() {
    try {
      BufferedReader in = new BufferedReader(new FileReader(file));
      String s = new String();
      chaine = "";
      while ((s = in.readLine()) != null) {
	chaine = chaine + s + "\n";
      }
      if (chaine.startsWith("Graphe:"))
	typeConversion = "nod";
      else if (chaine.startsWith("Interface:"))
	typeConversion = "int";
      
      in.close();
    } catch (IOException e) {
      montre("Erreur lors de l'ouverture du fichier");
    }
  }

  // la barre des menus
  public JMenuBar menuBarEdinos() {
    JMenuBar menuBar = new JMenuBar();

    // Fichier
    JMenu menu = new JMenu("Fichier");
    menuBar.add(menu);

    JMenuItem menuItem = new JMenuItem("Nouvelle Base");
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, ToolNos.renvoieModifiers()));
    menuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          saisieNouvelleBase();
        }
      });
    menu.add(menuItem);

    menuItem = new JMenuItem("Ouvrir une base");
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ToolNos.renvoieModifiers()));
    menuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          ouvreBase();
        }
      });
    menuItem.setName("OuvrirBase");
    menu.add(menuItem);

    menuItem = new JMenuItem("Fermer la base courante");
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, ToolNos.renvoieModifiers()));
    menuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          fermeBase();
        }
      });
    menuItem.setEnabled(Edi.nos().getBaseCourante() != null);
    menuItem.setName("FermerBase");
    menu.add(menuItem);

    menu.addSeparator();

    menuItem = new JMenuItem("Sauvegarder la base courante");
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ToolNos.renvoieModifiers()));
    menuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          sauveBase();
        }
      });
    menuItem.setEnabled(Edi.nos().getBaseCourante() != null);
    menu.add(menuItem);

    menuItem = new JMenuItem("Sauvegarder sous ...");
    menuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          sauveBaseSous();
        }
      });
    menu.add(menuItem);

    menu.addSeparator();

    menuItem = new JMenuItem("Pr\u00e9f\u00e9rences");
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ToolNos.renvoieModifiers()));
    menuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          ouvrePreferences();
        }
      });
    menu.add(menuItem);

    // pas de quitter dans menu Fichier sous Mac
    if (! ToolNos.nomSysteme().equals("Mac")) {

      menu.addSeparator();

      menuItem = new JMenuItem("Quitter");
      menuItem.setName("Quitter");
      menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, ToolNos.renvoieModifiers()));
      menuItem.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
	    quitter();
	  }
	});
      menu.add(menuItem);
    }
    return menuBar;
  }

  // menu Base
  public JMenu menuBase() {
    // Menu Base
    JMenu menu = new JMenu("Base");

    JMenuItem menuItem = new JMenuItem("Nouveau Graphe");
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, ToolNos.renvoieModifiers()));
    menuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          saisieNouveauGraphe();
        }
      });
    menuItem.setEnabled(Edi.nos().getBaseCourante() != null);
    menu.add(menuItem);

    menuItem = new JMenuItem("Renommer un graphe");
    menuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          saisieNouveauNomGraphe();
        }
      });
    menuItem.setEnabled(Edi.nos().getBaseCourante() != null);
    menu.add(menuItem);

    menuItem = new JMenuItem("Supprimer un graphe");
    menuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          supprimeGraphe();
        }
      });
    menuItem.setEnabled(Edi.nos().getBaseCourante() != null);
    menu.add(menuItem);

    menu.addSeparator();

    menuItem = new JMenuItem("Voir un graphe");
    menuItem.setName("VoirGraphe");
    menuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          ouvreGraphe();
        }
      });
    menuItem.setEnabled(Edi.nos().getBaseCourante() != null);
    menu.add(menuItem);

    menuItem = new JMenuItem("Lancer un graphe");
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ToolNos.renvoieModifiers()));
    menuItem.setName("LancerGraphe");
    menuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          lanceGraphe(false);
        }
      });
    menuItem.setEnabled(Edi.nos().getBaseCourante() != null);
    menu.add(menuItem);

    menuItem = new JMenuItem("ParaM\u00e8tres du lancement");
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, ToolNos.renvoieModifiers()));
    menuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          lanceGraphe(true);
        }
      });
    menuItem.setEnabled(Edi.nos().getBaseCourante() != null);
    menu.add(menuItem);

    menuItem = new JMenuItem("Ouvrir une trace");
    menuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          ouvreTrace();
        }
      });
    menuItem.setEnabled(Edi.nos().getBaseCourante() != null);
    menuItem.setName("OuvrirTrace");
    menu.add(menuItem);

    menu.addSeparator();

    menuItem = new JMenuItem("ActIons");
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ToolNos.renvoieModifiers()));
    menuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          ouvreInterface();
        }
      });
    menuItem.setEnabled(Edi.nos().getBaseCourante() != null);
    menuItem.setName("Actions");
    menu.add(menuItem);

    return menu;
  }

  // montre du texte dans la zoneTexte
  public void montre(String s) {
    if (zoneTexte.getDocument().getLength() == 0) {
      zoneTexte.append(s);
    } else {
      zoneTexte.append("\n" + s);
    }
    zoneTexte.setCaretPosition(zoneTexte.getDocument().getLength());
  }
  
  /**
   * Starts the chooser in the working directory with the NoS filter. After creeBase it opens the
   * actions window on whatever base is then current, and registers that window with the base so it
   * closes with the base.
   */
  private void ouvreBase() {
    File dir = null;
    file = null;
    System.out.println("R\u00e9p travail = " + Edi.nos().getRepertoireTravail());
    dir = new File(Edi.nos().getRepertoireTravail());
    JFileChooser fc = new JFileChooser(dir);
    FiltreNoS filter = new FiltreNoS();
    fc.setFileFilter(filter);
    int returnVal = fc.showOpenDialog(FenEdiNoS.this);
    
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      file = fc.getSelectedFile();
      
      Edi.nos().creeBase(file);
      
      // et on ouvre la fenetre d'administration de la base
      FenActions f = new FenActions(Edi.nos().getBaseCourante());
      f.setSize(690, 450);
      Edi.nos().getBaseCourante().ajouteFen(f);
      ((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrame(f);
      
    } else {
      montre("Aucun fichier choisi...");
    }
  }

  //Open a file for conversion to xml format
  private boolean ouvreFichier() {
    File dir = null;
    file = null;
    dir = new File(Edi.nos().getRepertoireTravail());
    JFileChooser fc = new JFileChooser(dir);
    FiltrePourConversion filter = new FiltrePourConversion();
    fc.setFileFilter(filter);
    int returnVal = fc.showOpenDialog(FenEdiNoS.this);
    
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      file = fc.getSelectedFile();
      lectureFichier();
      montre("Ouverture de : " + file.getName() + ".");
      return true;
    } 
    montre("Aucun fichier choisi...");
    return false;
  }

  /**
   * Does nothing when no base is current; otherwise it opens the same 690x450 actions window as
   * ouvreBase.
   */
  private void ouvreInterface() {
    if (Edi.nos().getBaseCourante() == null) return;
    FenActions f = new FenActions(Edi.nos().getBaseCourante());
    f.setSize(690, 450);
    Edi.nos().getBaseCourante().ajouteFen(f);
    ouvreInternalFrame(f);
  }

  // Ouvre une internal frame en se positionnent en decalage a la denière
  public void ouvreInternalFrame(JInternalFrame f) {
    f.setVisible(true);
    reinitPos();
    f.setLocation(pos);
    desktop.add(f);
    try {
      f.setSelected(true);
    } catch (PropertyVetoException e) {}
  }

  // Ouvre une internal frame sans se positionner
  public void ouvreInternalFrameSansPositionner(JInternalFrame f) {
    desktop.add(f);
    try {
      f.setSelected(true);
    } catch (PropertyVetoException e) {}
  }
  
  private void ouvrePreferences() {
    // publie la fenetre des preferences
    FenPrefs f = new FenPrefs(this);
    f.setSize(540, 350);
    ouvreInternalFrame(f);
  }
    
  /**
   * Filters on the xml extension and parents the chooser to the editor frame held by Edi.nos().
   */
  public void ouvreTrace() {
    File file = null;
    final JFileChooser fc = new JFileChooser();
    FileNameExtensionFilter xmlfilter =
      new FileNameExtensionFilter("xml files (*.xml)", "xml");
    fc.setFileFilter(xmlfilter);
    fc.setDialogTitle("Choisissez le fichier trace \u00e0 ouvrir");

    int returnVal = fc.showOpenDialog( Edi.nos().fen() );

    if (returnVal == JFileChooser.APPROVE_OPTION) {
      file = fc.getSelectedFile();
      chargeTrace(file);
    } else {
      Edi.nos().montreInfo("Aucun fichier choisi...\n");
    }
  }

  /**
   * Exits the JVM only on Yes; No or closing the dialog leaves the editor running.
   */
  public void quitter() {
    int rep = JOptionPane.showConfirmDialog(Edi.nos().fen(),
                                            "Voulez-vous quitter EdiNoS ?",
                                            "Quitter EdiNoS",
                                            JOptionPane.YES_NO_OPTION);
    if (rep == JOptionPane.YES_OPTION) {
      System.exit(0);
    }
  }
  
  /**
   * Refreshes only the NoS list; unlike afficheBase it assumes a current base.
   */
  public void refreshListeNoS() {
    listeModelNoS.clear();
    for (String n : Edi.nos().getBaseCourante().getListeNoS()) {
      listeModelNoS.addElement(n);
    }
  }

  private void registerEventListeners() {
    // boutons
    boutonOuvrir.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          ouvreBase();
        }
      });
    boutonLancer.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          lanceGraphe(false);
        }
      });
    boutonInterface.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          ouvreInterface();
        }
      });
    boutonTrace.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          FenActions f = new FenActions(Edi.nos().getBaseCourante());
          Edi.nos().getBaseCourante().ajouteFen(f);
          ouvreInternalFrame(f);
        }
      });

    //Ouverture d'une fenetre par double clic dans la liste des graphes
    listeGraphes.addMouseListener(new MouseAdapter() {
	public void mouseClicked(MouseEvent e) {
	  if (e.getClickCount() == 2) {
	    ouvreGraphe();
	  }
	}
      });

    //Ouverture d'une fenetre par double clic dans la liste des NoS
    listeNoS.addMouseListener(new MouseAdapter() {
	public void mouseClicked(MouseEvent e) {
	  if (e.getClickCount() == 2) {
	    // The NoS is looked up by the selected name in getAssocNos of the current base, and the
	    // window is registered with that base.
	    FenNos f = new FenNos(Edi.nos().getBaseCourante().getAssocNos().get(listeNoS.getSelectedValue()));
	    Edi.nos().getBaseCourante().ajouteFen(f);
	    ouvreInternalFrame(f);
	  }
	}
      });
  }
  
  /**
   * Starts from (0,0) and keeps a frame's location only when both its x and y are strictly larger
   * than the best so far. Palette, ReviNoS and sessions frames are skipped. For example, frames at
   * (30,40) and (50,35) keep (30,40), since 35 is not above 40, and pos becomes (50,60). With no
   * frame, pos becomes (20,20).
   */
  private void reinitPos() {
    Point locationMax = new Point(0,0);
    JInternalFrame iframes[] = desktop.getAllFrames();
    for (JInternalFrame iframe : iframes) {
      Point p = iframe.getLocation();
      System.out.println();
      if (locationMax.getX() < iframe.getX() && locationMax.getY() < iframe.getY()
          && ! iframe.getTitle().startsWith("Palette")
          && ! iframe.getTitle().equals("ReviNoS")
          && ! iframe.getTitle().equals("Sessions de révision")
          ) {
        locationMax = p;
      }
    }
    pos = locationMax;
    pos.translate(20,20);
  }
  
  /**
   * Renames the graph selected in the list; the NoS is resolved by its old name before the base
   * renames it.
   */
  public void renommeGraphe(String nouveauNom) {
    String ancienNom = listeGraphes.getSelectedValue();
    NoS n = Edi.nos().getBaseCourante().getAssocNos().get(ancienNom);
    Edi.nos().getBaseCourante().renommeGraphe(n,nouveauNom);
  }
  
  /**
   * Angle brackets become double quotes first, so characters in the source cannot be read as tags,
   * and backslashes become slashes so markers written with either slash match. Each section marker
   * closes the previous section and opens the next. For example, "/nod: a /actions: x /choix: y
   * /finNod" becomes "<nos>a <actions>x </actions>" and a line break, then "<choix>y
   * </choix></nos>". The output is the rough text that the user corrects into .rev2.
   */
  public void replace() {

    chaine = chaine.replace('<','\"');
    chaine = chaine.replace('>','\"');
    chaine = chaine.replace('\\','/');

    // When typeConversion is empty, only the character replacements above apply.
    if (typeConversion.equals("nod")) {
      chaine = chaine.replaceAll("Graphe: ","<?xml version='1.0' encoding='iso-8859-1' standalone='yes'?>" + System.getProperty("line.separator") + "<graphe>");
      chaine = chaine.replaceAll("/finGraphe","</suivantsVue>" + System.getProperty("line.separator") + "</graphe>");
      chaine = chaine.replaceAll("/nod: ","<nos>");
      chaine = chaine.replaceAll("/finNod","</choix></nos>");
      chaine = chaine.replaceAll("/actions: ","<actions>");
      chaine = chaine.replaceAll("/choix: ","</actions>" + System.getProperty("line.separator") + "<choix>");
      chaine = chaine.replaceAll("/commentaires: ","</choix>" + System.getProperty("line.separator") + "<commentaires>");
      chaine = chaine.replaceAll("/suivantsVue: ","</suivantsVue>\n<suivantsVue>");
    } else if (typeConversion.equals("int")) {
      chaine = chaine.replaceAll("Interface: ","<?xml version='1.0' encoding='iso-8859-1' standalone='yes'?>" + System.getProperty("line.separator") + "<interface>");
      chaine = chaine.replaceAll("/finInterface","</description>" + System.getProperty("line.separator") + "</procedure>" + System.getProperty("line.separator") + "</interface>");
      // Each "/procedure: " ends the previous procedure's description and procedure before opening
      // a new procedure.
      chaine = chaine.replaceAll("/procedure: ","</description>" + System.getProperty("line.separator") + "</procedure>" + System.getProperty("line.separator") + "<procedure>");
      chaine = chaine.replaceAll("/commentaires: ","<description>");
      chaine = chaine.replaceAll("/ecran: ","</nomBasEcran>" + System.getProperty("line.separator") + "</ecran>" + System.getProperty("line.separator") + "<ecran>");
      chaine = chaine.replaceAll("/texte: ","</description>" + System.getProperty("line.separator") + "<texte>");
      chaine = chaine.replaceAll("/regles: ", "</texte>" + System.getProperty("line.separator") + "<regles>");
      chaine = chaine.replaceAll("/titre: ", "</regles>" + System.getProperty("line.separator") + "<titre>");
      chaine = chaine.replaceAll("/nomBasEcran: ", "</titre>" + System.getProperty("line.separator") + "<nomBasEcran>");
      chaine = chaine.replaceAll("/basEcran: ","</zone>" + System.getProperty("line.separator") + "</basEcran>" + System.getProperty("line.separator") + "<basEcran>");
      chaine = chaine.replaceAll("/zone: ","<zone>");
    }

  }

  /**
   * Removes the name from the combo and rebuilds the menus, so the Base menu disappears when no
   * base remains current.
   */
  public void retireBase(String nom) {
    DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>) combo.getModel();
    model.removeElement(nom);
    setMenuBar();
  }

  private void saisieNouveauGraphe() {
    // affiche une boite de saisie pour le nouveau graphe
    JFrame.setDefaultLookAndFeelDecorated(true);
    JDialog.setDefaultLookAndFeelDecorated(true);
    FenCreeGraphe customDialog = new FenCreeGraphe(Edi.nos().getBaseCourante());
    customDialog.pack();
    //Center the dialog over the application.
    customDialog.setLocationRelativeTo(this);
    customDialog.setVisible(true);
  }

  /**
   * Needs a selected graph that exists in getAssocNos; the dialog gets the NoS name as the current
   * name.
   */
  protected void saisieNouveauNomGraphe() {
    String nomGraphe = listeGraphes.getSelectedValue();
    // aucun graphe selectionne
    if (nomGraphe == null) {
      JOptionPane.showMessageDialog(this, "Veuillez d'abord s\u00e9lectionner un graphe...");
      return;
    }
    NoS n = Edi.nos().getBaseCourante().getAssocNos().get(nomGraphe);
    if (n == null) {
      JOptionPane.showMessageDialog(this, "nos <" + nomGraphe + "> introuvable ...");
    } else {
      // affiche une boite de saisie du nouveau nom du graphe
      JFrame.setDefaultLookAndFeelDecorated(true);
      JDialog.setDefaultLookAndFeelDecorated(true);
      FenRenommeGraphe customDialog = new FenRenommeGraphe(n.getNom());
      customDialog.pack();
      //Center the dialog over the application.
      customDialog.setLocationRelativeTo(this);
      customDialog.setVisible(true);
    }
  }

  protected void saisieNouvelleBase() {
    // affiche une boite de saisie pour la nouvelle base
    JFrame.setDefaultLookAndFeelDecorated(true);
    JDialog.setDefaultLookAndFeelDecorated(true);
    FenCreeBase customDialog = new FenCreeBase();
    customDialog.pack();
    //Center the dialog over the application.
    customDialog.setLocationRelativeTo(this);
    customDialog.setVisible(true);
  }

  /**
   * Assumes a current base; the menu item is enabled only when one exists.
   */
  private void sauveBase() {
    // on sauvegarde la base courante
    Edi.nos().getBaseCourante().sauve();
  }
  
  private void sauveBaseSous() {
    // affiche une boite de saisie du nom de la copie de la base
    JFrame.setDefaultLookAndFeelDecorated(true);
    JDialog.setDefaultLookAndFeelDecorated(true);
    FenSauveBaseSous customDialog = new FenSauveBaseSous();
    customDialog.pack();
    //Center the dialog over the application.
    customDialog.setLocationRelativeTo(this);
    customDialog.setVisible(true);
  }

  /**
   * Appends ".rev" to the full path, so "g.nod" is saved as "g.nod.rev" next to the source.
   */
  private void sauveFichier() {
    PrintWriter p = null;
    try {
      FileWriter fos = new FileWriter(file.getAbsolutePath() + ".rev");
      p = new PrintWriter(fos, true);
      p.print(chaine);
    } catch (IOException e) {
      montre("Erreur lors de la sauvegarde du fichier");
    } finally {
      if (p != null) {
        p.close();
      }
    }
  }

  // pour reafficher le menu
  public void setMenuBar() {
    installeMenus();
    setVisible(true);
  }

  /**
   * For "g.nod", this looks for "g.nod.rev2". If it exists, that file becomes the input of
   * finConversion. Otherwise the rough .rev is written, opened in WordPad on Windows or TextEdit
   * on Mac, and the dialog waits.
   */
  private void suiteConversion() {
    File fileRev2 = new File(file.getAbsolutePath() + ".rev2").getAbsoluteFile();
    if (fileRev2.exists()) {
      file = fileRev2;
      finConversion();
    } else {
      replace();
      sauveFichier();
      // Open the file to make corrections through TextEdit or WordPad
      if (ToolNos.nomSysteme().equals("Windows")) {
	try {
	  Runtime.getRuntime().exec(new String[] { "C:/Program Files/Windows NT/Accessoires/wordpad.exe", file.getAbsolutePath() + ".rev" });
	} catch (IOException e) {
	  e.printStackTrace();
	}
      } else if (ToolNos.nomSysteme().equals("Mac")) {
	try {
	  Runtime.getRuntime().exec(new String[] { "/Applications/TextEdit.app/Contents/MacOS/TextEdit", file.getAbsolutePath() + ".rev" });
	} catch (IOException e) {
	  e.printStackTrace();
	}
      }
      // "Continuer" is index 1 and the default button; choosing it recurses to check again for the
      // .rev2 file, while Annuler or closing the dialog ends the conversion.
      Object[] options = { "Annuler", "Continuer" };
      int n = JOptionPane.showOptionDialog(FenEdiNoS.this,
					   "Vérifiez/corrigez le fichier <.rev>,\nenregistrez le nouveau fichier en <.rev2>,\npuis cliquez sur <Continuer>...",
					   "Veuillez créer le fichier <.rev2>...",
					   JOptionPane.YES_NO_OPTION,
					   JOptionPane.QUESTION_MESSAGE,
					   null, //do not use a custom Icon
					   options, //the titles of buttons
					   options[1]); //default button title
      if (n == 1) {
	suiteConversion();
      }
    }
  }

  /**
   * Requires a selected graph that exists in getAssocNos; the base deletes it by name only after
   * the user confirms.
   */
  protected void supprimeGraphe() {
    String nomGraphe = listeGraphes.getSelectedValue();
    // aucun graphe selectionne
    if (nomGraphe == null) {
      JOptionPane.showMessageDialog(this, "Veuillez d'abord s\u00e9lectionner un graphe...");
      return;
    }
    // confirmation avant suppression
    NoS n = Edi.nos().getBaseCourante().getAssocNos().get(nomGraphe);
    if (n == null) {
      JOptionPane.showMessageDialog(this, "nos <" + nomGraphe + "> introuvable ...");
    } else {
      int rep = JOptionPane.showConfirmDialog(Edi.nos().fen(),
					      "Confirmez-vous la suppression du graphe <" + nomGraphe + "> ?",
					      "Suppression d'un graphe",
					      JOptionPane.YES_NO_OPTION);
      if (rep == JOptionPane.YES_OPTION) {
	Edi.nos().getBaseCourante().supprimeGraphe(nomGraphe);
      }
    }
  }

  /**
   * Prints each internal frame's title with its z-order on the desktop, where 0 is the frontmost.
   */
  public void testeOrdreIF() {
    JInternalFrame iframes[] = desktop.getAllFrames();
    for (JInternalFrame iframe : iframes) {
      System.out.println(iframe.getTitle()+ "\t" + desktop.getComponentZOrder(iframe));
    }
  }

  /**
   * When no graph is found for the selected name, the user is asked to select one. Otherwise the
   * window is registered with the base, given the graph's stored size, and cascaded.
   */
  private void ouvreGraphe() {
    Graphe gr = Edi.nos().getBaseCourante().getAssocGraphes().get(listeGraphes.getSelectedValue());
    if (gr == null) {
      JOptionPane.showMessageDialog(this, "Veuillez d'abord s\u00e9lectionner un graphe...");
      return;
    }
    FenGraphe f = new FenGraphe(gr.getNom(), Edi.nos().getBaseCourante());
    Edi.nos().getBaseCourante().ajouteFen(f);
    f.setSize(gr.getTaille());
    ouvreInternalFrame(f);
  }
  
}
