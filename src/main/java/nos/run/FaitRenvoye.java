package nos.run;

import java.io.Serializable;

// un fait renvoyé par une action, tel que l'historique le garde
public class FaitRenvoye implements Serializable {

	private static final long serialVersionUID = 1L;

	private String action;
	private String fait;

	public FaitRenvoye() {
	}

	public String getAction() {
		return action;
	}

	public void setAction(String a) {
		action = a;
	}

	public String getFait() {
		return fait;
	}

	public void setFait(String f) {
		fait = f;
	}
}
