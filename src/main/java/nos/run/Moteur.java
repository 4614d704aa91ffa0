package nos.run;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import nos.obj.Edi;
import nos.obj.Message;
import nos.obj.NoS;
import nos.obj.Procedure;
import nos.obj.Question;
import nos.utils.ToolNos;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@XmlRootElement
public class Moteur implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum Contexte {
		Lancement, ControleNoS, Bilan, Test, Service
	};

	public enum ModeExecutionProc {
		Ignore, Simule, Execute, Mixte
	};

	public static boolean afficheMT = false;

	@XmlTransient
	public ModeExecutionProc mode;
	@XmlTransient
	public Contexte contexte;

	/*
	 * nos en cours d'exécution
	 */
	protected NoS nos;
	/*
	 * base des faits pendant l'exécution du nos
	 */
	protected Memoire baseFaits;
	/*
	 * archive mémoire
	 */
	protected ArchiveMemoire archiveMemoire;
	/*
	 * log produit pendant l'exécution
	 */
	protected String log;
	/*
	 * liste des actions à exécuter
	 */
	protected List<List<String>> actionsAFaire;
	/*
	 * tableau associant un numéro de priorité à un nos (à déclencher)
	 */
	protected Map<NoS, Integer> assocChoix;
	/*
	 * ancêtre
	 */
	protected Moteur ancetre;
	/*
	 * Moteur cible
	 */
	private Moteur cible;
	/*
	 * nom de la dernière action (pour retour)
	 */
	protected String nomActionCourante;

	/* Log technique */
	protected final Logger logTechnique;

	private boolean stop = false;

	/*
	 * Constructeur par défaut pour la sérialisation
	 */
	public Moteur() {
		assocChoix = new HashMap<NoS, Integer>();
		ancetre = null;
		actionsAFaire = new ArrayList<List<String>>();
		// The logger is named after the runtime class, so subclasses log under their own name.
		logTechnique = org.slf4j.LoggerFactory.getLogger(this.getClass());
	}

	/**
	 * Initialise le moteur
	 * 
	 */
	public Moteur(NoS n, Contexte c, ModeExecutionProc m) {
		// init comes first because it resets the choices, the ancestor and the pending actions.
		init(n);
		contexte = c;
		mode = m;
		logTechnique = org.slf4j.LoggerFactory.getLogger(this.getClass());
	}

	/**
	 * Effectue l'action "afficher"
	 * 
	 * @param s
	 *            Nom du message à afficher
	 */
	protected void afficher(String s) {
		final Message m;
		m = Edi.nos().getMessage(s);
		if (null == m) {
			System.out.println("Message <" + s + "> non trouvé");
			Edi.nos().montre("Message <" + s + "> non trouvé");
		} else if (contexte == Moteur.Contexte.Test) {
			retourne("");
			return;
		} else {
			// Test si le message appartient à la base
			if (nos.getBase().contientMessage(s)) {
				/* Trace nom de l'action courante */
				nomActionCourante = m.getNom();
				Edi.nos().affiche(nos.getBase().getMessage(s), this);
			} else {
				Edi.nos().montre("Message <" + s + "> non trouvé");
			}
		}
	}

	/**
	 * Effectue l'action "afficher" avec un message librement saisi
	 * 
	 * @param s
	 *            Message à afficher
	 */
	protected void afficherTexte(String s) {
		// Free text has no action name, so retourne archives it with a null action, and back()
		// skips it.
		nomActionCourante = null;
		if (contexte == Moteur.Contexte.Test) {
			retourne("");
			return;
		}
		Edi.nos().affiche(valoriseFaits(s), this);
	}

	/**
	 * Remplace les faits par leur valeur
	 * 
	 * @param s
	 *            Expression à valoriser
	 * @return String
	 */
	public String valoriseFaits(String s) {
		final char crochetOuvrant = '[';
		final char crochetFermant = ']';
		boolean entreCrochet = false;
		String retour = "";
		String fait = "";

		// Parcourt la chaine pour être certain de récupérer "les points"
		for (final char c : s.toCharArray()) {
			if (c == crochetOuvrant) {
				entreCrochet = true;
				fait = "";
			} else if (entreCrochet && c != crochetFermant) {
				fait += c;
			} else if (entreCrochet && c == crochetFermant) {
				final String[] tabFaits = fait.split("\\.");
				if (baseFaits.contientObjet(tabFaits[0])) {
					String r = baseFaits.evalueFait(tabFaits);
					// Underscores are turned into spaces across the whole result built so far,
					// including literal text, each time a fact is resolved.
					retour = retour.replaceAll("_", " ");
					//SI le fait est la question - on ne reporte pas la réponse
					if (Arrays.asList(tabFaits).contains(r) && Edi.nos().contientProprieteTypee(fait)) {
						r = "";
					}
					retour += r;
					retour = retour.replaceAll("_", " ");
				}
				entreCrochet = false;
			} else {
				retour += c;
			}
		}
		return retour;
	}

	/**
	 * Ajoute un fait à la base des faits
	 * 
	 * @param chaine
	 *            Chaine à ajouter à la base des faits
	 */
	public void ajouteFait(String chaine) {
		logTechnique.info(nomActionCourante + " ajouteFait " + chaine);
		if (null != chaine) {
			baseFaits.ajoute(nomActionCourante, chaine);
		}
	}

	/**
	 * Effectue l'action "ajouter"
	 * 
	 * @param chaine
	 *            Chaine à ajouter à la base des faits
	 */
	protected void ajouter(String chaine) {
		if (null != chaine) {
			// Facts added by the ajouter action are filed under "[]", and the chain continues at
			// once. ajouteFait files under the current action and does not continue.
			baseFaits.ajoute("[]", chaine);
		}
		continueActions();
	}

	/**
	 * Effectue l'action "aller"
	 * 
	 * @param nomNos
	 *            Nom du nos vers lequel aller
	 * @param p
	 *            Priorité
	 */
	protected void aller(String nomNos, String p) {
		// An empty priority means 0. A non-numeric priority makes Integer.valueOf throw
		// NumberFormatException.
		if (p.length() == 0)
			p = "0";
		if (nos.getBase().contientNoS(nomNos)) {
			final NoS n = nos.getBase().getNoS(nomNos);
			final Integer i = Integer.valueOf(p);
			// The lowest priority given to a nos is kept. "aller X 5" then "aller X 3" leaves 3,
			// and a later "aller X 7" keeps 3.
			if (assocChoix.containsKey(n)) {
				if ((assocChoix.get(n)).compareTo(i) > 0)
					assocChoix.put(n, i);
			} else
				assocChoix.put(n, i);
		} else {
			Edi.nos().message(
					"Le nos <" + nomNos + "> n'a pas été trouvé...");
		}
	}

	/**
	 * Retour arrière
	 */
	public void back() {
		// Undoes one step. The nos is taken from the archive being removed. The facts come from a
		// duplicate of the previous archive, so later edits cannot change the archive. All actions
		// of that nos are then replayed from the start.
		final String action = getDerniereAction();
		if (null != action) {
			final MemoireArchivee archive = archiveMemoire.getMemoireArchivee(action);
			nos = Edi.nos().getBaseCourante().getNoS(archive.getNoS());
			// on supprime l'archive du moteur
			archiveMemoire.retireDerniereArchive();

			// on supprime la dernière archive de la liste pour ne pas la réutiliser
			// en sortie de procédure
			if (null != getDerniereArchive())
				baseFaits = getDerniereArchive().getMemoire().duplique();
			else
				baseFaits = new Memoire();

			baseFaits.ajouteParcours(nos.getNom());
			actionsAFaire = ToolNos.asStructureSyntaxe(nos.getActions());
			continueActions();
		}
	}

	/**
	 * @return String Chaine BF et action
	 */
	public String chaineResultatPlusAction() {
		// With the history "a, b" and first action "q", the result is "a, b, q."; with no history
		// it is " q.".
		String s = baseFaits.ligneHistorique();
		if (s.length() > 0)
			s += ",";
		s += " " + nos.getNomPremiereAction() + ".";
		return s;
	}

	/**
	 * @return String Chaine BF
	 */
	public String chaineResultatVirgule() {
		String s = baseFaits.ligneHistorique();
		if (s.length() > 0)
			s += ",";
		return s;
	}

	/**
	 * Choix du nos suivant
	 * 
	 * @return NoS
	 */
	protected NoS choixSuivant() {
		// Chooses among the targets gathered by aller and siAlorsAller. If the highest priority is
		// 0, every candidate is 0 and the first key of the HashMap wins, in no defined order.
		// Otherwise the smallest priority between 1 and 99 wins. For example, {A:0, B:5, C:3}
		// picks C.
		if (assocChoix.isEmpty())
			return null;

		final List<Integer> priorites = new ArrayList<Integer>();
		priorites.addAll(assocChoix.values());
		Collections.sort(priorites);
		final Integer pr = priorites.get(priorites.size() - 1);

		if (pr == 0) {
			// Toutes les priorités sont nulles : le premier nos est choisi
			return assocChoix.keySet().iterator().next();
		} else {
			// Le nos choisi est celui de plus petite priorité strictement positive
			// et inférieure à 100
			int minPr = 100;
			NoS nosChoisi = null;

			for (final NoS nos1 : assocChoix.keySet()) {
				final Integer p = assocChoix.get(nos1);
				if (p > 0 & p < minPr) {
					minPr = p;
					nosChoisi = nos1;
				}
			}
			return nosChoisi;

		}
	}

	/**
	 * Continue l'exécution des actions
	 */
	protected void continueActions() {
		if (actionsAFaire.isEmpty()) {
			suiteDeclenche();
		} else {
			executeActionSuivante();
		}
	}

	/**
	 * Déclenchement d'un NoS
	 * 
	 * @param n
	 *            NoS à déclencher
	 */
	protected void declenche(NoS n) {
		nos = n;
		assocChoix = new HashMap<NoS, Integer>();
		executeActions();
	}

	/**
	 * Déclenchement d'un NoS
	 * 
	 * @param mem
	 *            BaseFaits avec laquelle déclencher
	 */
	public void declencheAvec(Memoire mem) {
		// A fresh archive means back() cannot go past this start.
		archiveMemoire = new ArchiveMemoire();
		archiveMemoire.setMemoiresArchivees(new ArrayList<MemoireArchivee>());
		declencheAvec(mem, archiveMemoire);
	}

	/**
	 * Déclenchement d'un NoS
	 * 
	 * @param mem
	 *            BaseFaits avec laquelle déclencher
	 */
	public void declencheAvec(Memoire mem, ArchiveMemoire archive) {

		// nos must already be set, because its name is recorded in the path.
		baseFaits = mem;
		baseFaits.ajouteParcours(nos.getNom());
		archiveMemoire = archive;
		executeActions();
	}

	/**
	 * Effectue l'action "déclencher"
	 * 
	 * @param s
	 *            Nom du NoS à déclencher
	 */
	protected void declencher(String s) {
		NoS n = null;
		n = Edi.nos().getNoS(s);
		if (null == n) {
			System.out.println("NoS <" + s + "> non trouvé");
			Edi.nos().montre("NoS <" + s + "> non trouvé");
		} else {
			// The sub-nos shares the fact base and the archive with this engine and gets this
			// engine as ancestor, so it returns here when it ends.
			n.declencheAvec(baseFaits, this, cible, contexte, mode, log, archiveMemoire);
		}
	}

	/**
	 * Effectue l'action "demander"
	 * 
	 * @param s
	 *            Nom de la question à poser
	 */
	protected void demander(String s) {
		Question q = null;
		q = Edi.nos().getQuestion(s);
		if (null == q) {
			System.out.println("Question <" + s + "> non trouvée");
			Edi.nos().montre("Question <" + s + "> non trouvée");
		} else if (contexte == Moteur.Contexte.Test) {
			retourne("");
			return;
		} else {
			// Test si la question appartient à la base
			if (nos.getBase().contientQuestion(s)) {
				// An action already in the fact base is not asked again, and execution moves on.
				if (baseFaits.actionDejaExecutee(s)) {
					Edi.nos()
							.montre("Question <" + s + "> déjà posée");
					continueActions();
				} else {
					// The answer comes back through retourne, which continues the actions.
					// demander itself does not continue.
					nomActionCourante = s;
					Edi.nos().poseQuestion(nos.getBase().getQuestion(s), this);
				}
			} else {
				Edi.nos().montre("Question <" + s + "> non trouvée");
			}
		}
	}

	/**
	 * Sauvegarder sur fichier xml
	 * 
	 * @param s
	 *            Contenu à enregistrer
	 */
	private void enregistreFichier(String s) {
		String extFic = "xml";
		String nomFic = "export" + getNoS().getNom();
		JFileChooser filechoose = new JFileChooser();
		filechoose.setSelectedFile((new File(nomFic + "." + extFic)));
		final int resultatEnregistrer = filechoose.showSaveDialog(filechoose);
		if (resultatEnregistrer == JFileChooser.APPROVE_OPTION) {
			String monFichier = new String(filechoose.getSelectedFile().toString());
			// The extension is added when the chosen name lacks it.
			if (!monFichier.endsWith("." + extFic)) {
				monFichier += "." + extFic;
			}
			// Ecriture en Latin1
			try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(monFichier), "iso-8859-1")) {
				out.write(s);
			} catch (final IOException er) {
				er.printStackTrace();
				Edi.nos().message("Erreur lors de l'enregistrement du fichier trace...");
			}
		}
	}

	/**
	 * Effectue l'action "evaluer"
	 * 
	 * @param chaine
	 *            Nom de la procédure à exécuter
	 */
	protected void evaluer(String chaine) {
		Procedure p = null;
		p = Edi.nos().getProc(chaine);
		if (null == p) {
			System.out.println("Procédure <" + chaine + "> non trouvée");
			Edi.nos().montre("Procédure <" + chaine + "> non trouvée");
		} else if (baseFaits.actionDejaExecutee(chaine)) {
			Edi.nos().montre("Procédure <" + chaine + "> déjà exécutée");
			continueActions();
		} else if (mode == Moteur.ModeExecutionProc.Ignore) {
			retourne("");
		} else if (mode == Moteur.ModeExecutionProc.Simule) {
			simuleProc(p);
		} else if (mode == Moteur.ModeExecutionProc.Execute || mode == Moteur.ModeExecutionProc.Mixte) {

			Method method = null;
			boolean methodeTrouvee = false;
			final List<String> mesClasses = Arrays.asList(new String[] { "Interface", "InterfaceRevi", "InterfaceEdiNoS" });

			// The loop does not stop at the first hit. If several classes define the method, the
			// last one in this list is used. The method must be static, since it is invoked with a
			// null target, and must take a single Moteur.
			for (final String s : mesClasses) {

				try {
					method = Class.forName("nos.run." + s).getMethod(chaine, Moteur.class);
					methodeTrouvee = true;
				} catch (final SecurityException e) {
					e.printStackTrace();
				} catch (final NoSuchMethodException e) {
					// méthode absente de cette classe
				} catch (final ClassNotFoundException e) {
					// classe absente
				}
			}

			// In Mixte mode a missing method falls back to simulation. In Execute mode the action
			// ends with an empty result.
			if (!methodeTrouvee) {
				if (mode == Moteur.ModeExecutionProc.Mixte) {
					Edi.nos().montreAvertissement("La procédure <" + chaine + "> n'a pas été trouvée dans la classe Interface : elle a été simulée");
					simuleProc(p);
					return;
				} else {
					Edi.nos().montreAvertissement("La procédure <" + chaine + "> n'a pas été trouvée dans la classe Interface.");
					retourne("");
					return;
				}

			}

			try {
				/* Trace nom de l'action courante */
				nomActionCourante = chaine;
				/* Ajoute le nom de la procédure à la base des faits */
				baseFaits.ajouteProc(nomActionCourante);
				// paramètre initialisateur

				final Object[] parametres = new Object[] { this };
				// exécution de la méthode
				method.invoke(null, parametres);
			} catch (final IllegalArgumentException e) {
				e.printStackTrace();
				return;
			} catch (final IllegalAccessException e) {
				e.printStackTrace();
				return;
			} catch (final InvocationTargetException e) {
				final String s = "Erreur dans l'exécution de l'action <" + chaine + ">...";
				e.printStackTrace();
				interruptionExecutionAction(s);
			}
		}
	}



	/**
	 * Existence de la procédure dans le jeu de méthodes : retourne vrai si elle existe - faux sinon
	 * 
	 * @param chaine Nom de la méthode recherchée
	 * @return boolean
	 */
	private boolean methodeExisteDansInterface(String chaine) {
		Method method = null;
		boolean methodeTrouvee = false;
		final List<String> mesClasses = Arrays.asList(new String[] { "Interface", "InterfaceRevi", "InterfaceEdiNoS" });
		for (final String s : mesClasses) {

			try {
				method = Class.forName("nos.run." + s).getMethod(chaine, Moteur.class);
				methodeTrouvee = true;
			} catch (final SecurityException e) {
				e.printStackTrace();
			} catch (final NoSuchMethodException e) {
				// méthode absente de cette classe
			} catch (final ClassNotFoundException e) {
				// classe absente
			}
		}
		if (!methodeTrouvee) {
			for (final String s : mesClasses) {

				try {
					method = Class.forName("nos.run." + s).getMethod(chaine, Moteur.class, String.class);
					methodeTrouvee = true;
				} catch (final SecurityException e) {
					e.printStackTrace();
				} catch (final NoSuchMethodException e) {
					// méthode absente de cette classe
				} catch (final ClassNotFoundException e) {
					// classe absente
				}
			}
		}
		return methodeTrouvee;
	}

	/**
	 * Exécute les actions
	 */
	public void executeActions() {
		final String actions = ToolNos.retireCommentaires(nos.getActions());
		// An empty action chunk leaves the current list untouched. When that list is empty,
		// continueActions goes straight to the rules.
		if (actions.length() > 0) {
			// structure des actions sous la forme d'une liste de lignes (string splittée
			// sur chaque espace) - une ligne correspond à une action du nos
			actionsAFaire = ToolNos.asStructureSyntaxe(actions);
		}
		continueActions();

	}

	/**
	 * Exécute l'action suivante
	 */
	protected void executeActionSuivante() {
		// suppression de l'action de la liste des actions à faire avant exécution
		final List<String> tab = actionsAFaire.remove(0);
		final String instruction = tab.get(0);
		if (instruction.equals("evaluer:")) {
			if (tab.size() == 2)
				// une seule instruction
				evaluer(tab.get(1));
			else if (tab.size() == 3)
				// instruction précédée d'un paramètre
				evaluer(tab.get(1), tab.get(2));
			else
				Edi.nos().message("Nos <" + nos.getNom() + "> : erreur de syntaxe dans action <evaluer>...");
		} else if (instruction.equals("afficher:")) {
			if (tab.size() == 1)
				// pas d'instruction dans la ligne de l'action
				objetIntrouvable("message");
			else if (tab.get(1).startsWith("\"")) {
				String s = tab.get(1);
				// Free text split on spaces is rejoined with single spaces.
				for (int i = 2; i < tab.size(); i++)
					s += " " + tab.get(i);
				afficherTexte(s);
			} else if (tab.size() == 2)
				afficher(tab.get(1));
			else
				objetIntrouvable("message");
		} else if (instruction.equals("demander:")) {
			if (tab.size() == 2)
				demander(tab.get(1));
			else
				objetIntrouvable("question");
		} else if (instruction.equals("declencher:")) {
			if (tab.size() == 2)
				declencher(tab.get(1));
			else
				objetIntrouvable("nos");
		} else if (instruction.equals("ajouter:")) {
			if (tab.size() == 2)
				ajouter(tab.get(1));
			else if (tab.size() == 3)
				// la propriété de l'objet courant est valorisée
				ajouter(tab.get(1) + " " + tab.get(2));
			else
				objetIntrouvable("procedure");
		} else if (instruction.equals("loguer:")) {
			String s = "";
			for (int i = 1; i < tab.size(); i++)
				s += tab.get(i) + " ";
			// le premier et dernier caractère sont retirés pour supprimer les
			// délimiteurs |
			s = s.substring(1, s.length() - 2);
			loguer(s);
		}

		else {
			if (this instanceof MoteurVerifie) {
				((MoteurVerifie) this).ajouteErreur("l'action <" + tab.get(0) + "> est inconnue...");
			} else {
				Edi.nos().message("Nos <" + nos.getNom() + "> : l'action <" + tab.get(0) + "> est inconnue...");
			}
		}
	}

	/**
	 * Remontée d'anomalie lors de l'édition ou l'exécution d'un nos
	 * 
	 * @param s
	 *            Texte de l'anomalie
	 */
	protected void objetIntrouvable(String s) {
		Edi.nos().message("Nos <" + nos.getNom() + "> : " + s + " introuvable, vérifiez la syntaxe...");
	}

	/**
	 * Evaluation en fonction du paramètre
	 * 
	 * @param chaine
	 *            Nom de la procédure
	 * @param par
	 *            Paramètre
	 */
	protected void evaluer(String chaine, String par) {
		String param = "";
		// An empty par throws here. A quoted value loses every double quote. Any other value is
		// read as a fact path: "x.y" becomes the value of [x.y].
		if (par.charAt(0) == '"') {
			// Paramètre sous la forme d'un texte libre entre guillemets
			// On retire d'abord les guillemets
			param = par.replaceAll("\"", "");
		} else {
			// Paramètre sous la forme d'un fait
			// On valorise d'abord le paramètre libre sous sa forme [x]
			param = valoriseFaits("[" + par + "]");
		}

		Procedure p = null;
		p = Edi.nos().getProc(chaine);
		if (null == p) {
			System.out.println("Procédure <" + chaine + "> non trouvée");
			Edi.nos().montre("Procédure <" + chaine + "> non trouvée");
		} else if (baseFaits.actionDejaExecutee(chaine)) {
			Edi.nos().montre("Procédure <" + chaine + "> déjà exécutée");
			continueActions();
		} else if (mode == Moteur.ModeExecutionProc.Ignore) {
			retourne("");
		} else if (mode == Moteur.ModeExecutionProc.Simule) {
			simuleProc(p);
		} else if (mode == Moteur.ModeExecutionProc.Execute || mode == Moteur.ModeExecutionProc.Mixte) {

			Method method = null;
			boolean methodeTrouvee = false;
			final List<String> mesClasses = Arrays.asList(new String[] { "Interface", "InterfaceRevi", "InterfaceEdiNoS" });

			for (final String s : mesClasses) {

				try {
					// recherche de la méthode avec paramètre
					method = Class.forName("nos.run." + s).getMethod(chaine, Moteur.class, String.class);
					methodeTrouvee = true;
				} catch (final SecurityException e) {
					e.printStackTrace();
				} catch (final NoSuchMethodException e) {
					// méthode absente de cette classe
				} catch (final ClassNotFoundException e) {
					// classe absente
				}

			}

			if (!methodeTrouvee) {
				if (mode == Moteur.ModeExecutionProc.Mixte) {
					Edi.nos().montreAvertissement("La procédure <" + chaine + "> n'a pas été trouvée dans une classe Interface : elle a été simulée");
					simuleProc(p);
					return;
				} else {
					Edi.nos().montreAvertissement("Erreur : la procédure <" + chaine + "> n'a pas été trouvée dans une classe Interface.");
					retourne("");
					return;
				}

			}

			try {
				/* Trace nom de l'action courante */
				nomActionCourante = chaine;
				/* Ajoute le nom de la procédure à la base des faits */
				baseFaits.ajouteProc(nomActionCourante);

				// paramètres initialisateurs
				final Object[] parametres = new Object[] { this, param };
				// exécution de la méthode
				method.invoke(null, parametres);
			} catch (final IllegalArgumentException e) {
				e.printStackTrace();
				return;
			} catch (final IllegalAccessException e) {
				e.printStackTrace();
				return;
			} catch (final InvocationTargetException e) {
				final String s = "Erreur dans l'exécution de l'action <" + chaine + ">...";
				e.printStackTrace();
				interruptionExecutionAction(s);
			}
		}
	}

	/**
	 * Exécute les choix possibles dans le chunk règles
	 * 
	 * @param regles
	 *            Les règles de choix
	 */
	protected void executeChoix(String regles) {
		List<List<String>> liste = new ArrayList<List<String>>();
		liste = ToolNos.asStructureSyntaxe(ToolNos.retireCommentaires(regles));
		if (!liste.isEmpty()) {
			for (int i = 0; i < liste.size(); i++) {
				final List<String> l = liste.get(i);
				int ind;
				if (l.get(0).equals("si:")) {
					String nomNos = "";
					String p = "";
					// indexOf must be greater than 0 because index 0 holds "si:". A missing
					// keyword leaves the name or priority empty.
					ind = l.indexOf("alorsAller:");
					if (ind > 0)
						nomNos = l.get(ind + 1);
					ind = l.indexOf("priorite:");
					if (ind > 0)
						p = l.get(ind + 1);
					final String formule = ToolNos.analyseFormule(l);
					siAlorsAller(formule, nomNos, p);
				} else if (l.get(0).equals("aller:")) {
					String p = "";
					String nomNos = "";
					// This assumes the layout "aller: nom priorite: p", so the priority is always
					// read at index 3.
					if (l.contains("priorite:"))
						p = l.get(3);

					if (l.size() == 1) {
						if (this instanceof MoteurVerifie) {
							((MoteurVerifie) this).ajouteErreur("la règle <" + regles + "> est incorrecte...");
						} else {
							Edi.nos().message("Nos <" + nos.getNom() + "> : la règle <" + regles + "> est incorrecte...");
						}
						// An invalid aller rule stops the remaining rules of this chunk.
						return;
					} else
						nomNos = l.get(1);
					aller(nomNos, p);
				} else if (l.get(0).equals("retourner:")) {
					final String nomNos = l.get(1);
					retourner(nomNos);
				} else {
					// Empty lines produce an empty first token and are ignored.
					if (!l.get(0).isEmpty()) {
						if (this instanceof MoteurVerifie) {
							((MoteurVerifie) this).ajouteErreur("la règle <" + regles + "> est incorrecte...");
						} else {
							Edi.nos().message("Nos <" + nos.getNom() + "> : la règle <" + regles + "> est incorrecte...");
						}
					}
				}
			}
		}
	}

	/**
	 * Action "retourner" : sans effet
	 * 
	 * @param nomNos
	 *            Nom du nos
	 */
	private void retourner(String nomNos) {
		return;
	}

	/**
	 * Finalisation en fin d'exécution
	 */
	protected void finit() {
		if (contexte == Contexte.Lancement) {

			// An exact class-name match excludes subclasses. Only a plain Moteur target gets the
			// short end notice.
			if (cible != null && cible.getClass().getName().equals("nos.run.Moteur")) {
				Edi.nos().montreInfo("fin Revinos sur " + nos.getNom());
			} else
				Edi.nos().afficheFinLancement(this);
		}
	}

	/**
	 * Génère la trace XML du moteur
	 * 
	 * @return String le XML produit, ou null en cas d'erreur
	 */
	private String génèreXML() {
		final StringWriter sw = new StringWriter();
		try {
			final JAXBContext context = JAXBContext.newInstance(this.getClass());
			final Marshaller marshaller = context.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			// This only sets the encoding declared in the XML header, since a StringWriter holds
			// characters. Both writers must use the same Latin-1 encoding, or the header and the
			// bytes disagree.
			marshaller.setProperty(Marshaller.JAXB_ENCODING, "iso-8859-1");
			marshaller.marshal(this, sw);
			return sw.toString();
		} catch (final JAXBException e) {
			e.printStackTrace();
			Edi.nos().message("Erreur lors de la génération du fichier trace...");
		}
		return null;
	}

	@XmlTransient
	public List<List<String>> getActionsAFaire() {
		return actionsAFaire;
	}

	@XmlTransient
	public Moteur getAncetre() {
		return ancetre;
	}

	@XmlElement
	public Memoire getBaseFaits() {
		return baseFaits;
	}

	public Map<NoS, Integer> getChoixPossibles() {
		return assocChoix;
	}

	@XmlTransient
	public Moteur getCible() {
		return cible;
	}

	/**
	 * @return MemoireArchivee Dernière action archivée
	 */
	private MemoireArchivee getDerniereArchive() {
		MemoireArchivee derniereArchive = null;
		final List<MemoireArchivee> l = archiveMemoire.getMemoiresArchivees();
		if (l.size() > 0)
			derniereArchive = l.get(l.size() - 1);
		return derniereArchive;
	}

	/**
	 * @return String Dernière action archivée
	 */
	private String getDerniereAction() {
		String derniereAction = null;
		List<MemoireArchivee> l = archiveMemoire.getMemoiresArchivees();
		if (l.size() > 0)
			derniereAction = l.get(l.size() - 1).getAction();
		// A trailing display archive, or one with no action name (free text from afficherTexte),
		// is discarded first. Going back never lands on a plain display.
		if (derniereAction == null || derniereAction.contentEquals("afficher")) {
			// cas d'une action d'affichage préalablement archivée, on la supprime
			archiveMemoire.retireDerniereArchive();
		}

		l = archiveMemoire.getMemoiresArchivees();
		// la dernière action qui ne corresponde pas à une méthode existant dans le jeu
		// de méthodes
		for (int i = l.size() - 1; i >= 0; i--) {
			final MemoireArchivee a = l.get(i);
			if (!Edi.nos().contientProc(a.getAction()))
				return a.getAction();
			else if (Edi.nos().contientProc(a.getAction()) && mode == ModeExecutionProc.Simule)
				// en simulation
				return a.getAction();
			else if (Edi.nos().contientProc(a.getAction())
					&& !methodeExisteDansInterface(a.getAction()))
				// en mode execution mais procédure en défaut sur l'interface
				return a.getAction();
			else
				archiveMemoire.retireDerniereArchive();
		}
		return derniereAction;
	}

	public String getLog() {
		return log;
	}

	public String getNomActionCourante() {
		return nomActionCourante;
	}

	@XmlElement
	public NoS getNoS() {
		return nos;
	}

	/**
	 * Initialisation du moteur
	 * 
	 */
	protected void init(NoS n) {
		nos = n;
		assocChoix = new HashMap<NoS, Integer>();
		ancetre = null;
		actionsAFaire = new ArrayList<List<String>>();
	}

	/**
	 * Interruption de l'exécution d'une action - logguée et signalée à l'utilisateur
	 * 
	 * @param texte
	 */
	protected void interruptionExecutionAction(final String texte) {
		logTechnique.error(texte);
		if (cible != null && cible.getClass().getName().equals("nos.run.Moteur")) {
			Edi.nos().message("Une erreur est survenue dans Revinos. La révision a été interrompue...");
		} else
			Edi.nos().message("Nos <" + nos.getNom() + "> : " + texte);
	}

	/**
	 * Effectue l'action "loguer"
	 * 
	 * @param s
	 *            Chaine à ajouter au log
	 */
	protected void loguer(String s) {
		if (contexte == Moteur.Contexte.Test) {
			retourne("");
			return;
		}
		if (log == null)
			log = s;
		else
			log += "\n" + s;
		continueActions();
	}

	/**
	 * retourne : remonte le nom de l'action/procédure actuellement exécutée et met l'info dans l'historique
	 * 
	 * @param chaine
	 *            info remontée
	 */
	public void retourne(String chaine) {
		if (null != nomActionCourante) {
			logTechnique.info(nomActionCourante + " retourne " + chaine);
		}
		if (null != chaine) {
			baseFaits.ajoute(nomActionCourante, chaine);
		}

		// archivage mémoire
		final MemoireArchivee m = new MemoireArchivee();
		m.setAction(nomActionCourante);
		m.setMemoire(baseFaits.duplique());
		m.setNoS(nos.getNom());
		archiveMemoire.ajoute(m);
		continueActions();
	}

	/**
	 * Sauve la trace XML
	 */
	public void sauve() {
		final String result = génèreXML();
		if (null != result)
			enregistreFichier(result);
	}

	/**
	 * Sauve la trace XML du moteur
	 * 
	 * @param f
	 *            : file à initialiser (son contenu à jour)
	 */
	public void sauve(File f) {
		final String result = génèreXML();
		if (null != f && null != result) {
			try {
				FileUtils.writeStringToFile(f, result, "ISO-8859-1");
			} catch (final IOException e1) {
				e1.printStackTrace();
				Edi.nos().message("Erreur lors de l'enregistrement du fichier trace...");
			}
		}

	}

	public void setActionsAFaire(List<List<String>> afaire) {
		actionsAFaire = afaire;
	}

	public void setAncetre(Moteur a) {
		ancetre = a;
	}

	public void setBaseFaits(Memoire faits) {
		baseFaits = faits;
	}

	public void setCible(Moteur m) {
		cible = m;
	}

	public void setLog(String l) {
		log = l;
	}

	public void setNomActionCourante(String nom) {
		nomActionCourante = nom;
	}

	public void setNos(NoS noS) {
		nos = noS;
	}

	/**
	 * Effectue le traitement des régles "si alors aller"
	 * 
	 * @param f
	 *            Formule logique
	 * @param nomNos
	 *            Nom du nos à déclencher
	 * @param p
	 *            Priorité
	 */
	protected void siAlorsAller(String f, String nomNos, String p) {
		if (p.length() == 0)
			p = "0";
		boolean b = false;
		try {
			b = baseFaits.evalueFormule(f);
		} catch (final NoSException e) {
			e.printStackTrace();
			Edi.nos().message("Anomalie dans l'évaluation de la formule.");
		}
		if (b) {
			if (nos.getBase().contientNoS(nomNos)) {
				final NoS n = nos.getBase().getNoS(nomNos);
				final Integer i = Integer.valueOf(p);
				// Same merge rule as aller: the lowest priority per nos is kept.
				if (assocChoix.containsKey(n)) {
					if ((assocChoix.get(n)).compareTo(i) > 0)
						assocChoix.put(n, i);
				} else
					assocChoix.put(n, i);
			} else {
				Edi.nos().montre(
						"Le nos <" + nomNos + "> n'a pas été trouvé...");
			}
		}
	}

	/**
	 * Simulation de la procédure
	 * 
	 * @param p
	 */
	private void simuleProc(Procedure p) {
		nomActionCourante = p.getNom();
		Edi.nos().simuleProc(p, this);
	}

	/**
	 * Suite à un déclenchement de nos
	 */
	protected void suiteDeclenche() {
		// The stop flag skips the rules, but choices gathered before stoppe still count.
		if (nos.getRegles().length() > 0 && !stop) {
			executeChoix(nos.getRegles());
		}

		final NoS suivant = choixSuivant();
		if (null != suivant) {

			// In Lancement mode the next nos runs on its own engine and keeps this ancestor.
			// Otherwise this engine is reused, and declenche resets the choices.
			if (contexte == Moteur.Contexte.Lancement) {
				suivant.declencheAvec(baseFaits, ancetre, cible, contexte, mode, log, archiveMemoire);
			} else {
				declenche(suivant);
			}
		} else {
			// Without an ancestor the run ends. Otherwise the facts go back to the calling engine,
			// which resumes its own actions.
			if (ancetre == null) {
				finit();
			} else {
				// en cas d'appel à un autre nos
				retourDeclenche();
			}
		}
	}

	/**
	 * Retour à l'ancêtre lors d'un déclenchement de nos
	 */
	protected void retourDeclenche() {
		// Facts are handed back by reference, so the caller sees everything the sub-nos added.
		ancetre.setBaseFaits(baseFaits);
		ancetre.continueActions();
	}

	/**
	 * Arrête l'exécution : vide les actions et ignore les règles suivantes
	 */
	protected void stoppe() {
		actionsAFaire.clear();
		// Clearing the ancestor makes suiteDeclenche finish the run instead of returning to a
		// caller.
		ancetre = null;
		stop = true;
	}

	/**
	 * Trace l'affichage du message dans les archives mémoire avec nos nom de nos et ajout de nom de message en guise d'action
	 * 
	 * @param nomMessage
	 */
	public void traceAffichageMessage(String nomMessage) {
		// These archives are recorded under "afficher", which getDerniereAction discards when they
		// are the newest.
		String nomAction = "afficher";
		baseFaits.ajoute(nomAction, nomMessage);

		final MemoireArchivee m = new MemoireArchivee();
		m.setAction(nomAction);
		m.setMemoire(baseFaits.duplique());
		m.setNoS(nos.getNom());
		archiveMemoire.ajoute(m);

	}

}
