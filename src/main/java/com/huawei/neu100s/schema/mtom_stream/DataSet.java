package com.huawei.neu100s.schema.mtom_stream;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Files of a {@code getFileResponse}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataSet", propOrder = {"item"})
public class DataSet {

    protected List<Data> item;

    /**
     * Returns the live list (created on first use), so callers may add to it.
     */
    public List<Data> getItem() {
        if (item == null) {
            item = new ArrayList<>();
        }
        return item;
    }

    public void setItem(List<Data> value) {
        this.item = value;
    }
}
