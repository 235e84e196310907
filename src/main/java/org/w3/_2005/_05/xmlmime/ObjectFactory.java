package org.w3._2005._05.xmlmime;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB registry of the xmime namespace. It holds no types: the messages carry only the
 * {@code xmime:contentType} attribute, declared where it is used.
 */
@XmlRegistry
public class ObjectFactory {
}
