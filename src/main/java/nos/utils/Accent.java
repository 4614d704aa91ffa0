package nos.utils;

public class Accent {

	/** Renvoie une cha\u00eene contenant le seul caract\u00e8re "e accent aigu"
	 * (code 233 dans l'encodage iso-8859-1). */
	public static String eAigu() {
		// Java chars are UTF-16, and the first 256 code points match ISO-8859-1, so 233 is also é
		// in Unicode.
		char c = (char) 233;
		return Character.toString(c);
	}

}
