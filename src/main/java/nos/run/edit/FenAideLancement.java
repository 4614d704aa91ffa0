/*
 * Internal frame showing the launch-configuration help, read from an RTF resource on the classpath
 * into a read-only editor pane. Escape and the "Fermer la fenêtre" menu item both close it through
 * fermeFen. While active, it puts its own menu bar (main window menus plus an Aide menu) on the
 * main window, and it restores the main menu bar on deactivation.
 */
package nos.run.edit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.rtf.RTFEditorKit;

import nos.edit.FenEdiNoS;
import nos.obj.Edi;
import nos.utils.ToolNos;

/**
 * Fenêtre d'aide pour paramètrer une machine à lancer.
 */
public class FenAideLancement extends JInternalFrame implements InternalFrameListener { 



   /**
    * Built once by installeMenus and set again on the main window each time this frame is
    * activated.
    */
   private JMenuBar menuBar;


public FenAideLancement () {
    // The four true flags make the frame resizable, closable, maximizable and iconifiable.
    super("Aide au paramétrage du lancement", true, true, true, true);
    addInternalFrameListener(this);
    getContentPane().setLayout(new BorderLayout());
    setBackground(Color.gray);
    JPanel topPanel = new JPanel();
    topPanel.setLayout(new BorderLayout());
    RTFEditorKit rtf = new RTFEditorKit();
    JEditorPane editor = new JEditorPane();
    editor.setEditorKit(rtf);
    editor.setBackground(Color.white);
    editor.setMargin(new Insets(5, 5, 5, 5));
    editor.setEditable(false);
    JScrollPane scroller = new JScrollPane(); 
    scroller.getViewport().add(editor);
    topPanel.add(scroller, BorderLayout.CENTER);
    getContentPane().add(topPanel, BorderLayout.CENTER);
    // try-with-resources closes the resource stream; read failures are only printed and a bad
    // location is ignored, so the frame still opens, possibly with an empty text.
    try (InputStream fi=FenAideLancement.class.getResourceAsStream("/doc/ParamLancementEdiNoS.rtf")) {
	// Offset 0 inserts the RTF content at the start of the still empty document.
	rtf.read(fi, editor.getDocument(), 0);
    }
    catch (FileNotFoundException e) {
        System.out.println("File not found");
    }
    catch (IOException e) {
        System.out.println("I/O error");
    }  catch (BadLocationException ble) {}
    ActionListener actionListenerEsc = 
               new ActionListener() {
                       public void actionPerformed(ActionEvent actionEvent) {
                                   fermeFen();
                     };
            };
    KeyStroke stroke = KeyStroke.getKeyStroke(
                                KeyEvent.VK_ESCAPE, 0
                );
    // WHEN_IN_FOCUSED_WINDOW fires Escape whenever focus is anywhere in the window holding this
    // root pane, not only in the editor.
    getRootPane().registerKeyboardAction(actionListenerEsc, stroke,
                    JComponent.WHEN_IN_FOCUSED_WINDOW);
    installeMenus();
    pack();
}
   private void installeMenus() {
         FenEdiNoS ed = (FenEdiNoS)Edi.nos().fen();
        // The bar comes from the main window and gets its base menu and this frame's Aide menu
        // appended.
        menuBar = ed.menuBarEdinos();
        menuBar.add(ed.menuBase());
        menuBar.add(menuAide());
        Edi.nos().fen().setJMenuBar(menuBar);
        Edi.nos().fen().setVisible(true);
    }

        private JMenu menuAide() {
        JMenu menu = new JMenu("Aide");
        JMenuItem menuItem = new JMenuItem("Fermer la fenêtre");
        // The modifier comes from ToolNos.renvoieModifiers(), so the W shortcut follows whatever
        // modifier the system helper returns.
        menuItem.setAccelerator(KeyStroke.getKeyStroke('W', ToolNos.renvoieModifiers()));
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {fermeFen();}        });
        menu.add(menuItem);
        return menu;
    }

   protected void fermeFen() {
	 String sys = 	ToolNos.nomSysteme();
	 // On Mac the frame is closed through ToolNos.fermeFen, elsewhere it is disposed; in both
	 // cases the main window is then asked to check for the last open window.
	 if (sys.equals("Mac")) ToolNos.fermeFen(this);
	 else dispose();
         ((FenEdiNoS)Edi.nos().fen()).checkDerniereFen();
     }


	public void internalFrameActivated(InternalFrameEvent e) {
		Edi.nos().fen().setJMenuBar(menuBar);
		Edi.nos().fen().setVisible(true);
	}
	public void internalFrameClosed(InternalFrameEvent e) {}

	/**
	 * Closing from the frame's own close control always goes through ToolNos.fermeFen, whatever
	 * the system, skipping the check done in fermeFen.
	 */
	public void internalFrameClosing(InternalFrameEvent e) {
		ToolNos.fermeFen(this);
	}

	/**
	 * Puts the main window's menu bar back when another frame takes focus.
	 */
	public void internalFrameDeactivated(InternalFrameEvent e) {
         ((FenEdiNoS)Edi.nos().fen()).setMenuBar();
	}

	public void internalFrameDeiconified(InternalFrameEvent e) {}
	public void internalFrameIconified(InternalFrameEvent e) {}
	public void internalFrameOpened(InternalFrameEvent e) {}






} // fin de la classe FenAideLancement
