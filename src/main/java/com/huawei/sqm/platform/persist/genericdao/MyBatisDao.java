package com.huawei.sqm.platform.persist.genericdao;

import org.apache.ibatis.session.SqlSession;

/**
 * Gives the MyBatis mappers (statements in the mapper XMLs beside the mapper interfaces) and the
 * session they run on; the session is Spring's thread-safe SqlSessionTemplate over the one
 * DataSource.
 */
public class MyBatisDao {
    private final MapperMgr mapperMgr;

    public MyBatisDao(SqlSession sqlSession) {
        this.mapperMgr = new MapperMgr(sqlSession);
    }

    public <T> T getMapper(Class<T> mapperType) {
        return mapperMgr.getSqlSession().getMapper(mapperType);
    }

    public MapperMgr getMapperMgr() {
        return mapperMgr;
    }

    /**
     * Holds the session the mappers run on.
     */
    public static final class MapperMgr {
        private final SqlSession sqlSession;

        MapperMgr(SqlSession sqlSession) {
            this.sqlSession = sqlSession;
        }

        public SqlSession getSqlSession() {
            return sqlSession;
        }
    }
}
