package nos.run;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

/** Fonctions d'interface renvoyant des valeurs au moteur */
public class Interface
{
	public static void departement(Moteur m)
	{
		// Always returns the fixed value "26".
		System.out.println("Interface / departement : 26");
		m.retourne("26");
	}
	
	/** Montre les proprietes du systemes en cours d'execution */
	public static void proprietesSystem(Moteur m)
	{    
		Properties props = System.getProperties();   // Recupere les proprietes du systeme
		Enumeration<?> propertyNames = props.propertyNames(); // Recupere les noms des proprietes
		String cle = "";
	
		while(propertyNames.hasMoreElements())
		{
			cle = (String) propertyNames.nextElement();
			System.out.println("clé = " + cle + " - valeur = " + props.getProperty(cle));
		}
		
		// Returns an empty string after printing, so the engine still receives a value.
		m.retourne("");
	}

	/** Recupere la date du jour */
	public static void jour(Moteur m)
	{
		// Short day name followed by day/month/year, formatted in the default locale.
		m.retourne(new SimpleDateFormat(
			"E dd/MM/yyyy").format(new Date()));
	}

	/** Recupere l'heure courante */
	public static void heure(Moteur m)
	{
		// 24-hour clock with seconds.
		m.retourne(new SimpleDateFormat(
			"HH:mm:ss").format(new Date()));
	}
	
	/** Renvoie le nom de l'utilisateur
	 * de la session en cours */
	public static void nomUtilisateur(Moteur m)
	{
		m.retourne(System.getProperties()
			.getProperty("user.name"));
	}

	/** Renvoie la langue de l'utilisateur
	 * de la session en cours */
	public static void langueUtilisateur(Moteur m)
	{	
		m.retourne(System.getProperties()
			.getProperty("user.language"));
	}
	
	/** Renvoie le nom du systeme d'exploitation */
	public static void systemeExploitation(Moteur m)
	{
		m.retourne(System.getProperties()
			.getProperty("os.name"));	
	}
}
