/*
 * Shows an HTML message in a JavaFX WebView embedded in the Swing frame through a JFXPanel. init
 * lays out a top bar (Retour, ?, Interrompre or Fermer), the web panel sized from preferences in
 * the centre and an empty bottom button panel. It then defers building the scene to the JavaFX
 * thread. createScene wraps the message in a form ending with a "Vu" submit button and, once the
 * page has loaded, listens for clicks on every input element. A click disposes the window and
 * passes the clicked input's id, or null when it has none, to the engine on the Swing thread.
 */
package nos.run.edit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import nos.obj.Edi;
import nos.obj.Message;
import nos.run.Moteur;
import nos.utils.PrefsManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

/**
 * Panel d'affichage d'un message basé sur JavaFX.
 */

public class FenAfficheDelegFX extends FenDialogueDeleg implements IFenDialogue {
    /**
     * Creating a JFXPanel starts the JavaFX runtime, which must be running before init posts work
     * with Platform.runLater; the field initializer guarantees this.
     */
    protected JFXPanel fxPanel = new JFXPanel();
    /**
     * Assigned inside createScene on the JavaFX thread, so it stays null until that deferred task
     * has run.
     */
    protected WebEngine webEngine;
    private Message message;

    public FenAfficheDelegFX(Message m, Container fen) {
        super();
        // message and frame are set before init because init casts frame and its deferred scene
        // reads message through prepareText.
        message = m;
        frame = fen;
        init("Message <" + m.getNom() + ">");
        if (getMoteur() != null) getMoteur().traceAffichageMessage(m.getNom());
    }

