/*
 * Role service that loads candidate roles from RoleRepo or the base class and runs each list query
 * through select. Select applies an allowed-guid set, an exclusion set and a role-type filter in
 * one pass. Callers with nothing to exclude pass an empty list, and callers with no allowed-guid
 * limit pass null.
 */
package com.melnelor.dcc.security.authorization.impl;

import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.bdf.util.base.CollectionUtil;
import com.melnelor.dcc.security.api.authorization.Role;
import com.melnelor.dcc.security.api.authorization.RoleDTO;
import com.melnelor.dcc.security.authorization.api.RoleDmn;
import com.melnelor.dcc.security.authorization.impl.jpa.RoleEntity;
import com.melnelor.dcc.security.authorization.impl.jpa.RoleRepo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RoleDmnImpl extends GenericDmnImpl<RoleEntity, Integer> implements RoleDmn {
	@Autowired
	RoleRepo roleRepo;

	@Override
	public String getEntityName() {
		return "角色";
	}

	@Override
	public GuidCrudRepository<RoleEntity, Integer> getRepository() {
		return roleRepo;
	}

	@Override
	public List<RoleDTO> getByParentGuid(String parentGuid) {
		// Copies each entity into a RoleDTO rather than returning the entities.
		return BeanHelper.copyProperties(roleRepo.findByParentGuid(parentGuid), RoleDTO.class);
	}

	@Override
	public RoleEntity addRole(RoleDTO role) {
		// The DTO is copied into a new RoleEntity before saving, and the saved entity is returned.
		return save(BeanHelper.copyProperties(role, RoleEntity.class));
	}

	@Override
	public List<Role> getRolesByName(String roleName, Collection<String> withinRoleGuids, List<Integer> roleTypes) {
		return select(roleRepo.findByRoleName(roleName), withinRoleGuids, Collections.emptyList(), roleTypes);
	}

	@Override
	public List<Role> getRolesOfRoleByGuid(Collection<String> roleGuids, Collection<String> withinRoleGuids, List<Integer> roleTypes) {
		return select(findByGuids(roleGuids), withinRoleGuids, Collections.emptyList(), roleTypes);
	}

	@Override
	public List<Role> getByNames(Collection<String> roleNames) {
		// No guid limit and no type filter, so every role with one of these names passes.
		return select(roleRepo.findByRoleNameIn(roleNames), null, Collections.emptyList(), null);
	}

	@Override
	public List<Role> getRoleChildPrepare(Collection<String> excludeGuids, List<Integer> roleTypes) {
		// Starts from all roles in every realm before excluding.
		return select(roleRepo.findAll(), null, excludeGuids, roleTypes);
	}

	@Override
	public List<Role> getByRealmGuidAndRoleTypeInAndGuidNotIn(String realmGuid, List<Integer> roleTypes, Collection<String> excludeGuids) {
		return select(roleRepo.findByRealmGuid(realmGuid), null, excludeGuids, roleTypes);
	}

	@Override
	public long countByRoleNamePrefix(String prefix) {
		return roleRepo.countByRoleNameStartingWith(prefix);
	}

	/**
	 * 过滤角色：withinRoleGuids 为 null 时不限制，excludeGuids 中的排除，roleTypes 为空时不限类型
	 */
	List<Role> select(List<RoleEntity> roles, Collection<String> withinRoleGuids, Collection<String> excludeGuids, List<Integer> roleTypes) {
		List<Role> result = new ArrayList<>();
		for (Role role : roles) {
			// excludeGuids is read unconditionally, so it must not be null. Example:
			// withinRoleGuids [a, b], excludeGuids [b] and roleTypes [2] keep only role a, and
			// only if its type is 2; an empty withinRoleGuids lets no role through.
			if ((withinRoleGuids == null || withinRoleGuids.contains(role.getGuid())) && !excludeGuids.contains(role.getGuid())
					&& (CollectionUtil.isEmpty(roleTypes) || roleTypes.contains(role.getRoleType()))) {
				result.add(role);
			}
		}
		return result;
	}
}
