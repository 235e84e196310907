package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * What a probe does with a configuration item. {@code toString()} is the constant name, which
 * callers turn back into a constant with {@code valueOf}.
 */
@XmlType(name = "EditOperation")
@XmlEnum
public enum EditOperation {

    @XmlEnumValue("create")
    CREATE,

    @XmlEnumValue("delete")
    DELETE,

    @XmlEnumValue("merge")
    MERGE,

    @XmlEnumValue("delete-all")
    DELETE_ALL,

    @XmlEnumValue("reback")
    REBACK
}