    public void init(String titre) {
        // frame must be a JInternalFrame or a JFrame; any other container fails the cast in the
        // else branch.
        if (frame instanceof JInternalFrame) {
            ((JInternalFrame) frame).setTitle(titre);
            ((JInternalFrame) frame).getContentPane().setLayout(new BorderLayout());
        } else {
            ((JFrame) frame).setTitle(titre);
            ((JFrame) frame).getContentPane().setLayout(new BorderLayout());
        }
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));

        getBoutonRetour().setName("Retour");
        panel.add(getBoutonRetour());
        getBoutonAide().setName("?");
        getBoutonAide().setToolTipText("Pourquoi m'affiche-t-on ce message ?");
        panel.add(getBoutonAide());
        // With an engine the close button stops the run, hence "Interrompre"; without one it just
        // reads "Fermer", though its component name is "Interrompre" in both cases.
        if (getMoteur() != null) {
            getBoutonFermer().setText("Interrompre");
            getBoutonFermer().setToolTipText("Interrompre le lancement");
        } else getBoutonFermer().setText("Fermer");
        getBoutonFermer().setName("Interrompre");
        panel.add(getBoutonFermer());
        panel.add(Box.createHorizontalGlue());

        panel.setBorder(BorderFactory.createLineBorder(Color.white));
        panel.setPreferredSize(new Dimension(350, 30));
        addToContentPane(panel,BorderLayout.NORTH);

        JPanel panel2 = new JPanel();
        panel2.setLayout(new BoxLayout(panel2, BoxLayout.Y_AXIS));
        JPanel panel2b = new JPanel();
        JLabel l2 = new JLabel(libelle(), SwingConstants.CENTER);
        l2.setForeground(Color.BLUE);
        l2.setName("libelle");
        l2.setAlignmentY(Component.CENTER_ALIGNMENT);
        panel2b.add(l2, BorderLayout.CENTER);
        panel2.add(panel2b);
        
        // The wait cursor is restored at the end of init, which can come before the JavaFX task
        // has actually built and loaded the page.
        if (Edi.nos().fen() != null) Edi.nos().fen().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        // la scène JavaFX doit être créée sur le thread JavaFX
        Platform.runLater(new Runnable() {
            public void run(){
                // Runs on the JavaFX thread, where the WebView and its engine must be created.
                Scene scene = createScene();
                fxPanel.setScene(scene);
            } 
        });
        // dimensions de la fenêtre de dialogue selon les préférences
        int l = ((PrefsManager) Edi.nos().getPreferences()).getFenDialogueLargeur(); 
        int h = ((PrefsManager) Edi.nos().getPreferences()).getFenDialogueHauteur(); 
        // Only the centre panel gets the preferred width and height from preferences; the top bar
        // is fixed at 350 by 30.
        panel2.setPreferredSize(new Dimension(l, h));
        panel2.add(fxPanel, BorderLayout.CENTER);
        addToContentPane(panel2,BorderLayout.CENTER);
        // The bottom panel stays empty because construitBoutons adds nothing here, but it is still
        // set so getPanelBoutons never returns null.
        setPanelBoutons(new JPanel());
        construitBoutons();
        addToContentPane(getPanelBoutons(),BorderLayout.SOUTH);
        registerEventListeners();
        installeMenus();
        if (frame instanceof JInternalFrame) ((JInternalFrame) frame).pack();
        else ((JFrame) frame).pack();
        if (Edi.nos().fen() != null) Edi.nos().fen().setCursor(Cursor.getDefaultCursor());
    }

    public String libelle() {
        return "Message";
    }

    // Pas de boutons spécifiques : le bouton Vu est dans la page HTML
    public void construitBoutons() {
    }

    void escape() {
        fermeFenetre();
    }

    /**
     * Builds the page loaded into the web view. The message text, with facts filled in by the
     * engine when one is attached, must start exactly with avant and end with apres. The opening
     * form is inserted after avant, and the Vu button plus the closing form are inserted before
     * apres. Example: avant + "Bonjour" + apres becomes avant + debutForm + "Bonjour" + "<input
     * type=\"submit\" value=\"Vu\"></form>" + apres. When either check fails, a warning is shown
     * and that end is left as it was.
     */
    private String prepareText() {
        String texte = message.getTexte();
        if (getMoteur() != null) texte = getMoteur().valoriseFaits(texte);
        String avant = "<html dir=\"ltr\"><head></head><body contenteditable=\"true\">";
        String debutForm = "<form action=\".\" method=\"post\">";        
        String apres = "</body></html>";
        String finForm = "";
        finForm += "<input type=\"submit\" value=\"Vu\"></form>";
        // When startsWith holds, i is 0, so the substring simply drops the prefix; i is read only
        // in that branch.
        int i = texte.indexOf(avant);
        if (texte.startsWith(avant))
           texte = avant + debutForm + texte.substring(i + avant.length());
        else {
             Edi.nos().montreAvertissement("Erreur de formatage du message <" + 
                     message.getNom() + ">" + " (début)");
        }
        if (texte.endsWith(apres)) {
            // indexOf finds the first "</body></html>", so if that suffix also appears earlier in
            // the text, everything after its first occurrence is cut off.
            texte = texte.substring(0, texte.indexOf(apres)) + finForm + apres;
        }
        else  {    
            Edi.nos().montreAvertissement("Erreur de formatage du message<" +
                    message.getNom() + ">" + " (fin)");
        }
        return texte;
    }
    
    protected Scene createScene() {
        Group  root  =  new  Group();
        WebView browser = new WebView();
        webEngine = browser.getEngine();
        // The state listener is registered before loadContent so the SUCCEEDED transition of this
        // load is not missed.
        webEngine.getLoadWorker().stateProperty()
                .addListener(new ChangeListener<Worker.State>() {
                    @Override
                    public void changed(ObservableValue ov, Worker.State oldState, 
                                        Worker.State newState) {
                        // The DOM exists only once loading has succeeded, so listeners are
                        // attached here rather than right after loadContent.
                        if (newState == Worker.State.SUCCEEDED) {
                            // accroche une fonction aux clics sur les buttons
                            Document doc = webEngine.getDocument();
                            EventListener clickListener = 
                                    new EventListener() {
                                        public void handleEvent(Event ev) {
                                            Node n = (Node) ev.getTarget();
                                            // Any input element can trigger this, including inputs
                                            // written in the message itself, so an input's id
                                            // becomes the result handed to the engine.
                                            Node nodeId = n.getAttributes().getNamedItem("id");
                                            if (nodeId != null) {
                                                String id = nodeId.getNodeValue().toString();
                                                dispose(); 
                                                // DOM events arrive on the JavaFX thread, so the
                                                // engine call is posted to the Swing event thread;
                                                // dispose happens first, on the current thread.
                                                if (getMoteur() != null) SwingUtilities.invokeLater(new Runnable() {
                                                    public void run() { getMoteur().retourne(id); } });
                                            } else {  
                                                n.getAttributes().getNamedItem("value")
                                                        .getNodeValue().toString();                                           
                                                dispose();
                                                if (getMoteur() != null) SwingUtilities.invokeLater(new Runnable() {
                                                    public void run() { getMoteur().retourne(null); } });
                                            }      
                                       }
                                    };
                            // Every input in the page gets the same listener, not just the Vu
                            // button added by prepareText.
                            NodeList n = doc.getElementsByTagName("input");
                            int len = n.getLength();
                            for (int i = 0; i < len; i++) {
                                Element el = (Element) n.item(i);
                                ((EventTarget) el).addEventListener("click", clickListener, false);
                            }
                        }
                    }
                });
        String st = prepareText();
        webEngine.loadContent(st);
        root.getChildren().add(browser); 
        // The browser sits in a plain Group, and the scene's background colour shows around the
        // WebView.
        return new Scene(root, javafx.scene.paint.Color.ALICEBLUE);
    }
 
    /**
     * Rien à remplir : le texte est affiché dans la WebView.
     */
    public void remplitZones() {  
    }


    protected void cliqueVu() {
        dispose();
        // Same ending as clicking the HTML Vu button without an id: the window closes and the
        // engine resumes with null.
        if (getMoteur() != null) getMoteur().retourne(null);
    }

    public void retour() {
        dispose();
        // Goes back in the engine instead of returning a result.
        Moteur m = getMoteur();
        if (m != null) getMoteur().back();
    }
}
