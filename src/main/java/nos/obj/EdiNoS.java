/*
 * Starts the editor and acts as the `Edi` implementation. `main` parses options with args4j, sets
 * the look and feel, starts JavaFX and registers the instance through `Edi.forceNos`. Without
 * `-graphe` it opens the main window and then calls `init`. With `-graphe` it keeps the window
 * null, loads the base and runs the graph straight away. The display methods open internal frames
 * in the main window when `fen()` is non-null and standalone JFrames otherwise, and messages are
 * logged and echoed to the window when it exists.
 */
package nos.obj;

import java.awt.Dimension;
import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Group;
import javafx.scene.Scene;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import nos.edit.FenEdiNoS;
import nos.run.Memoire;
import nos.run.Moteur;
import nos.run.SimuleProc;
import nos.run.edit.FenAffiche;
import nos.run.edit.FenAfficheJFrame;
import nos.run.edit.FenDialogueQuest;
import nos.run.edit.FenDialogueQuestJFrame;
import nos.run.edit.FenFinLancement;
import nos.run.edit.FenFinLancementJFrame;
import nos.run.edit.FenLancement;
import nos.utils.PrefsManager;
import nos.utils.ToolNos;

import org.kohsuke.args4j.Argument;
import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EdiNoS
  extends Edi {

  private static final String version = "3.5.2";
  private static final String copyright = "Copyright (C) 2013-2021 - Paul Exemple";
  private static final long serialVersionUID = 1L;

  /**
   * Holds the args4j options; `-graphe` depends on `-base`, so the parser rejects `-graphe` given
   * alone. Positional arguments are collected in `arguments`.
   */
  public static class MesOptions {
    @Option(name = "-base", usage = "chemin de la base à charger")
    private String cheminBase;
    @Option(name = "-graphe", usage = "nom du graphe à lancer", depends = {"-base"})
    private String nomGraphe;
    @Argument
    private List<String> arguments = new ArrayList<String>();
  }

  /**
   * Writes its messages through `Edi.nos()`, so `forceNos` must already have run. `initPrefs`
   * comes last so the preferences receive whatever window exists at that moment, which is null in
   * the `-graphe` path.
   */
  private static void init() {
    Edi.nos().montreInfo("EdiNoS version " + version);
    Edi.nos().montreInfo(copyright);
    Edi.nos().montreInfo("Ce programme vient SANS ABSOLUMENT AUCUNE GARANTIE.");
    Edi.nos().montreInfo("Ceci est un logiciel libre et vous êtes invité à le redistribuer suivant certaines conditions.");
    Edi.nos().montreInfo("Runtime Java : " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")");
    Edi.nos().montreInfo("Installé dans : " + System.getProperty("java.home"));
    Edi.nos().initPrefs();
  }

  public static void main(String [] argv) {
    MesOptions bean = new MesOptions();
    CmdLineParser parser = new CmdLineParser(bean);
    try {
      // On a parse error the message and usage are printed and `main` returns before any window or
      // JavaFX start.
      parser.parseArgument(argv);
    } catch (CmdLineException e) {
      System.err.println(e.getMessage());
      System.err.println("java -jar edinos.jar [options...]");
      parser.printUsage(System.err);
      return;
    }
    // JavaFX (glass) ne sait utiliser que GTK 3 : AWT ne doit pas charger GTK 2 avant lui
    System.setProperty("jdk.gtk.version", "3");
    setAppleMenus();
    // The constructor applies the look and feel before any Swing component is created.
    EdiNoS ed = new EdiNoS();
    ed.initFX();
    Edi.forceNos(ed);
    if (bean.nomGraphe == null) {
      // The window is opened before `init`, so the startup information lines also appear in it.
      ed.afficheFen();
      init();
    } else {
      // Keeping `fenEdinos` null makes every display method take its JFrame branch and the
      // `montre*` methods only log.
      ed.resetFen();
      init();
      ed.montreInfo("Graphe à lancer : " + bean.nomGraphe);
      // Passing false skips the `FenLancement` internal frame, which would need the main window,
      // and starts the engine directly.
      ed.run(bean.cheminBase, bean.nomGraphe, false);
    }
  }

  public static void setAppleMenus() {
    System.setProperty("apple.laf.useScreenMenuBar", "true");
    System.setProperty("com.apple.mrj.application.apple.menu.about.name", "EE");
  }

  private boolean utiliseJavaFX = false;

  private FenEdiNoS	fenEdinos;
  private final Logger log = LoggerFactory.getLogger(Edi.class);
  private PrefsManager	preferences;

  public EdiNoS() {
    setLookAndFeel();
  }

  public void affiche(Message m, Moteur mot) {
    // After `forceNos`, `Edi.nos()` is this instance, so this test amounts to checking `fenEdinos`
    // for null.
    if (Edi.nos().fen() != null) {
      FenAffiche f = new FenAffiche(m, mot);
      getBaseCourante().ajouteFen(f);
      fen().ouvreInternalFrameSansPositionner(f);
      f.setVisible(true);
    } else {
      FenAfficheJFrame f = new FenAfficheJFrame(m, mot);
      f.setVisible(true);
    }
  }

  public void affiche(String texte, Moteur moteur) {
    if (Edi.nos().fen() != null) {
      FenAffiche f = new FenAffiche(texte, moteur);
      getBaseCourante().ajouteFen(f);
      fen().ouvreInternalFrameSansPositionner(f);
      f.setVisible(true);
    } else {
      FenAfficheJFrame f = new FenAfficheJFrame(texte, moteur);
      f.setVisible(true);
    }
  }

  public void afficheBase() {
    fenEdinos.afficheBase();
  }

  public void afficheFen() {
    fenEdinos = new FenEdiNoS();
    fenEdinos.setPreferredSize(new Dimension(1360, 820));
    fenEdinos.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    fenEdinos.setVisible(true);
  }

  public void afficheFinLancement(Moteur moteur) {
    if (Edi.nos().fen() != null) {
      FenFinLancement f = new FenFinLancement(moteur);
      getBaseCourante().ajouteFen(f);
      fen().ouvreInternalFrame(f);
      f.setVisible(true);
    } else {
      FenFinLancementJFrame f = new FenFinLancementJFrame(moteur);
      f.setVisible(true);
    }
  }

  public void ajouteBase(String nom) {
    // The null check lets headless runs call this without a window.
    if (fenEdinos != null)
      fenEdinos.ajouteBase(nom);
  }

  @Override
  public FenEdiNoS fen() {
    return fenEdinos;
  }

  public void forceJavaFX(boolean b) {
    utiliseJavaFX = b;
  }

  @Override
  public PrefsManager getPreferences() {
    return preferences;
  }

  @Override
  public String getRepertoireTravail() {
    // Requires `initPrefs` to have run; until then `preferences` is null.
    return getPreferences().getRepertoireTravail();
  }

  public String getVersion() {
    return version;
  }

  public void initFX() {
    // With implicit exit disabled, the JavaFX runtime stays alive after its last window closes, so
    // later dialogs can still use it.
    utiliseJavaFX = true;
    Platform.setImplicitExit(false);
    // démarre JavaFX et initialise ses classes de scène sur son fil avant le premier dialogue :
    // sinon JFXPanel.addNotify (fil Swing) et createScene (fil JavaFX) peuvent s'interbloquer
    new JFXPanel();
    // Building a `Scene` on the JavaFX thread and blocking on `get()` makes the caller wait until
    // that thread has finished the scene setup. Failures are only logged.
    FutureTask<Scene> scene = new FutureTask<Scene>(new Callable<Scene>() {
      public Scene call() { return new Scene(new Group()); }
    });
    Platform.runLater(scene);
    try {
      scene.get();
    } catch (InterruptedException | ExecutionException e) {
      log.warn("Initialisation de JavaFX : " + e);
    }
  }

  @Override
  public void initPrefs() {
    preferences = new PrefsManager(fenEdinos);
  }

  /**
   * Looks for `NOS.BC` first in `user.dir`, then next to the running jar, and returns the empty
   * string when neither exists or the jar location cannot be resolved. It requires the main window
   * because it calls `fenEdinos.montre` unguarded.
   */
  public String initRepertoireBC() {
    String rep = System.getProperty("user.dir") + ToolNos.renvoieSeparateurRepertoires() + "NOS.BC";
    Edi.nos().montreInfo("User.dir : " + System.getProperty("user.dir"));
    File file = new File(rep).getAbsoluteFile();
    if (!file.exists()) {
      fenEdinos.montre(rep + " non trouvé");
      String s = "";
      try {
        s = new File(EdiNoS.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
      } catch (URISyntaxException e) {
        fenEdinos.montre("Erreur lors de la recherche de localisation du jar courant...");
        return ("");
      }
      // This cuts the jar path at its last separator to get its directory, for example
      // `/opt/nos/edinos.jar` gives `/opt/nos` and then `/opt/nos/NOS.BC`.
      rep = s.substring(0, s.lastIndexOf(ToolNos.renvoieSeparateurRepertoires()));
      rep = rep + ToolNos.renvoieSeparateurRepertoires() + "NOS.BC";
      file = new File(rep).getAbsoluteFile();
      if (!file.exists()) {
        fenEdinos.montre(rep + " non trouvé");
        return ("");
      } else
        fenEdinos.montre("Le répertoire de travail est initialisé à : " + rep);
      return rep;
    } else {
      fenEdinos.montre("Le répertoire de travail est initialisé à : " + rep);
      return rep;
    }
  }

  public void logue(String texte) {
    log.info(texte);
  }

  @Override
  public void message(String s) {
    // With a null window in headless mode, Swing centers the dialog on the screen.
    JOptionPane.showMessageDialog(fenEdinos, s);
  }

  public void montre(String s) {
    log.info(s);
    if (fenEdinos != null)
      fenEdinos.montre(s);
  }

  @Override
  public void montreAvertissement(String s) {
    log.warn(s);
    if (fenEdinos != null)
      fenEdinos.montre(s);
  }

  @Override
  public void montreInfo(String s) {
    log.info(s);
    if (fenEdinos != null)
      fenEdinos.montre(s);
  }

  public void poseQuestion(Question question, Moteur moteur) {
    if (Edi.nos().fen() != null) {
      FenDialogueQuest f = new FenDialogueQuest(question, moteur);
      getBaseCourante().ajouteFen(f);
      fen().ouvreInternalFrameSansPositionner(f);
      f.setVisible(true);
    } else {
      FenDialogueQuestJFrame f = new FenDialogueQuestJFrame(question, moteur);
      f.setVisible(true);
    }
  }

  /**
   * Installs an existing window as the main window and then runs `init`, so the startup messages
   * and preferences attach to it.
   */
  public void prepareFest(FenEdiNoS f) {
    fenEdinos = f;
    init();
  }

  @Override
  public void refreshListeNoS() {
    fenEdinos.refreshListeNoS();
  }

  private void resetFen() {
    fenEdinos = null;
  }

  public void retireBase(String nom) {
    fenEdinos.retireBase(nom);
  }

  public void run(String cheminBase, String nomGraphe, boolean avecFenLancement) {
    // A relative `cheminBase` is resolved against `user.dir`.
    File fic = new File(cheminBase).getAbsoluteFile();
    if (fic.exists()) {
      creeBase(fic);
      // The graph is looked up by name in the current base's map after `creeBase`; an unknown name
      // only produces an info message.
      NoS n = Edi.nos().getBaseCourante().getAssocNos().get(nomGraphe);
      if (n == null)
        Edi.nos().montreInfo("nos <" + nomGraphe + "> introuvable ...");
      else {
        if (avecFenLancement) {
          FenLancement f = new FenLancement(n);
          f.setSize(550, 350);
          Edi.nos().getBaseCourante().ajouteFen(f);
          fenEdinos.ouvreInternalFrameSansPositionner(f);
          f.setVisible(true);
        } else {
          // This is a static flag on `Moteur`, so it stays false for every engine created
          // afterwards in the same process.
          Moteur.afficheMT = false;
          Moteur mot = new Moteur(n, Moteur.Contexte.Lancement, Moteur.ModeExecutionProc.Mixte);
          Memoire mem = new Memoire();
          mot.declencheAvec(mem);
        }
      }
    } else {
      Edi.nos().montreInfo("fichier non trouvé : " + cheminBase);
    }
  }

  public void setLookAndFeel() {
    logue("Look & Feel name : " + UIManager.getLookAndFeel().getName());
    logue("Look & Feel : " + UIManager.getLookAndFeel().getClass().getCanonicalName());
    // Only a non-Mac look and feel is replaced. The loop stops at the first installed Nimbus
    // entry, and if none is installed nothing changes; the system look and feel is tried only when
    // setting Nimbus throws.
    if (!UIManager.getLookAndFeel().getName().equals("Mac OS X")) {
      try {
        for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
          if ("Nimbus".equals(info.getName())) {
            UIManager.setLookAndFeel(info.getClassName());
            break;
          }
        }
      } catch (Exception e) {
        // If Nimbus cannot be set, fall back to the system look and feel.
        try {
          UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e1) {
          e1.printStackTrace();
        }
      }
    }
  }

  public void simuleProc(Procedure p, Moteur m) {
    // The `SimuleProc` is created for its constructor's effects, and no reference to it is kept.
    new SimuleProc(p, m);
  }

  public boolean utiliseJavaFX() {
    return utiliseJavaFX;
  }
}
