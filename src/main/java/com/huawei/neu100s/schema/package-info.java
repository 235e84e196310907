/**
 * Messages and configuration sections exchanged with the probes over SOAP. The namespace is
 * written with the prefix {@code ns2}, which the per-probe SOAP log filters and masks match.
 */
@XmlSchema(namespace = "http://www.huawei.com/neu100s/schema", elementFormDefault = XmlNsForm.QUALIFIED,
        xmlns = {@XmlNs(prefix = "ns2", namespaceURI = "http://www.huawei.com/neu100s/schema")})
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
