package com.huawei.sqm.platform.persist.genericdao;

/**
 * Sort order of a {@link GenericDao} query. For the mapper XMLs it also turns the sort text of a
 * page into an ORDER BY term, and a caller's column name into a column, taking either only from
 * the statement's fixed list.
 */
public final class Order {
    private final String propertyName;

    private final boolean ascending;

    private Order(String propertyName, boolean ascending) {
        this.propertyName = propertyName;
        this.ascending = ascending;
    }

    public static Order desc(String property) {
        return new Order(Restrictions.check(property), false);
    }

    public String getPropertyName() {
        return propertyName;
    }

    public boolean isAscending() {
        return ascending;
    }

    /**
     * The ORDER BY term for a page's sort text ("column", "column asc" or "column desc"), or null
     * when the text is empty or names no allowed column.
     *
     * @param sort the page's sort text
     * @param allowed the allowed sort keys, comma separated; "key=expression" sorts the key by
     *            another expression, e.g. "id=p.id"
     * @return the term, e.g. "p.id DESC"
     */
    public static String orderBy(String sort, String allowed) {
        if (sort == null || sort.trim().isEmpty()) {
            return null;
        }
        String[] parts = sort.trim().split("\\s+");
        String direction = "ASC";
        if (parts.length == 2 && "desc".equalsIgnoreCase(parts[1])) {
            direction = "DESC";
        } else if (parts.length > 2 || (parts.length == 2 && !"asc".equalsIgnoreCase(parts[1]))) {
            return null;
        }
        String column = column(parts[0], allowed);
        return column == null ? null : column + " " + direction;
    }

    /**
     * The expression an allowed key stands for, or null when the key is not allowed.
     *
     * @param key the key, e.g. a column name given by a caller
     * @param allowed the allowed keys, comma separated; "key=expression" maps a key to another
     *            expression
     * @return the key's expression
     */
    public static String column(String key, String allowed) {
        if (key == null) {
            return null;
        }
        for (String entry : allowed.split(",")) {
            String[] keyExpr = entry.trim().split("=", 2);
            if (keyExpr[0].equalsIgnoreCase(key.trim())) {
                return keyExpr.length == 2 ? keyExpr[1] : keyExpr[0];
            }
        }
        return null;
    }
}
