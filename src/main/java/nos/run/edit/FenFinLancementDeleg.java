/*
 * Builds the end-of-run window with Retour, ? and Fermer buttons, a label naming the final
 * situation and a 250×250 image. When the engine holds a log, a read-only text area also shows
 * that log under a header naming the graph's first situation. init sets premierNos and texte only
 * in that log branch. The Dialogue menu adds "Enregistrer log sous..." under the same log
 * condition, so saving runs only after both are set.
 */
package nos.run.edit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import nos.obj.Edi;
import nos.obj.NoS;

public class FenFinLancementDeleg extends FenDialogueDeleg implements
        IFenDialogue {

    /**
     * Header plus log text built by remplitZones, and exactly what enregistreLog writes to disk.
     */
    private String texte;
    /**
     * First situation of the graph that contains the engine's current situation, found only when a
     * log exists.
     */
    private NoS premierNos;

    private JButton boutonPlus = new JButton("Plus");

    /**
     * Constructeur
     * 
     */
    public FenFinLancementDeleg(Container fen) {
        frame = fen;
        init("Lancement du graphe terminé");
        // Set after init, so the log area becomes read-only once it has been filled.
        getZoneTexte().setEditable(false);
    }

    public void init(String titre) {

        if (frame instanceof JInternalFrame) {
            ((JInternalFrame) frame).setTitle(titre);
            ((JInternalFrame)frame).getContentPane().setLayout(new BorderLayout());
        }
        else {
            ((JFrame) frame).setTitle(titre);
            ((JFrame)frame).getContentPane().setLayout(new BorderLayout());
        }

        // Panel du haut (les boutons)
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        getBoutonRetour().setName("Retour");
        panel.add(getBoutonRetour());
        getBoutonAide().setName("?");
        getBoutonAide().setToolTipText("Voir la situation");
        panel.add(getBoutonAide());
        getBoutonFermer().setText("Fermer");
        getBoutonFermer().setToolTipText("Fermer la fenêtre");
        getBoutonFermer().setName("Fermer");
        panel.add(getBoutonFermer());
        panel.add(Box.createHorizontalGlue());
        panel.setBorder(BorderFactory.createLineBorder(Color.white));
        addToContentPane(panel, BorderLayout.NORTH);

        // Au centre
        JPanel panel2 = new JPanel();
        panel2.setLayout(new BorderLayout());
        

        JPanel panel2b = new JPanel();
        // libelle reads the engine's current situation, so the engine must already be available
        // while init runs.
        JLabel l2 = new JLabel(libelle(), SwingConstants.CENTER);
        l2.setForeground(Color.BLUE);
        l2.setName("libelle");
        l2.setAlignmentY(Component.CENTER_ALIGNMENT);
        panel2b.add(l2, BorderLayout.CENTER);
        panel2b.add(Box.createHorizontalGlue());
        panel2b.setBorder(BorderFactory.createLineBorder(Color.white));
        panel2.add(panel2b, BorderLayout.NORTH);

        URL imgURL = this.getClass().getResource("/images/Clever-patient.gif");

        // Insertion du GIF
        ImageIcon image = null;
        if (imgURL != null) {
            // The image is rescaled to 250×250 pixels. If the resource is missing, a warning is
            // shown and the label gets a null icon.
            image = new ImageIcon(new ImageIcon(imgURL).getImage()
                    .getScaledInstance(250, 250, Image.SCALE_DEFAULT));

        } else {
            Edi.nos().montreAvertissement("Image non trouvée");
        }
        JLabel l2t = new JLabel(image);

        panel2.add(l2t, BorderLayout.CENTER);
        panel2.setPreferredSize(new Dimension(350, 270));
        addToContentPane(panel2, BorderLayout.CENTER);

        // Panel du bas

        registerEventListeners();
        
        // The log area and premierNos exist only when the engine has a log.
        if (getMoteur().getLog() != null) {
            // The chain goes from the current situation to its base, then to the graph holding a
            // situation with that name, then to that graph's first situation.
            premierNos = getMoteur().getNoS().getBase()
                    .getGrapheQuiContientNos(getMoteur().getNoS().getNom())
                    .getPremierNoS();
            JPanel panel3 = new JPanel();
            panel3.setLayout(new BoxLayout(panel3, BoxLayout.Y_AXIS));
            getZoneTexte().setBorder(BorderFactory.createLineBorder(Color.black));
            getZoneTexte().setLineWrap(true);
            getZoneTexte().setMargin(new Insets(0, 3, 0, 3));
            getZoneTexte().setName("texte");
            panel3.add(getZoneTexte());
            panel3.setPreferredSize(new Dimension(350, 200));
            addToContentPane(panel3, BorderLayout.SOUTH);
            
            // texte du log
            remplitZones();
            
            // The area grows at 18 pixels per line beyond 11 lines, so 20 lines give a height of
            // 360. Up to 11 lines it keeps the height of 200.
            if (getZoneTexte().getLineCount() > 11) {
                panel3.setPreferredSize(new Dimension(350, 18*getZoneTexte().getLineCount()));
            }
        }

        installeMenus();

        if (frame instanceof JInternalFrame) {
            ((JInternalFrame)frame).pack();
        }
        else {
            ((JFrame)frame).pack();
        }
    }

    public String libelle() {
        return "Nom de la situation finale : " + getMoteur().getNoS().getNom();

    }

    public void remplitZones() {
        // The header is, for example, "Log du graphe <X> :", a newline and a dashed line, followed
        // by the raw log.
        texte = "Log du graphe <" + premierNos.getNom() + "> :";
        texte = texte + "\n";
        texte = texte + "-----------------------------\n";
        texte = texte + getMoteur().getLog();
        getZoneTexte().append(texte);
    }

    // Les gestionnaires d'événements externes
    void registerEventListeners2() {
        // Clicking Plus opens the current situation view.
        boutonPlus.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                voirSituation();
            }
        });
    }

    public void construitBoutons() {

    }

    public JMenu menuDialogue() {
        JMenu menu = new JMenu("Dialogue");
        menu.add(menuItemVoirSituation());
        menu.add(menuItemEnregistreTrace());
        // This is the same condition as in init, so the save item appears only when texte and
        // premierNos have been set.
        if (getMoteur().getLog() != null) {
            menu.add(menuItemEnregistreLog());
        }

        menu.addSeparator();
        menu.add(menuItemFermeFenetre());
        return menu;

    }

    private JMenuItem menuItemEnregistreLog() {
        JMenuItem menuItem = new JMenuItem("Enregistrer log sous...");
        menuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                enregistreLog();
            }
        });
        return menuItem;
    }

    private void enregistreLog() {

        JFileChooser filechoose = new JFileChooser();
        // The suggested file name is the first situation's name with a .log extension.
        filechoose.setSelectedFile(new File(premierNos.getNom() + ".log"));
        int resultatEnregistrer = filechoose.showSaveDialog(filechoose);
        if (resultatEnregistrer == JFileChooser.APPROVE_OPTION) {
            String monFichier = new String(filechoose.getSelectedFile()
                    .toString());
            // The extension is added only when missing, so "run" becomes "run.log" and "run.log"
            // stays unchanged.
            if (!monFichier.endsWith(".log")) {
                monFichier += ".log";
            }
            // try-with-resources closes the writer even if writing fails. An IOException is
            // printed and reported to the user by message, and nothing is rethrown.
            try (BufferedWriter out = new BufferedWriter(new FileWriter(monFichier))) {
                out.write(texte);
            } catch (IOException er) {
                er.printStackTrace();
                Edi.nos().message("Erreur lors de l'enregistrement du fichier <" + monFichier + ">...");
            }
        }

    }

    /**
     * Escape closes the window.
     */
    void escape() {
        fermeFenetre();
    }

}
