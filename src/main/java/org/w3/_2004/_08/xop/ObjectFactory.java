package org.w3._2004._08.xop;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB registry of the XOP include element.
 */
@XmlRegistry
public class ObjectFactory {

    public Include createInclude() {
        return new Include();
    }
}
