/*
 * Builds SQL for an entity class from a Mapping that is made once per class by reading the table's
 * column metadata and pairing each column with a bean property. Mappings are cached for the life
 * of the DAO, so later changes to a table are not seen. Reads go through query, which adds a WHERE
 * clause from the criteria, then optional ORDER BY, OFFSET and FETCH, and turns each row into an
 * entity through its setters. A reference column triggers one findById per row. Writes take values
 * through the getters; persist, merge and updateById differ only in how they treat the id.
 */
package com.huawei.sqm.platform.persist.genericdao;

import com.huawei.sqm.persistence.SqmEntity;

import java.beans.PropertyDescriptor;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.springframework.beans.BeanUtils;
import org.springframework.core.convert.ConversionService;
import org.springframework.core.convert.support.DefaultConversionService;
import org.springframework.jdbc.core.ArgumentPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.util.ReflectionUtils;

/**
 * Stores entities over the one DataSource: the table is the entity's {@link SqmEntity} name or
 * else its simple class name, and each column of the table (see schema.sql) holds the property of
 * the same name, whatever the case. An enum goes in by name into a text column and by ordinal into
 * a number column; a column {@code <property>Id} holds the id of an entity-valued property, which
 * is read back whole. Properties without a column are not stored. Every table has the key column
 * {@code id}: where the database generates it, persist sets it on the entity; elsewhere the entity
 * brings it.
 */
public class GenericDao {
    /**
     * Name of the key column, and also the suffix that marks a column holding the id of a
     * referenced entity.
     */
    private static final String ID = "id";

    /**
     * Turns database values and generated keys into property types, for example a BigDecimal into
     * a long.
     */
    private static final ConversionService CONVERSION = DefaultConversionService.getSharedInstance();

    private final JdbcTemplate jdbc;

    /**
     * Filled on first use by load; holds one entry per class, including subclasses, which are
     * looked up by their own class.
     */
    private final Map<Class<?>, Mapping> mappings = new ConcurrentHashMap<>();

    public GenericDao(DataSource dataSource) {
        this.jdbc = new JdbcTemplate(dataSource);
    }

    /**
     * The entities matching all criteria.
     */
    public <T> List<T> findByCriteria(Class<T> cls, Criterion... criteria) {
        // firstResult 0 and maxResults -1 leave out both OFFSET and FETCH, so every matching row
        // is returned.
        return query(cls, criteria, null, 0, -1);
    }

    /**
     * The entities matching all criteria, sorted, from row firstResult (0 = first), at most
     * maxResults of them.
     */
    public <T> List<T> findByCriteria(Class<T> cls, int firstResult, int maxResults, Order order,
        Criterion... criteria) {
        return query(cls, criteria, order, firstResult, maxResults);
    }

