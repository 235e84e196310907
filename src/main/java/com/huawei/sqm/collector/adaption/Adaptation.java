package com.huawei.sqm.collector.adaption;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The mediation of one device model and version: the actions and operations its registers
 * defined, and the adaptation it builds on. Names it does not define are looked up in its base,
 * then in the base's base, up to {@code snmp:common}.
 */
public class Adaptation {
    private final VersionInfo info;

    private Adaptation base;

    private final Map<String, ActionInfo> actions = new HashMap<>();

    private final Map<String, OperInfo> opers = new HashMap<>();

    private final Pattern productPattern;

    private final int productLiteralLength;

    private final Pattern versionPattern;

    private final int versionScore;

    public Adaptation(VersionInfo info) {
        this.info = info;
        this.productPattern = wildcardPattern(info.productType(), ".*");
        this.productLiteralLength = info.productType().replace(".*", "").length();
        this.versionPattern = wildcardPattern(info.version(), "*");
        this.versionScore = info.version().contains("*") ? info.version().replace("*", "").length()
            : Integer.MAX_VALUE;
    }

    /**
     * A pattern that takes the text literally but for the wildcard.
     */
    private static Pattern wildcardPattern(String text, String wildcard) {
        StringBuilder regex = new StringBuilder();
        int from = 0;
        int at;
        while ((at = text.indexOf(wildcard, from)) >= 0) {
            regex.append(Pattern.quote(text.substring(from, at))).append(".*");
            from = at + wildcard.length();
        }
        regex.append(Pattern.quote(text.substring(from)));
        return Pattern.compile(regex.toString());
    }

    public VersionInfo getInfo() {
        return info;
    }

    public String getId() {
        return info.id();
    }

    public Adaptation getBase() {
        return base;
    }

    void setBase(Adaptation base) {
        this.base = base;
    }

    /**
     * Tells whether this adaptation serves a device.
     *
     * @param productType the device's product type
     * @param version the device's software version; null only matches any version
     * @return true when both match
     */
    boolean serves(String productType, String version) {
        return productType != null && productPattern.matcher(productType).matches()
            && versionPattern.matcher(version == null ? "" : version).matches();
    }

    /**
     * Tells whether this adaptation fits a device it serves more closely than another: the longer
     * literal product type wins, then the exact version, then the longer version prefix.
     */
    boolean closerThan(Adaptation other) {
        if (productLiteralLength != other.productLiteralLength) {
            return productLiteralLength > other.productLiteralLength;
        }
        return versionScore > other.versionScore;
    }

    void put(ActionInfo action) {
        actions.put(action.getName(), action);
    }

    void put(OperInfo oper) {
        opers.put(oper.getName(), oper);
    }

    /**
     * Finds an action here or in the bases.
     *
     * @param name the action's name
     * @return the nearest definition, or null
     */
    public ActionInfo findAction(String name) {
        for (Adaptation node = this; node != null; node = node.base) {
            ActionInfo action = node.actions.get(name);
            if (action != null) {
                return action;
            }
        }
        return null;
    }

    /**
     * Finds an operation here or in the bases.
     *
     * @param name the operation's name
     * @return the nearest definition, or null
     */
    public OperInfo findOper(String name) {
        for (Adaptation node = this; node != null; node = node.base) {
            OperInfo oper = node.opers.get(name);
            if (oper != null) {
                return oper;
            }
        }
        return null;
    }

    /**
     * Finds the first definition of an action: the one of the farthest base that has it.
     *
     * @param name the action's name
     * @return the definition, or null
     */
    ActionInfo findRootAction(String name) {
        ActionInfo found = null;
        for (Adaptation node = this; node != null; node = node.base) {
            ActionInfo action = node.actions.get(name);
            if (action != null) {
                found = action;
            }
        }
        return found;
    }
}
