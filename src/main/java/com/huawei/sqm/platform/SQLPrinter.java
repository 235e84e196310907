package com.huawei.sqm.platform;

import java.util.Iterator;
import java.util.List;

import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;

/**
 * Renders the SQL of a MyBatis statement with its parameter values filled in, for logs.
 */
public final class SQLPrinter {
    private SQLPrinter() {
    }

    /**
     * Renders a mapped statement for a parameter.
     *
     * @param session the session whose configuration holds the statement
     * @param statementId the full statement id (mapper namespace and statement name)
     * @param parameter the statement parameter
     * @return the SQL, each placeholder replaced by its value (text quoted)
     */
    public static String getNamespaceSql(SqlSession session, String statementId, Object parameter) {
        Configuration configuration = session.getConfiguration();
        BoundSql boundSql = configuration.getMappedStatement(statementId).getBoundSql(parameter);
        List<ParameterMapping> mappings = boundSql.getParameterMappings();
        String sql = boundSql.getSql().replaceAll("\\s+", " ").trim();
        if (mappings.isEmpty()) {
            return sql;
        }
        MetaObject metaObject = parameter == null ? null : configuration.newMetaObject(parameter);
        StringBuilder result = new StringBuilder();
        Iterator<ParameterMapping> it = mappings.iterator();
        int start = 0;
        int mark = sql.indexOf('?');
        while (mark >= 0 && it.hasNext()) {
            String property = it.next().getProperty();
            Object value;
            if (boundSql.hasAdditionalParameter(property)) {
                value = boundSql.getAdditionalParameter(property);
            } else if (parameter == null) {
                value = null;
            } else if (configuration.getTypeHandlerRegistry().hasTypeHandler(parameter.getClass())) {
                value = parameter;
            } else {
                value = metaObject.getValue(property);
            }
            result.append(sql, start, mark).append(format(value));
            start = mark + 1;
            mark = sql.indexOf('?', start);
        }
        return result.append(sql.substring(start)).toString();
    }

    private static String format(Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        return "'" + value.toString().replace("'", "''") + "'";
    }
}
