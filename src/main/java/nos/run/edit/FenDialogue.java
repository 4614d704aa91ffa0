/*
 * Abstract internal-frame base for dialogs. It holds the shared buttons, text area, button panel
 * and optional engine, and forwards each building step (init, buttons, menus, listeners, situation
 * view) to a delegate that subclasses assign in their constructors. On activation it shows the
 * delegate's menu bar on the main window and restores the main bar on deactivation. Closing is
 * handed to the delegate.
 */
package nos.run.edit;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import nos.edit.FenEdiNoS;
import nos.obj.Edi;
import nos.run.Moteur;

/**
 * Boîte de dialogue
 * 
 */
public abstract class FenDialogue extends JInternalFrame implements InternalFrameListener {
    /**
     * Must be assigned by the subclass constructor before any forwarding method runs or any frame
     * event arrives, since every one of them dereferences it.
     */
    protected FenDialogueDeleg delegue;
    /**
     * Null when the engine-less constructor is used; delegates test getMoteur() for null before
     * tracing or returning results.
     */
    protected Moteur moteur;
    /**
     * Created without text; a delegate sets its label, e.g. "Interrompre" or "Fermer" in the
     * JavaFX delegate.
     */
    protected JButton boutonFermer = new JButton();
    protected JButton boutonAide = new JButton("?");
    protected JButton boutonRetour = new JButton("Retour");
    protected JTextArea zoneTexte = new JTextArea(6, 22);

    /**
     * Null until setPanelBoutons is called, so a delegate must set it before adding buttons to it.
     */
    protected JPanel panelBoutons;

    FenDialogue() {
        super("", true, true, true, true);
        addInternalFrameListener(this);
    }

    FenDialogue(Moteur m) {
        super("", true, true, true, true);
        moteur = m;
        addInternalFrameListener(this);
    }

    protected void init(String titre) {
        delegue.init(titre);
    }

    protected void construitBoutons() {
        delegue.construitBoutons();
    }

    protected void installeMenus() {
        delegue.installeMenus();
    }

    protected void voirSituation() {
        delegue.voirSituation()
        ;
    }

    protected void registerEventListeners() {
        delegue.registerEventListeners();
    }

    public Moteur getMoteur() {
        return moteur;
    }

    public JButton getBoutonFermer() {
        return boutonFermer;
    }

    public JButton getBoutonAide() {
        return boutonAide;
    }

    public JButton getBoutonRetour() {
        return boutonRetour;
    }

    public JTextArea getZoneTexte() {
        return zoneTexte;
    }

    public JPanel getPanelBoutons() {
        return panelBoutons;
    }

    public void setPanelBoutons(JPanel jPanel) {
        panelBoutons = jPanel;
    }

    public void internalFrameActivated(InternalFrameEvent e) {
        // The main window shows the menu bar of whichever dialog is active, taken from its
        // delegate.
        Edi.nos().fen().setJMenuBar(delegue.getMenuBar());
        Edi.nos().fen().setVisible(true);
    }

    public void internalFrameClosed(InternalFrameEvent e) {
    }

    public void internalFrameClosing(InternalFrameEvent e) {
        // Closing goes through the delegate's fermeFenetre.
        delegue.fermeFenetre();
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
}
