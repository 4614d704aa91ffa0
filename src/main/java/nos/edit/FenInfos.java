/*
 * Shows the about window as an internal frame: a close button on top, an image in the middle, and
 * below them a read-only HTML text with the program version and license. Every way of closing it
 * goes through fermeFen: the button, the Escape key, the menu item and the frame's closing event.
 * fermeFen closes the frame, by ToolNos on Mac or by dispose elsewhere, and then lets the main
 * window run checkDerniereFen. While this frame is active, the main window shows this frame's menu
 * bar, built from the main window's base bar plus an about menu. On deactivation the main window
 * puts back its own bar.
 */
package nos.edit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import nos.obj.Edi;
import nos.obj.EdiNoS;
import nos.utils.ToolNos;

/**
 * A Propos
 */
public class FenInfos extends JInternalFrame implements InternalFrameListener {

	private JMenuBar menuBar;
	private JButton boutonFermer = new JButton("Fermer");
	private JTextPane zoneTexte = new JTextPane();
	
	/**
	 * Constructeur
	 */
	public FenInfos() {
		super("A propos d'EdiNoS",true,true,true,true);
		addInternalFrameListener(this);
		getContentPane().setLayout(new BorderLayout());
		
		// Bouton
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
		panel.add(boutonFermer);
		panel.add(Box.createHorizontalGlue());
		panel.setBorder(BorderFactory.createLineBorder(Color.white));
		getContentPane().add(panel,BorderLayout.NORTH);

		// Image
		JPanel panelImage = new JPanel();
		// The image is looked up on the class path. If the resource is missing, the user gets an
		// info message and the label below is built with a null icon, so the window still opens,
		// just without the image.
		URL imgURL = getClass().getResource("/images/Clever le peintre Small.gif");
		ImageIcon image = null;
		if (imgURL != null) {
			image = new ImageIcon(imgURL);
		} else {
			Edi.nos().montreInfo("Image non trouvée");
		}
		JLabel labelImage = new JLabel(image);
		panelImage.add(labelImage);
		getContentPane().add(panelImage,BorderLayout.CENTER);
		
		// Texte
		zoneTexte.setEditable(false);
		// The content type is set before setText so that the br and anchor tags are rendered as
		// HTML rather than shown as literal text.
		zoneTexte.setContentType("text/html");
		zoneTexte.setMargin(new Insets(3, 3, 3, 3));
		// The version is read by casting Edi.nos() to EdiNoS, so the cast throws
		// ClassCastException if Edi.nos() returns some other Edi type.
		zoneTexte.setText(
				"EdiNoS version " +((EdiNoS)Edi.nos()).getVersion() + 
				"<br>Copyright (C) 2013-2021 - Auteur Exemple - Tous droits réservés.<br>Contact : contact@auteur.example - https://auteur.example<br><br>" + 
				"Ce programme est un logiciel libre ; vous pouvez le redistribuer ou le modifier "+
				"suivant les termes de la “GNU General Public License” telle que publiée par la Free "+
				"Software Foundation : soit la version 3 de cette licence, soit (à votre gré) toute "+
				"version ultérieure.<br><br>"+
				"Ce programme est distribué dans l’espoir qu’il vous sera utile, mais SANS AUCUNE "+
				"GARANTIE : sans même la garantie implicite de COMMERCIALISABILITÉ ni "+
				"  d'ADÉQUATION À UN OBJECTIF PARTICULIER.<br>"+
				"Consultez la Licence Générale Publique GNU pour plus de détails.<br><br>"+
				"Vous devriez avoir reçu une copie de la Licence Générale Publique GNU avec <br>"+
				"ce programme ; si ce n’est pas le cas, consultez : <a href=\"http://www.gnu.org/licenses/\">http://www.gnu.org/licenses/</a>.<br><br>");
		getContentPane().add(zoneTexte,BorderLayout.SOUTH);
		registerEventListeners();

		// L'au revoir se fait avec un escape.
		ActionListener actionListenerEsc = new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				fermeFen();
			}
		};
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// With WHEN_IN_FOCUSED_WINDOW, Escape fires whichever component of this frame has focus,
		// not only the text pane.
		getRootPane().registerKeyboardAction(actionListenerEsc,stroke,JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Menus
		installeMenus();
		// pack comes after the content and menus are in place, so the frame is sized to the
		// preferred sizes of the button panel, image and text.
		pack();
	}

	/**
	 * Enregistre l'écouteur pour le bouton Fermer
	 */
	private void registerEventListeners() {
		boutonFermer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				fermeFen();
			}
		});
	}
	
	/**
	 * Action du bouton Fermer
	 * Ferme le fenêtre
	 */
	@SuppressWarnings("deprecation")
	protected void fermeFen() {
		// The close path depends on the system name that ToolNos reports; only the exact string
		// Mac takes the ToolNos route.
		if (ToolNos.nomSysteme().equals("Mac")) {
			ToolNos.fermeFen(this);
		} else {
			dispose();
		}
		((FenEdiNoS)Edi.nos().fen()).checkDerniereFen();
	}


	/**
	 * Installe les menus
	 */
	private void installeMenus() {
		FenEdiNoS ed = ((FenEdiNoS)Edi.nos().fen());
		// The bar is kept in a field so that internalFrameActivated can put this same bar back
		// each time the frame becomes active again.
		menuBar = ed.menuBarEdinos();
		menuBar.add(menuInfos());
		Edi.nos().fen().setJMenuBar(menuBar);
		Edi.nos().fen().setVisible(true);
	}
	
	/**
	 * Initialise le menu infos
	 */
	private JMenu menuInfos() {
		JMenu menu = new JMenu("A propos");
		menu.addSeparator();
		JMenuItem menuItem = new JMenuItem("Fermer la fenêtre");
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ToolNos.renvoieModifiers()));
		
		menuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fermeFen();
			}
		});
		menu.add(menuItem);
		return menu;
	}
	
	/**
	 * Action sur InternalFrameActivated
	 */
	public void internalFrameActivated(InternalFrameEvent e) {
		// Reinstalls this frame's menu bar on the main window whenever the frame becomes active;
		// internalFrameDeactivated hands control back to the main window's setMenuBar.
		Edi.nos().fen().setJMenuBar(menuBar);
		Edi.nos().fen().setVisible(true);
	}
	
	/**
	 * Action sur InternalFrameClosed
	 */
	public void internalFrameClosed(InternalFrameEvent e) {
		
	}

	/**
	 * Action sur InternalFrameClosing
	 */
	public void internalFrameClosing(InternalFrameEvent e) {
		// The title-bar close box takes the same path as the button and Escape, so
		// checkDerniereFen also runs on that route.
		fermeFen();
	}
	
	/**
	 * Action sur internalFrameDeactivated
	 */
	public void internalFrameDeactivated(InternalFrameEvent e) {
		((FenEdiNoS)Edi.nos().fen()).setMenuBar();
	}
	
	/**
	 * Action sur InternalFrameDeiconified
	 */
	public void internalFrameDeiconified(InternalFrameEvent e) {
		
	}
	
	/**
	 * Action sur InternalFrameIconified
	 */
	public void internalFrameIconified(InternalFrameEvent e) {
		
	}
	
	/**
	 * Action sur InternalFrameOpened
	 */
	public void internalFrameOpened(InternalFrameEvent e) {
		
	}

}
