/*
 * Finds, loads and saves the editor's preference file through Commons Configuration, and drives
 * first-run setup. The constructor looks for edinos.properties in the current directory, then
 * under Documents/EdiNoS in the user's home. If the file exists and an editor was given, the bases
 * of the stored working directory are loaded. If it is missing, the main window is disabled and
 * FenCGU is opened; accepteCGU later enables the window, picks a working directory, moves the
 * properties file next to it, saves and loads the bases. Setters change only the in-memory
 * configuration until sauve writes it.
 */
package nos.utils;

import java.io.File;
import java.net.URISyntaxException;

import nos.edit.FenCGU;
import nos.edit.FenEdiNoS;
import nos.obj.Edi;
import nos.obj.EdiNoS;
import nos.run.Moteur;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

public class PrefsManager {

	/**
	 * Stays null if the PropertiesConfiguration constructor throws.
	 */
	PropertiesConfiguration config;
	FenEdiNoS edinos;
	
	/**
	 * Fallback values for the dialog size getters when their keys are absent.
	 */
	private int fenDialogueLargeurDefaut = 600;
	private int fenDialogueHauteurDefaut = 300;

	public PrefsManager(FenEdiNoS ed) {
		edinos = ed;
		// Resolved against the JVM's current working directory.
		File f = new File("edinos.properties").getAbsoluteFile();
		if (! f.exists()) {
			// On cherche le fichier de configuration dans un autre répertoire
			String fichier = System.getProperty("user.home") + ToolNos.renvoieSeparateurRepertoires() + "Documents" + ToolNos.renvoieSeparateurRepertoires() + "EdiNoS";
			fichier += ToolNos.renvoieSeparateurRepertoires() + "edinos.properties";
			f = new File(fichier).getAbsoluteFile();
		}
		try {
			// For a file that does not exist yet, Commons Configuration starts an empty
			// configuration, and a later save creates the file.
			config = new PropertiesConfiguration(f);
		} catch (ConfigurationException e) {
			edinos.montre("Erreur lors de l'ouverture de 'edinos.properties'");
			e.printStackTrace();
		}
		// Tested again because the fallback path may be missing too.
		if (! f.exists()) {
			// On n'a pas récupéré le fichier de configuration
			// S'assurer que le menu est inactif
			Edi.nos().fen().setEnabled(false);
			// Mac = disable first menu
			if (ToolNos.nomSysteme().equals("Mac")) {
				// On Mac, the first menu of the window's menu bar is disabled as well.
				Edi.nos().fen().getMenuBar().getMenu(0).setEnabled(false);
			}
			// First-run setup does not go on here; it resumes in accepteCGU.
			FenCGU fen = new FenCGU(this);
			fen.setSize(570, 400);
			fen.setLocation(400, 150);
			fen.setVisible(true);
		} 
		else {
			// Without an editor, nothing is shown and no bases are loaded.
			if (edinos != null) {
				edinos.montre("Répertoire de travail : " + getRepertoireTravail());
				suiteInit();
			}
		}
	}

	/**
	 * Creates Documents, then the EdiNoS folder inside it, one level at a time with mkdir; it
	 * stops with a message if either cannot be made. It then copies the licence, five NOS.BC
	 * subfolders, two DTDs and the Doc folder into it through ToolNos.
	 */
	private void configurationRepertoireDonnees() {
		String fichier = System.getProperty("user.home") + ToolNos.renvoieSeparateurRepertoires() + "Documents";
		edinos.montre("Répertoire des données : " + fichier + ToolNos.renvoieSeparateurRepertoires() + "EdiNoS");
		edinos.montre("Configuration du répertoire des données");
		edinos.montre("User.dir : " + System.getProperty("user.dir"));
		File f = new File(fichier);
		if (! f.exists()) {
			// on crée le répertoire
			boolean cree = f.mkdir();
			if (! cree) {
				edinos.montre("Création du répertoire " + fichier + " impossible");
				return;
			}
		}
		fichier += ToolNos.renvoieSeparateurRepertoires() + "EdiNoS";
		f = new File(fichier);
		if (! f.exists()) {
			// on crée le répertoire edinos
			boolean cree = f.mkdir();
			if (! cree) {
				edinos.montre("Création du répertoire " + fichier + " impossible");
				return;
			}
		}
		ToolNos.copieFichier(fichier, "LicenceEdinos3.5.rtf");
		ToolNos.copieRepertoire(fichier, "NOS.BC" + ToolNos.renvoieSeparateurRepertoires() + "COMMUN");
		ToolNos.copieRepertoire(fichier, "NOS.BC" + ToolNos.renvoieSeparateurRepertoires() + "REVINOS");
		ToolNos.copieRepertoire(fichier, "NOS.BC" + ToolNos.renvoieSeparateurRepertoires() + "animaux");
		ToolNos.copieRepertoire(fichier, "NOS.BC" + ToolNos.renvoieSeparateurRepertoires() + "metal2");
		ToolNos.copieRepertoire(fichier, "NOS.BC" + ToolNos.renvoieSeparateurRepertoires() + "Participe8");
		ToolNos.copieFichier(fichier, "NOS.BC" + ToolNos.renvoieSeparateurRepertoires() + "edinos-interface-2.0.dtd");
		ToolNos.copieFichier(fichier, "NOS.BC" + ToolNos.renvoieSeparateurRepertoires() + "edinos.nod.dtd");
		ToolNos.copieRepertoire(fichier, "Doc");
	}


