/*
 * Desktop manager whose closeFrame hides an internal frame, removes it from its desktop, then
 * selects another remaining frame.
 */
package nos.edit;

import java.beans.PropertyVetoException;

import javax.swing.DefaultDesktopManager;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

// classe créée pour pouvoir redéfinir la méthode closeFrame
public class MyDesktopManager extends DefaultDesktopManager {

    MyDesktopManager() {}

    public void closeFrame(JInternalFrame f) {
        JDesktopPane d = f.getDesktopPane();
        // Taken before removal, so it still contains f and the loop skips it. The first other
        // frame is selected and a veto is ignored; with no other frame, nothing is selected.
        JInternalFrame[] iframes = d.getAllFrames();
        f.setVisible(false);
        f.getDesktopPane().remove(f);
        f.setVisible(false);

        for (int i = 0; i < iframes.length; i++) {
          JInternalFrame iframe = iframes[i];
          if (!iframe.equals(f)) {
                try {
                    iframe.setSelected(true);
                } catch (PropertyVetoException e) {
                }
                return;
          }

        }

    }

}
