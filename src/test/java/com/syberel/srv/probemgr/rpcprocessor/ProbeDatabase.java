package com.syberel.srv.probemgr.rpcprocessor;

import com.huawei.sqm.platform.persist.genericdao.GenericDao;
import com.huawei.sqm.platform.persist.genericdao.MyBatisDao;

import java.lang.reflect.Field;
import java.util.UUID;

import org.h2.jdbcx.JdbcConnectionPool;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;

/**
 * The persistence beans of applicationContext.xml (schema.sql run at start, the mapper XMLs, the
 * two DAOs) over a fresh in-memory H2 database with the context's settings, without the rest of
 * the context; they are put into the @Autowired fields of the class under test.
 */
final class ProbeDatabase {
    private final DefaultListableBeanFactory beans = new DefaultListableBeanFactory();

    ProbeDatabase() {
        new XmlBeanDefinitionReader(beans).loadBeanDefinitions("classpath:applicationContext.xml");
        beans.removeBeanDefinition("dataSource");
        beans.registerSingleton("dataSource", JdbcConnectionPool.create("jdbc:h2:mem:" + UUID.randomUUID()
            + ";DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE", "sa", ""));
    }

    GenericDao dao() {
        return beans.getBean("dao", GenericDao.class);
    }

    MyBatisDao myBatisDao() {
        return beans.getBean("myBatisDao", MyBatisDao.class);
    }

    /**
     * Sets the target's GenericDao and MyBatisDao fields.
     */
    <T> T wire(T target) throws IllegalAccessException {
        for (Class<?> type = target.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == GenericDao.class || field.getType() == MyBatisDao.class) {
                    field.setAccessible(true);
                    field.set(target, field.getType() == GenericDao.class ? dao() : myBatisDao());
                }
            }
        }
        return target;
    }
}
