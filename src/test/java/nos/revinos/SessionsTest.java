/*
 * Drives the revision sessions window through a single case. It reuses RevisionTest's
 * garden-without-rain revision, opens the case's view, saves its trace to a file, reloads that
 * trace from the main window so a second row appears, and then deletes the first row. Columns 0, 4
 * and 5 of the table hold buttons that are pressed through the table's cell editor, so each step
 * depends on the row layout the previous one left.
 */
package nos.revinos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JButton;
import javax.swing.JTable;

import nos.Essai;
import nos.obj.Edi;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * Fenêtre des sessions de révision : ouvrir, sauver, supprimer un cas ; recharger une trace.
 */
public class SessionsTest {

	@Test
	public void unCasSOuvreSeSauveSeRechargeEtSeSupprime() throws Exception {
		RevisionTest.reviseJardinSansPluie();
		JInternalFrame sessions = Essai.attendInterne("Sessions de révision");
		JTable t = RevisionTest.table(sessions);

		// The "Situation inédite" frame that is already open is cancelled first, so the frame
		// awaited after the magnifier click is the one that click opens.
		Essai.clique(Essai.attendInterne("Situation inédite"), "Annuler");
		clique(t, 0, 4); // loupe
		JInternalFrame vue = Essai.attendInterne("Situation inédite");
		Essai.clique(vue, "Annuler");
		assertTrue(!vue.isDisplayable());

		File trace = new File("trace-jardin.xml").getAbsoluteFile();
		// A file left by an earlier run is removed, so the exists check below proves this save
		// wrote it.
		FileUtils.deleteQuietly(trace);
		// The disk button opens a modal file chooser, so it is pressed without waiting for the
		// click to finish.
		cliqueSansAttendre(t, 0, 5); // disque
		Window w = Essai.attendFenetre(x -> Essai.trouve(x, c -> c instanceof JFileChooser) != null);
		JFileChooser fc = (JFileChooser) Essai.trouve(w, c -> c instanceof JFileChooser);
		Essai.surEDT(() -> { fc.setSelectedFile(trace); fc.approveSelection(); });
		Essai.attends(() -> trace.exists());
		assertTrue(trace.exists());

		JInternalFrame actions = Essai.attendInterne("Actions : jardin");
		// The actions frame is selected before the main-window command. A vetoed selection is
		// ignored and the test goes on.
		Essai.surEDT(() -> { try { actions.setSelected(true); } catch (java.beans.PropertyVetoException e) { } });
		Essai.cliqueSansAttendre(Edi.nos().fen(), "Ouvrir une trace");
		Window w2 = Essai.attendFenetre(x -> Essai.trouve(x, c -> c instanceof JFileChooser) != null);
		JFileChooser fc2 = (JFileChooser) Essai.trouve(w2, c -> c instanceof JFileChooser);
		Essai.surEDT(() -> { fc2.setSelectedFile(trace); fc2.approveSelection(); });
		// The reloaded trace adds a second case to the same table, and its status column reads
		// "Révision non démarrée".
		Essai.attends(() -> t.getRowCount() == 2);
		assertEquals(2, t.getRowCount());
		assertEquals("Révision non démarrée", t.getValueAt(1, 3));

		// Column 0 is the delete button. After the click, the former second case, "Cas numéro 2",
		// moves up to row 0.
		clique(t, 0, 0); // supprime le premier cas
		assertEquals(1, t.getRowCount());
		assertEquals("Cas numéro 2", t.getValueAt(0, 2));
	}

	/**
	 * Editing the cell makes the button the editor component, which is then clicked on the EDT.
	 * Essai.sync runs before the caller's assertions.
	 */
	static void clique(JTable t, int row, int col) throws Exception {
		Essai.surEDT(() -> {
			t.editCellAt(row, col);
			((JButton) t.getEditorComponent()).doClick();
		});
		Essai.sync();
	}

	static void cliqueSansAttendre(JTable t, int row, int col) throws Exception {
		Essai.surEDT(() -> t.editCellAt(row, col));
		// The click is queued with invokeLater instead of running inside surEDT, so a modal dialog
		// it opens does not block this method. The editor is read only when the queued task runs,
		// after editCellAt has set it.
		javax.swing.SwingUtilities.invokeLater(() -> ((JButton) t.getEditorComponent()).doClick());
	}
}
