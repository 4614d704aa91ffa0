package nos.run.edit;

import nos.obj.Message;
import nos.run.Moteur;
import nos.utils.ToolNos;

/**
 * Fenêtre d'affichage d'un message.
 * 
 */
public class FenAfficheJFrame extends FenDialogueJFrame {


    public FenAfficheJFrame(String t, Moteur m) {
        super(m);
        delegue = new FenAfficheDeleg(t, this);
    }

    public FenAfficheJFrame(Message mes, Moteur m) {
        super(m);
        setDelegue(mes);
    }

    /**
     * From Java 1.8, JavaFX is used for any text starting with "<html", whatever the editor's
     * JavaFX setting. On earlier versions the text must start exactly with "<html>" to get the
     * Swing HTML view. Otherwise, for example "<html dir=...>", it is shown as plain text.
     */
    private void setDelegue(Message mes) {
        String s = mes.getTexte().trim();
        if (ToolNos.getJavaVersion() >= 1.8) {
            // à partir de Java 8, utilise JavaFX si le texte commence par <html
            if (s.startsWith("<html")) delegue = new FenAfficheDelegFX(mes, this);
            else delegue = new FenAfficheDeleg(mes, this);
            // sinon, simple message Java
        } else { // avant Java 8
            // on doit savoir si c'est un texte html
            if (s.startsWith("<html>")) delegue = new FenDialogueMessHTMLDeleg(mes, this);
            else delegue = new FenAfficheDeleg(mes, this);
        }
    }
}
