/*
 * Shows a block of text, read-only, in an internal frame of the main editor window, and lets the
 * user save it to a file or close it. The frame owns a menu bar built from the editor's bar plus
 * the editor's base menu and a menu whose title the caller supplies. That bar is set on the main
 * window when the frame is built and again each time the frame is activated; on deactivation the
 * editor's setMenuBar is called. Both the menu item and the frame's close control go through
 * fermeFen, which then calls the editor's checkDerniereFen.
 */
package nos.run.edit;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import nos.edit.FenEdiNoS;
import nos.obj.Edi;
import nos.utils.ToolNos;

public class FenTexte extends JInternalFrame implements InternalFrameListener {

	private JTextArea textArea;
	/**
	 * nomFic and extFic give the default file name offered on save, and extFic is also the
	 * extension forced onto the saved file.
	 */
	private String nomFic;
	private String extFic;
	private String titreMenu;
	private JMenuBar menuBar; 

	public FenTexte(String texte, String titreFen, String tm, String nom, String ext) {
		super(titreFen, true, true, true, true);
		addInternalFrameListener(this);
		nomFic = nom;
		extFic = ext;
		titreMenu = tm;
		getContentPane().setLayout (new BorderLayout());
		textArea = new JTextArea(texte);
		textArea.setMargin(new Insets(0, 3, 0, 3));
		// The text cannot be edited; the only use of its content is the save action.
		textArea.setEditable(false);
		textArea.setName("texte");
		JScrollPane scrollPane = new JScrollPane(textArea);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		add(scrollPane);
		installeMenus();
		pack ();
	}

	private void installeMenus() {
		FenEdiNoS ed = (FenEdiNoS) Edi.nos().fen();
		menuBar = ed.menuBarEdinos();
		menuBar.add(ed.menuBase());
		menuBar.add(menuBilan());
		// The bar is applied at once, so the menus show as soon as the frame is built.
		Edi.nos().fen().setJMenuBar(menuBar);
		Edi.nos().fen().setVisible(true);
	}

	private JMenu menuBilan() {
		JMenu menu = new JMenu(titreMenu);
		JMenuItem menuItem = new JMenuItem("Enregistrer sous...");
		menuItem.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent e) {
				enregistre();
			}
		});
		menuItem.setName("EnregistrerSous");
		menu.add(menuItem);
		menu.addSeparator();
		menuItem = new JMenuItem("Fermer la fen\u00eatre");
		menuItem.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent e) {
				fermeFen();
			}
		});
		// Closes the frame with W plus the modifier returned by ToolNos.renvoieModifiers().
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ToolNos.renvoieModifiers()));
		menuItem.setName("FermerFen\u00eatre");
		menu.add(menuItem);
		return menu;
	}

	protected void fermeFen() {
		// On Mac, closing is handed to ToolNos.fermeFen; on other systems the frame is disposed
		// directly. In both cases checkDerniereFen runs afterwards.
		if (ToolNos.nomSysteme().equals("Mac")) {
			ToolNos.fermeFen(this);
		}
		else {
			dispose();
		}
		((FenEdiNoS) Edi.nos().fen()).checkDerniereFen();
	}

	private void enregistre() {
		JFileChooser filechoose = new JFileChooser();
		// The chooser is prefilled with nomFic and extFic; for example, "bilan" and "txt" give
		// "bilan.txt".
		filechoose.setSelectedFile(new File(nomFic + "." + extFic));
		int resultatEnregistrer = filechoose.showSaveDialog(filechoose);
		if (resultatEnregistrer == JFileChooser.APPROVE_OPTION) {
			String monFichier = new String(filechoose.getSelectedFile().toString());
			// The extension is added when the chosen name lacks it; for example, with extension
			// txt, "notes" is saved as "notes.txt", and "notes.txt" is kept as it is.
			if (!monFichier.endsWith("." + extFic)) {
				monFichier = monFichier + "." + extFic;
			}
			// try-with-resources closes the writer even when the write fails; FileWriter uses the
			// platform default charset.
			try (BufferedWriter out = new BufferedWriter(new FileWriter(monFichier))) {
				out.write(textArea.getText());
			} catch (IOException e) {
				e.printStackTrace();
				Edi.nos().message("Erreur lors de l'enregistrement du fichier <" + monFichier + ">...");
			}
		}
	}

	public void internalFrameClosed(InternalFrameEvent arg0) {}

	/**
	 * The close control takes the same path as the menu item.
	 */
	public void internalFrameClosing(InternalFrameEvent arg0) {
		fermeFen();
	}

	/**
	 * While another frame is active, the main window gets back the bar set by the editor's
	 * setMenuBar.
	 */
	public void internalFrameDeactivated(InternalFrameEvent arg0) {
		((FenEdiNoS) Edi.nos().fen()).setMenuBar();
	}

	public void internalFrameActivated(InternalFrameEvent arg0) {
		Edi.nos().fen().setJMenuBar(menuBar);
		Edi.nos().fen().setVisible(true);
	}

	public void internalFrameDeiconified(InternalFrameEvent arg0) {}

	public void internalFrameIconified(InternalFrameEvent arg0) {}

	public void internalFrameOpened(InternalFrameEvent arg0) {}

}
