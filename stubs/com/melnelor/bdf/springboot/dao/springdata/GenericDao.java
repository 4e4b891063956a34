// Stand-in for the maker's BDF class of this name, written from its callers in this project (stubs/, see README).
package com.melnelor.bdf.springboot.dao.springdata;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Component;

@Component
public class GenericDao {

    @PersistenceContext
    EntityManager entityManager;

    /** pageIndex from 0; the total counts the same HQL without its order by. */
    public Page query(int pageIndex, int pageSize, Class type, String hql, Object... args) {
        int orderBy = hql.toLowerCase().lastIndexOf(" order by ");
        Query count = entityManager.createQuery("select count(*) " + (orderBy < 0 ? hql : hql.substring(0, orderBy)));
        long total = (Long) bind(count, args).getSingleResult();
        Query query = bind(entityManager.createQuery(hql, type), args);
        List content = query.setFirstResult(pageIndex * pageSize).setMaxResults(pageSize).getResultList();
        return new PageImpl(content, PageRequest.of(pageIndex, pageSize), total);
    }

    public List query(Class type, String hql, Object... args) {
        return bind(entityManager.createQuery(hql, type), args).getResultList();
    }

    /** Binds the args to ?1, ?2, ... in order. */
    Query bind(Query query, Object... args) {
        for (int i = 0; i < args.length; i++) {
            query.setParameter(i + 1, args[i]);
        }
        return query;
    }
}
