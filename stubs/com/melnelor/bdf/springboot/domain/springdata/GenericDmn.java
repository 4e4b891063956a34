// Stand-in for the maker's BDF class of this name, written from its callers in this project (stubs/, see README).
package com.melnelor.bdf.springboot.domain.springdata;

import java.util.Collection;
import java.util.List;

public interface GenericDmn<T, ID> {

    String getEntityName();

    T getByGuid(String guid);

    T loadByGuid(String guid);

    T loadById(ID id);

    List findByGuids(Collection<String> guids);

    T save(T entity);

    List<T> save(Iterable<T> entities);

    void deleteByGuid(String guid);
}
