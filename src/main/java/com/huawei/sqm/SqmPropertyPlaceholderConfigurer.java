package com.huawei.sqm;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

/**
 * Spring placeholder configurer that also keeps the properties it loaded, so that code outside
 * the bean definitions can read them.
 */
public class SqmPropertyPlaceholderConfigurer extends PropertyPlaceholderConfigurer {
    private static final Map<String, String> CONTEXT_PROPERTIES = new ConcurrentHashMap<>();

    @Override
    protected void processProperties(ConfigurableListableBeanFactory beanFactory, Properties props)
        throws BeansException {
        super.processProperties(beanFactory, props);
        for (String key : props.stringPropertyNames()) {
            CONTEXT_PROPERTIES.put(key, props.getProperty(key));
        }
    }

    /**
     * Returns a loaded property.
     *
     * @param key the property name
     * @return the value, or null when the property was not loaded
     */
    public static String getContextProperty(String key) {
        return CONTEXT_PROPERTIES.get(key);
    }
}
