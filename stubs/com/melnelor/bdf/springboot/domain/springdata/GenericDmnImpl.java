// Stand-in for the maker's BDF class of this name, written from its callers in this project (stubs/, see README).
package com.melnelor.bdf.springboot.domain.springdata;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public abstract class GenericDmnImpl<T, ID> implements GenericDmn<T, ID> {

    public abstract GuidCrudRepository<T, ID> getRepository();

    @Override
    public T getByGuid(String guid) {
        return getRepository().findByGuid(guid);
    }

    @Override
    public T loadByGuid(String guid) {
        T entity = getByGuid(guid);
        if (entity == null) {
            throw new BusinessException("{0}[{1}]不存在", getEntityName(), guid);
        }
        return entity;
    }

    @Override
    public T loadById(ID id) {
        return getRepository().findById(id)
                .orElseThrow(() -> new BusinessException("{0}[{1}]不存在", getEntityName(), String.valueOf(id)));
    }

    @Override
    public List findByGuids(Collection<String> guids) {
        return guids.isEmpty() ? new ArrayList<>() : getRepository().findByGuidIn(guids);
    }

    /** An entity without a guid gets a new one. */
    @Override
    public T save(T entity) {
        BeanWrapper bean = PropertyAccessorFactory.forBeanPropertyAccess(entity);
        if (bean.getPropertyValue("guid") == null) {
            bean.setPropertyValue("guid", UUID.randomUUID().toString());
        }
        return getRepository().save(entity);
    }

    @Override
    public List<T> save(Iterable<T> entities) {
        List<T> saved = new ArrayList<>();
        for (T entity : entities) {
            saved.add(save(entity));
        }
        return saved;
    }

    @Override
    public void deleteByGuid(String guid) {
        getRepository().deleteByGuid(guid);
    }
}
