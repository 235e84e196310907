/**
 * XML-binary Optimized Packaging (XOP) include element, written with its usual prefix {@code xop}.
 */
@XmlSchema(namespace = "http://www.w3.org/2004/08/xop/include", elementFormDefault = XmlNsForm.QUALIFIED,
        xmlns = {@XmlNs(prefix = "xop", namespaceURI = "http://www.w3.org/2004/08/xop/include")})
package org.w3._2004._08.xop;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
