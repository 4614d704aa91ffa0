/*
 * Test helpers that start the editor from a fresh working directory and drive its Swing windows.
 * repertoireVierge resets the directory and demarreEtAccepte launches main and accepts the terms
 * window. The wait helpers poll windows, internal frames or a condition every 100 ms, up to 100
 * times (about ten seconds). Component lookups go through trouve, a depth-first search that also
 * enters menu popups. Clicks run on the event thread, either waiting for the listeners (clique) or
 * not (cliqueSansAttendre), so that a modal dialog can open without blocking the test.
 */
package nos;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import nos.obj.Edi;
import nos.obj.EdiNoS;

import org.apache.commons.io.FileUtils;

/**
 * Démarre EdiNoS comme un nouvel utilisateur, dans le répertoire de travail des tests
 * (target/essai), et manipule ses fenêtres.
 */
public class Essai {

	/** Répertoire de travail vierge : les données NOS.BC du projet, pas de edinos.properties. */
	public static File repertoireVierge() throws Exception {
		// The settings file is removed so startup behaves like a first launch. Any NOS.BC left by
		// an earlier run is replaced by a copy taken from the directory named by the basedir
		// system property.
		File rep = new File("").getAbsoluteFile();
		FileUtils.deleteQuietly(new File(rep, "edinos.properties"));
		FileUtils.deleteQuietly(new File(rep, "NOS.BC"));
		FileUtils.copyDirectory(new File(System.getProperty("basedir"), "NOS.BC"), new File(rep, "NOS.BC"));
		return rep;
	}

	/** Premier démarrage : les conditions d'utilisation sont acceptées. */
	public static void demarreEtAccepte() throws Exception {
		repertoireVierge();
		EdiNoS.main(new String[0]);
		// The terms window is matched by its simple class name; once the COMMUN base is loaded,
		// startup is considered finished.
		clique(attendFenetre(w -> w.getClass().getSimpleName().equals("FenCGU")), "Accepter");
		attends(() -> Edi.nos().getBase("COMMUN") != null);
	}

	public static Window attendFenetre(Predicate<Window> p) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && p.test(w)) {
					return w;
				}
			}
			Thread.sleep(100);
		}
		// fail throws, so the return that follows is never reached.
		fail("fenêtre introuvable");
		return null;
	}

	public static JInternalFrame attendInterne(String debutTitre) throws Exception {
		for (int i = 0; i < 100; i++) {
			// sync first, so that a frame added by work still queued on the event thread is
			// present before the desktop is searched; titles match by prefix.
			sync();
			for (JInternalFrame f : ((javax.swing.JDesktopPane) trouve(Edi.nos().fen(),
					c -> c instanceof javax.swing.JDesktopPane)).getAllFrames()) {
				if (f.getTitle().startsWith(debutTitre)) {
					return f;
				}
			}
			Thread.sleep(100);
		}
		fail("fenêtre <" + debutTitre + "> introuvable");
		return null;
	}

	public static void attends(java.util.function.BooleanSupplier b) throws Exception {
		// Unlike the other waits, this one does not fail on timeout; it stops after about ten
		// seconds and leaves the caller's assertions to report the problem.
		for (int i = 0; i < 100 && !b.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		sync();
	}

	/**
	 * Pre-order search: a component is tested before its children, and the first match wins.
	 */
	public static Component trouve(Container c, Predicate<Component> p) {
		for (Component e : c.getComponents()) {
			if (p.test(e)) {
				return e;
			}
			if (e instanceof Container) {
				Component r = trouve((Container) e, p);
				if (r != null) {
					return r;
				}
			}
		}
		// A JMenu's items live in its popup menu rather than among its children, so the popup is
		// searched after the children.
		if (c instanceof javax.swing.JMenu) {
			return trouve(((javax.swing.JMenu) c).getPopupMenu(), p);
		}
		return null;
	}

	/** Clique le bouton ou l'élément de menu de ce texte, dans la fenêtre c. */
	public static void clique(Container c, String texte) throws Exception {
		AbstractButton b = bouton(c, texte);
		// invokeAndWait returns only after the click and every listener it triggers have run; a
		// click that opens a modal dialog would block here.
		surEDT(() -> b.doClick());
	}

	/** Clique sans attendre la fin : pour ce qui ouvre un dialogue modal. */
	public static void cliqueSansAttendre(Container c, String texte) throws Exception {
		AbstractButton b = bouton(c, texte);
		SwingUtilities.invokeLater(() -> b.doClick());
	}

	public static AbstractButton bouton(Container c, String texte) {
		AbstractButton b = (AbstractButton) trouve(c,
				e -> e instanceof AbstractButton && texte.equals(((AbstractButton) e).getText()));
		assertNotNull("bouton <" + texte + ">", b);
		return b;
	}

	public static void surEDT(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	public static void sync() throws Exception {
		// When this empty task runs, every event queued before it has already been processed.
		SwingUtilities.invokeAndWait(() -> { });
	}
}
