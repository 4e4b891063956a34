/*
 * Spring Data repository for roles, with derived lookups by parent guid, name, name list and realm
 * guid, and a count of roles whose names start with a prefix.
 */
package com.melnelor.dcc.security.authorization.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.Collection;
import java.util.List;

public interface RoleRepo extends GuidCrudRepository<RoleEntity, Integer> {
	List<RoleEntity> findByParentGuid(String parentGuid);

	List<RoleEntity> findByRoleName(String roleName);

	List<RoleEntity> findByRoleNameIn(Collection<String> roleNames);

	List<RoleEntity> findByRealmGuid(String realmGuid);

	long countByRoleNameStartingWith(String prefix);
}
