/*
 * Domain contract for roles: generic CRUD over RoleEntity plus lookups by parent, name or guid.
 * The results can be narrowed to an allowed guid set, minus excluded guids, and to chosen role
 * types.
 */
package com.melnelor.dcc.security.authorization.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dcc.security.api.authorization.Role;
import com.melnelor.dcc.security.api.authorization.RoleDTO;
import com.melnelor.dcc.security.authorization.impl.jpa.RoleEntity;

import java.util.Collection;
import java.util.List;

/**
 * withinRoleGuids 为 null 时不限制，为空时不放过任何角色；roleTypes 为 null 或空时不限类型。
 */
public interface RoleDmn extends GenericDmn<RoleEntity, Integer> {
	List<RoleDTO> getByParentGuid(String parentGuid);

	RoleEntity addRole(RoleDTO role);

	List<Role> getRolesByName(String roleName, Collection<String> withinRoleGuids, List<Integer> roleTypes);

	List<Role> getRolesOfRoleByGuid(Collection<String> roleGuids, Collection<String> withinRoleGuids, List<Integer> roleTypes);

	List<Role> getByNames(Collection<String> roleNames);

	/**
	 * Every role not in excludeGuids whose type is in roleTypes.
	 */
	List<Role> getRoleChildPrepare(Collection<String> excludeGuids, List<Integer> roleTypes);

	List<Role> getByRealmGuidAndRoleTypeInAndGuidNotIn(String realmGuid, List<Integer> roleTypes, Collection<String> excludeGuids);

	/**
	 * Counts roles whose name begins with prefix.
	 */
	long countByRoleNamePrefix(String prefix);
}
