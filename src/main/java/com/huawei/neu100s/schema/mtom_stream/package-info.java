/**
 * File transfer types of the probe messages: files sent as MTOM attachments.
 */
@XmlSchema(namespace = "http://www.huawei.com/neu100s/schema/mtom_stream", elementFormDefault = XmlNsForm.QUALIFIED)
package com.huawei.neu100s.schema.mtom_stream;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