    /**
     * The entity with this id, or null.
     */
    public <T> T findById(Class<T> cls, long id) {
        // The class needs a column named id in any case; without it, Mapping.column throws
        // IllegalArgumentException.
        List<T> rows = query(cls, new Criterion[] {Restrictions.equal(ID, id)}, null, 0, -1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public <T> List<T> findAll(Class<T> cls) {
        return query(cls, new Criterion[0], null, 0, -1);
    }

    /**
     * Inserts the entity. Where the database generates the id, a new id is taken (an id already
     * on the entity is not used) and set on the entity.
     *
     * @return the entity itself
     */
    public <T> T persist(T entity) {
        // A subclass gets a mapping of its own, and SqmEntity is not inherited, so its table is
        // its own simple name unless it carries the annotation itself.
        Mapping mapping = mapping(entity.getClass());
        List<String> names = new ArrayList<>();
        List<Object> args = new ArrayList<>();
        for (Column column : mapping.stored) {
            // A generated id column is left out so the database assigns the key; an id that is not
            // generated is written like any other column.
            if (column != mapping.id || !column.generated) {
                names.add(quote(column.name));
                args.add(columnValue(column, entity));
            }
        }
        // With no column to write, for example a table whose only column is a generated id, the
        // row is inserted with DEFAULT VALUES.
        String sql = names.isEmpty() ? "INSERT INTO " + quote(mapping.table) + " DEFAULT VALUES"
            : "INSERT INTO " + quote(mapping.table) + " (" + String.join(", ", names) + ") VALUES ("
                + String.join(", ", Collections.nCopies(names.size(), "?")) + ")";
        // Without a generated id there is no key to read back.
        if (mapping.id == null || !mapping.id.generated) {
            jdbc.update(sql, args.toArray());
            return entity;
        }
        KeyHolder keys = new GeneratedKeyHolder();
        jdbc.update(con -> {
            // Asks the driver to return the id column by name so the KeyHolder holds a single key.
            PreparedStatement ps = con.prepareStatement(sql, new String[] {mapping.id.name});
            new ArgumentPreparedStatementSetter(args.toArray()).setValues(ps);
            return ps;
        }, keys);
        PropertyDescriptor idProperty = mapping.id.property;
        // The key is converted to the id property's type; an id column with no property, or one
        // with no setter, is left unset.
        if (idProperty != null && idProperty.getWriteMethod() != null) {
            ReflectionUtils.invokeMethod(idProperty.getWriteMethod(), entity,
                CONVERSION.convert(keys.getKey(), idProperty.getPropertyType()));
        }
        return entity;
    }

    /**
     * Updates the row with the entity's id, or inserts the entity when there is no such row.
     *
     * @return the entity itself
     */
    public <T> T merge(T entity) {
        Mapping mapping = mapping(entity.getClass());
        // An id of 0 or null counts as new and goes straight to insert. An update that matches no
        // row also inserts, and with a generated id the entity's id, say 42, is replaced by
        // whatever key the database assigns.
        if (mapping.idOf(entity) != 0 && update(mapping, entity) > 0) {
            return entity;
        }
        return persist(entity);
    }

    /**
     * Updates every stored column of the row with the entity's id.
     */
    public void updateById(Object entity) {
        // The row count is not checked, so an id with no row changes nothing. The class must have
        // an id column whose property has a getter.
        update(mapping(entity.getClass()), entity);
    }

    public <T> void remove(Class<T> cls, long id) {
        Mapping mapping = mapping(cls);
        // Deleting an id that has no row affects nothing and raises no error.
        jdbc.update("DELETE FROM " + quote(mapping.table) + " WHERE " + quote(mapping.id.name) + " = ?", id);
    }

    private int update(Mapping mapping, Object entity) {
        List<String> sets = new ArrayList<>();
        List<Object> args = new ArrayList<>();
        for (Column column : mapping.stored) {
            // The id goes only into the WHERE clause and is never changed.
            if (column != mapping.id) {
                sets.add(quote(column.name) + " = ?");
                args.add(columnValue(column, entity));
            }
        }
        // A table with no column but the id has nothing to set; the 0 returned makes merge insert
        // instead.
        if (sets.isEmpty()) {
            return 0;
        }
        // Added last because its placeholder follows every SET placeholder.
        args.add(mapping.idOf(entity));
        return jdbc.update("UPDATE " + quote(mapping.table) + " SET " + String.join(", ", sets) + " WHERE "
            + quote(mapping.id.name) + " = ?", args.toArray());
    }

    private <T> List<T> query(Class<T> cls, Criterion[] criteria, Order order, int firstResult, int maxResults) {
        Mapping mapping = mapping(cls);
        List<String> names = new ArrayList<>();
        // Only columns with a setter are selected, and in the order of loaded, which toEntity
        // relies on when it reads by index.
        for (Column column : mapping.loaded) {
            names.add(quote(column.name));
        }
        StringBuilder sql = new StringBuilder("SELECT ").append(String.join(", ", names)).append(" FROM ")
            .append(quote(mapping.table));
        List<Object> args = new ArrayList<>();
        // The first condition is opened with WHERE and the rest with AND; with no criteria every
        // row is read.
        String separator = " WHERE ";
        for (Criterion criterion : criteria) {
            sql.append(separator).append(condition(mapping, criterion, args));
            separator = " AND ";
        }
        if (order != null) {
            // An unknown order property throws IllegalArgumentException.
            sql.append(" ORDER BY ").append(quote(mapping.column(order.getPropertyName()).name))
                .append(order.isAscending() ? " ASC" : " DESC");
        }
        // Parameters are added after the criteria values, matching the placeholder order. For
        // example, firstResult 20 with maxResults 10 gives rows 21 to 30, and maxResults 0 gives
        // none.
        if (firstResult > 0) {
            sql.append(" OFFSET ? ROWS");
            args.add(firstResult);
        }
        if (maxResults >= 0) {
            sql.append(" FETCH NEXT ? ROWS ONLY");
            args.add(maxResults);
        }
        return jdbc.query(sql.toString(), (rs, rowNum) -> toEntity(cls, mapping, rs), args.toArray());
    }

    private String condition(Mapping mapping, Criterion criterion, List<Object> args) {
        Column column = mapping.column(criterion.getPropertyName());
        String name = quote(column.name);
        // Only enums change here; the value is ignored for IN, which converts each element in
        // turn.
        Object value = toDb(column, criterion.getValue());
        switch (criterion.getOperator()) {
            case Criterion.IN:
                if (criterion.getValues().isEmpty()) {
                    // IN () is not valid SQL, so an empty collection becomes a condition no row
                    // meets.
                    return "1 = 0";
                }
                for (Object each : criterion.getValues()) {
                    args.add(toDb(column, each));
                }
                return name + " IN (" + String.join(", ", Collections.nCopies(criterion.getValues().size(), "?")) + ")";
            case Criterion.NE:
                if (value == null) {
                    return name + " IS NOT NULL";
                }
                args.add(value);
                // NULL <> value is unknown rather than true, so rows with a null column are added
                // explicitly to match the NE rule.
                return "(" + name + " <> ? OR " + name + " IS NULL)";
            case Criterion.LT:
                // A null value is bound as NULL, and a comparison with NULL matches no row.
                args.add(value);
                return name + " < ?";
            // Covers EQ and any other operator string. A null value becomes IS NULL because = NULL
            // never matches.
            default:
                if (value == null) {
                    return name + " IS NULL";
                }
                args.add(value);
                return name + " = ?";
        }
    }

    private <T> T toEntity(Class<T> cls, Mapping mapping, ResultSet rs) throws SQLException {
        // The class needs a constructor that takes no arguments.
        T entity = BeanUtils.instantiateClass(cls);
        for (int i = 0; i < mapping.loaded.size(); i++) {
            Column column = mapping.loaded.get(i);
            // JDBC columns start at 1 while loaded starts at 0.
            Object value = rs.getObject(i + 1);
            Class<?> type = column.property.getPropertyType();
            // A null column leaves the property at the value the constructor gave it.
            if (value == null) {
                continue;
            }
            if (column.reference) {
                // Costs one extra query per non-null reference per row. An id with no row yields
                // null, and the property stays unset.
                value = findById(type, ((Number) value).longValue());
            } else {
                value = fromDb(value, type);
            }
            if (value != null) {
                ReflectionUtils.invokeMethod(column.property.getWriteMethod(), entity, value);
            }
        }
        return entity;
    }

    /**
     * The column's value from the entity, ready for the database.
     */
    private Object columnValue(Column column, Object entity) {
        Object value = ReflectionUtils.invokeMethod(column.property.getReadMethod(), entity);
        if (column.reference) {
            // The referenced entity must already have been given an id; a null reference or an id
            // of 0 is stored as NULL.
            long id = value == null ? 0 : mapping(value.getClass()).idOf(value);
            return id == 0 ? null : id;
        }
        return toDb(column, value);
    }

    private static Object toDb(Column column, Object value) {
        if (value instanceof Enum) {
            Enum<?> constant = (Enum<?>) value;
            // For example, with constants CREATE and DELETE, DELETE is stored as 1 in a number
            // column and as "DELETE" in a text column.
            return column.numeric ? (Object) constant.ordinal() : constant.name();
        }
        return value;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object fromDb(Object value, Class<?> type) {
        if (type.isEnum()) {
            // This reverses toDb: 1 becomes the second constant and "DELETE" becomes DELETE. An
            // index out of range or an unknown name throws.
            return value instanceof Number ? type.getEnumConstants()[((Number) value).intValue()]
                : Enum.valueOf((Class) type, value.toString());
        }
        return CONVERSION.convert(value, type);
    }

    private static String quote(String identifier) {
        // Quoted identifiers keep their case, so the table name must match the table as the
        // database stores it; column names come from metadata and already match.
        return '"' + identifier + '"';
    }

    private Mapping mapping(Class<?> cls) {
        // load runs inside computeIfAbsent, so its metadata query runs once for each class.
        return mappings.computeIfAbsent(cls, this::load);
    }

    /**
     * Reads the table's columns and pairs them with the class's properties.
     */
    private Mapping load(Class<?> cls) {
        SqmEntity entity = cls.getAnnotation(SqmEntity.class);
        String table = Restrictions.check(entity == null ? cls.getSimpleName() : entity.name());
        Map<String, PropertyDescriptor> properties = new HashMap<>();
        for (PropertyDescriptor property : BeanUtils.getPropertyDescriptors(cls)) {
            // Keys are lower-cased so that columns match properties whatever their case.
            properties.put(property.getName().toLowerCase(Locale.ENGLISH), property);
        }
        // The condition returns no rows, so the query reads only the column metadata.
        return jdbc.query("SELECT * FROM " + quote(table) + " WHERE 1 = 0", (ResultSetExtractor<Mapping>) rs -> {
            ResultSetMetaData meta = rs.getMetaData();
            Mapping mapping = new Mapping(table);
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                Column column = new Column(meta.getColumnName(i), isNumeric(meta.getColumnType(i)),
                    meta.isAutoIncrement(i));
                String key = column.name.toLowerCase(Locale.ENGLISH);
                PropertyDescriptor property = properties.get(key);
                // A simple-valued property of the same name wins. Otherwise a column such as
                // probeId, keyed as probeid, pairs with a non-simple property probe and is marked
                // as a reference.
                if (property != null && BeanUtils.isSimpleValueType(property.getPropertyType())) {
                    column.property = property;
                } else if (key.endsWith(ID) && key.length() > ID.length()) {
                    property = properties.get(key.substring(0, key.length() - ID.length()));
                    if (property != null && !BeanUtils.isSimpleValueType(property.getPropertyType())) {
                        column.property = property;
                        column.reference = true;
                    }
                }
                // The id column is recorded even when the class has no property for it.
                mapping.add(column, key.equals(ID));
            }
            return mapping;
        });
    }

    /**
     * Decides only how enums are stored. Types not listed here, such as REAL or VARCHAR, hold the
     * enum's name.
     */
    private static boolean isNumeric(int sqlType) {
        switch (sqlType) {
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.NUMERIC:
            case Types.DECIMAL:
                return true;
            default:
                return false;
        }
    }

    /**
     * One table column and the property it holds (null when the class has none).
     */
    private static final class Column {
        private final String name;

        private final boolean numeric;

        /**
         * Taken from the metadata's auto-increment flag; it decides whether persist reads the key
         * back.
         */
        private final boolean generated;

        private PropertyDescriptor property;

        /**
         * True when the column holds the id of an entity-valued property rather than the value
         * itself.
         */
        private boolean reference;

        Column(String name, boolean numeric, boolean generated) {
            this.name = name;
            this.numeric = numeric;
            this.generated = generated;
        }
    }

    /**
     * How one class is stored: its table, the columns written from it and those read into it.
     */
    private static final class Mapping {
        private final String table;

        /**
         * Holds every column, including those without a property, so criteria and ordering can
         * name any column.
         */
        private final Map<String, Column> byName = new HashMap<>();

        /**
         * Columns whose property has a getter and so can be written to the table.
         */
        private final List<Column> stored = new ArrayList<>();

        private final List<Column> loaded = new ArrayList<>();

        /**
         * Stays null when the table has no column named id.
         */
        private Column id;

        Mapping(String table) {
            this.table = table;
        }

        void add(Column column, boolean isId) {
            byName.put(column.name.toLowerCase(Locale.ENGLISH), column);
            if (isId) {
                id = column;
            }
            if (column.property == null) {
                return;
            }
            if (column.property.getReadMethod() != null) {
                stored.add(column);
            }
            if (column.property.getWriteMethod() != null) {
                loaded.add(column);
            }
        }

        Column column(String propertyName) {
            Column column = byName.get(propertyName.toLowerCase(Locale.ENGLISH));
            if (column == null) {
                throw new IllegalArgumentException("no column " + propertyName + " in " + table);
            }
            return column;
        }

        long idOf(Object entity) {
            // A null id reads as 0, which merge and columnValue treat as not yet stored.
            Object value = ReflectionUtils.invokeMethod(id.property.getReadMethod(), entity);
            return value == null ? 0 : ((Number) value).longValue();
        }
    }
}
