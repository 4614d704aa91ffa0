/*
 * Editor that shows a facts history as pretty-printed JSON in an editable text area. Formater
 * parses the text and rewrites it with indentation. Mettre à jour parses it and hands the result
 * back to the launch window through setHistoriqueFaits, then closes. Any text that fails to parse
 * is reported through Edi.nos().message and left in place for correction. Without a launch window,
 * the editor only shows the facts and cannot send them back.
 */
package nos.run.edit;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

import nos.edit.FenEdiNoS;
import nos.obj.Edi;
import nos.run.FaitRenvoye;
import nos.run.Histo;
import nos.run.Memoire;
import nos.utils.ToolNos;

public class FenLancementFaitsConnusDeleg extends FenDialogueDeleg implements IFenDialogue {

	private JButton boutonAnnuler = new JButton("Annuler");
	private JButton boutonFormater = new JButton("Formater");
	private JButton boutonMettreAJour = new JButton("Mettre à jour");
	private JTextArea zoneTexteJSON = new JTextArea();
	private FenLancementDeleg fenLancement;
	private Histo histo;
	/**
	 * A single Jackson mapper serves both for reading the text into a Histo and for writing a
	 * Histo back as indented JSON.
	 */
	private ObjectMapper objectMapper = new ObjectMapper();

	/**
	 * Constructeur de la classe appelée depuis l'éditeur
	 */
	public FenLancementFaitsConnusDeleg(FenLancementDeleg f, Histo h, Container fen) {
		fenLancement = f;
		frame = fen;
		histo = h;
		// With no launch window there is nowhere to send the result, so Mettre à jour is disabled;
		// metAjourFaitsConnus would otherwise dereference a null fenLancement.
		if (fenLancement == null) {
			init("Faits connus");
			boutonMettreAJour.setEnabled(false);
		} else {
			init("Saisie des faits connus");
		}
	}

	@Override
	public void init(String titre) {
		// frame may be an internal frame or a top-level JFrame, so each step that touches it is
		// done through whichever of the two it is.
		if (frame instanceof JInternalFrame)
			((JInternalFrame) frame).setTitle(titre);
		else
			((JFrame) frame).setTitle(titre);
		if (frame instanceof JInternalFrame)
			((JInternalFrame) frame).getContentPane().setLayout(new BorderLayout());
		else
			((JFrame) frame).getContentPane().setLayout(new BorderLayout());

		// Barre de boutons
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
		panel.add(boutonAnnuler);
		panel.add(boutonFormater);
		panel.add(boutonMettreAJour);
		panel.add(Box.createHorizontalGlue());

		panel.setBorder(BorderFactory.createLineBorder(Color.white));
		addToContentPane(panel,BorderLayout.NORTH);

		// Zone de texte centrale
		JPanel panelCentre = new JPanel();
		panelCentre.setLayout(new BorderLayout());
		zoneTexteJSON.setLineWrap(true); // justage du texte au bord d'écran
		zoneTexteJSON.setMargin(new Insets(0, 3, 0, 3)); // marges à gauche et à droite
		JScrollPane scrollPane = new JScrollPane(zoneTexteJSON);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		panelCentre.add(scrollPane, BorderLayout.CENTER);
		addToContentPane(panelCentre, BorderLayout.CENTER);

		// Listeners, contents and menus are set up only after the layout exists, and pack comes
		// last so the window is sized to its filled components.
		registerEventListeners();
		remplitZones();
		installeMenus();

		if (frame instanceof JInternalFrame)
			((JInternalFrame) frame).pack();
		else
			((JFrame) frame).pack();
	}

	@Override
	public void installeMenus() {
		if (Edi.nos().fen() != null) {
			menuBar = ((FenEdiNoS) Edi.nos().fen()).menuBarEdinos();
			menuBar.add(menuLancement());
			Edi.nos().fen().setJMenuBar(menuBar);
			Edi.nos().fen().setVisible(true);
		}
	}

	public JMenu menuLancement() {
		String libelle = "";
		JMenuItem menuItem;
		// ---------- Menu ----------
		JMenu menu = new JMenu("Lancement");
		// ----------------------------------
		libelle = "Charger une liste de faits";
		menuItem = new JMenuItem(libelle);
		menuItem.setEnabled(false);
		menu.add(menuItem);
		menu.addSeparator();

		// ----------------------------------
		libelle = "Fermer la fenêtre";
		menuItem = new JMenuItem(libelle);
		// Same accelerator as the launch window's "Fermer la fenêtre"; here it only disposes this
		// editor.
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ToolNos.renvoieModifiers()));
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		menu.add(menuItem);
		return menu;
	}

	@Override
	public void registerEventListeners() {
		boutonAnnuler.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				dispose();
			}
		});

		boutonFormater.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				String texte = zoneTexteJSON.getText();
				// This local histo hides the field: formatting works only on the text being edited
				// and never changes the shared history.
				Histo histo = mappeHisto(texte);
				if (histo != null) {
					try {
						// On a successful parse the text is replaced by the object written back
						// out, so any formatting the user typed is lost.
						texte = objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(histo);
					} catch (JsonProcessingException e) {
						e.printStackTrace();
						Edi.nos().message(e.getMessage());
						texte = zoneTexteJSON.getText(); // retient la ligne JSON non formatée
					}
				} else {
					texte = zoneTexteJSON.getText(); // retient la ligne JSON non formatée
				}
				zoneTexteJSON.setText(texte);
			}
		});

		boutonMettreAJour.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				metAjourFaitsConnus();
			}
		});
	}

	private void metAjourFaitsConnus() {
		// A null result means the parse failed and the message has already been shown.
		Histo h = mappeHisto(zoneTexteJSON.getText());
		if (h == null)
			return; // JSON invalide : la fenêtre reste ouverte pour correction
		// Hands the parsed history to the launch window, which replaces its own and rebuilds its
		// facts list before this editor closes.
		fenLancement.setHistoriqueFaits(h);
		dispose();
	}

	@Override
	public String libelle() { // retourne le libellé (titre en haut de la fenêtre)
		return null;
	}

	@Override
	public void construitBoutons() {
		
	}

	@Override
	public void remplitZones() {
	String texte = "";
		try {
			// If serialization fails the text stays empty and the error is shown, so the editor
			// opens blank rather than failing.
			texte = objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(histo);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
			Edi.nos().message(e.getMessage());
		}
		zoneTexteJSON.append(texte);
	}

	@Override
	void escape() {
		dispose();
	}

	/**
	 * Convertit le texte JSON en historique de faits ; renvoie null en cas d'erreur.
	 */
	private Histo mappeHisto(String chaineHisto) {
		Memoire mem = new Memoire();
		Histo histo = null;
		try {
			// JsonParseException and JsonMappingException are subclasses of IOException; each
			// branch below reports the message and leaves histo null, which is what the method
			// returns.
			histo = objectMapper.readValue(chaineHisto, Histo.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
			Edi.nos().message(e.getMessage());
		} catch (JsonMappingException e) {
			e.printStackTrace();
			Edi.nos().message(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Edi.nos().message(e.getMessage());
		}
		if (histo != null) {
			histo.affiche();
			for (FaitRenvoye f : histo.getFaitsconnus())
				mem.ajoute(f.getAction(), f.getFait());
		}
		return histo;
	}

}