	/**
	 * The last step, shared by a normal start and by first-run acceptance; the working directory
	 * may be empty.
	 */
	private void suiteInit() {
		Moteur.afficheMT = true;
		edinos.chargeBases(getRepertoireTravail());
	}

	public String getSimuleProcBoutons() {
		// Defaults when a key is absent: "faits" here, an empty working directory, and "sans" for
		// radio questions.
		return config.getString("simuleProcBoutons", "faits");
	}

	public String getRepertoireTravail() {
		return config.getString("repertoireTravail", "");
	}

	public String getQuestionsBoutonRadio() {
		return config.getString("questionsBoutonRadio", "sans");
	}

	/**
	 * Writes to the file currently set on config, which accepteCGU may have moved; errors are
	 * shown and not thrown.
	 */
	public void sauve() {
		try {
			config.save();
		} catch (ConfigurationException e) {
			edinos.montre("Erreur lors de la sauvegarde de 'edinos.properties'");
			edinos.montre(e.getMessage());
			e.printStackTrace();
		}
	}

	public void setSimuleProcBoutons(String s) {
		config.setProperty("simuleProcBoutons", s);
	}

	public void setRepertoireTravail(String s) {
		config.setProperty("repertoireTravail", s);
	}

	public void setQuestionsBoutonRadio(String s) {
		config.setProperty("questionsBoutonRadio", s);
	}

	public void setFenDialogueHauteur(int i) {
		// Sizes are stored as integers and read back with getInt, falling back to 300 for height
		// and 600 for width.
		config.setProperty("dialogueHauteur", i);
	}

	public void setFenDialogueLargeur(int i) {
		config.setProperty("dialogueLargeur", i);
	}

	public int getFenDialogueHauteur() {
		return config.getInt("dialogueHauteur", fenDialogueHauteurDefaut);
	}
	
	public int getFenDialogueLargeur() {
		return config.getInt("dialogueLargeur", fenDialogueLargeurDefaut);
	}
	
	public int getFenDialogueLargeurDefaut() {
		return fenDialogueLargeurDefaut;
	}
	
	public int getFenDialogueHauteurDefaut() {
		return fenDialogueHauteurDefaut;
	}
	
	public void accepteCGU() {
		// Activation du menu
		Edi.nos().fen().setEnabled(true);
		// Mac = enable first menu
		if (ToolNos.nomSysteme().equals("Mac")) {
			Edi.nos().fen().getMenuBar().getMenu(0).setEnabled(true);
		}
		// Forcer la construction du fichier de configuration et la copie
		// des données si EdiNoS est déployé dans un répertoire d'installation
		String s = "";
		try {
			// The path of the jar or class folder that holds the application. If the URI is
			// invalid, s stays empty and the else branch runs.
			s = new File(EdiNoS.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		} catch (URISyntaxException e) {
			edinos.montre("Erreur lors de la recherche de localisation du jar courant...");
		}
		String rep = "";
		// A path under one of these install locations means the data must first be copied into the
		// user's Documents folder.
		if (s.contains("EdiNoS.app")
				|| s.contains("/opt/")
				|| s.contains("Program Files")) { // EdiNoS déployé dans Program files
			configurationRepertoireDonnees();
			String fichier = System.getProperty("user.home") + ToolNos.renvoieSeparateurRepertoires() + "Documents" + ToolNos.renvoieSeparateurRepertoires() + "EdiNoS";
			// The working directory becomes the copied NOS.BC folder.
			rep = fichier + ToolNos.renvoieSeparateurRepertoires() + "NOS.BC";
			edinos.montre("Création du fichier 'edinos.properties'");
			edinos.montre("Le répertoire de travail est initialisé à : " +rep);
		}
		else {
			edinos.montre("Création du fichier 'edinos.properties'");
			// Otherwise the working directory comes from initRepertoireBC; an empty result skips
			// the block below.
			rep = ((EdiNoS) Edi.nos()).initRepertoireBC();
		}
		if (! rep.equals("")) {
			setRepertoireTravail(rep);
			// The properties file goes into the parent of the working directory; for example,
			// /home/u/Documents/EdiNoS/NOS.BC gives /home/u/Documents/EdiNoS/edinos.properties. A
			// rep with no separator makes substring throw StringIndexOutOfBoundsException.
			String nomFic = rep.substring(0, rep.lastIndexOf(ToolNos.renvoieSeparateurRepertoires()));
			nomFic += ToolNos.renvoieSeparateurRepertoires() + "edinos.properties"; 
			edinos.montre("Emplacement du fichier 'edinos.properties' :" + nomFic);
			File f = new File(nomFic).getAbsoluteFile();
			config.setFile(f);
		} 
		// The file is saved and the bases are loaded even when rep is empty, in which case the
		// file stays where the constructor looked for it.
		sauve();
		suiteInit();
	}

}
