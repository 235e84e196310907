package com.huawei.neu100s.schema.mtom_stream;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB registry of the file transfer types.
 */
@XmlRegistry
public class ObjectFactory {

    public DataSet createDataSet() {
        return new DataSet();
    }

    public Data createData() {
        return new Data();
    }
}
