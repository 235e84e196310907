package generated;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB registry of the types without namespace. The probe messages define none.
 */
@XmlRegistry
public class ObjectFactory {
}
