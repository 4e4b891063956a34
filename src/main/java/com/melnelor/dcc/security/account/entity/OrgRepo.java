/*
 * Spring Data repository for organizations; findByParentIdIn returns the direct children of many
 * parents in one query.
 */
package com.melnelor.dcc.security.account.entity;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.Collection;
import java.util.List;

public interface OrgRepo extends GuidCrudRepository<OrgEntity, Integer> {
	List<OrgEntity> findByParentIdIn(Collection<Integer> parentIds);
}
