package nos.utils;

import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 *
 * permet de résoudre les dtd utilisées dans la <br>
 * validation des fichiers xml
 * cela permet de ne pas charger les dtd 'normalement'
 * ici les dtd sont dans le package ./schemas du .jar
 */
public class MonResolver implements EntityResolver {

        public MonResolver() {

        }

        public InputSource resolveEntity(String publicID,String systemID) throws SAXException {
        // The DTD is chosen only by the end of the system ID, whatever path or URL precedes it.
        System.out.println("systemID=" + systemID);
            if (systemID.endsWith("edinos.int.dtd"))
                return new InputSource(getClass().getResourceAsStream("/schemas/edinos.int.dtd" ));
            else if (systemID.endsWith("edinos-interface-2.0.dtd"))
                    return new InputSource(getClass().getResourceAsStream("/schemas/edinos-interface-2.0.dtd" ));
            else if (systemID.endsWith("edinos.nod.dtd"))
                        return new InputSource(getClass().getResourceAsStream("/schemas/edinos.nod.dtd" ));
            else return new InputSource(new StringReader(""));
    }
}
