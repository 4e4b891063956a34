/*
 * Role-member service over RoleMemberRepo. It checks member types, lists and deletes the members
 * of roles, and looks up the roles of members. It keeps each role's members of one type numbered
 * 1..n by sortNo. New members take the next number from genSortNo. Both changeMemberSort methods
 * reload the members in sort order, optionally move one, then renumber and save the whole list.
 */
package com.melnelor.dcc.security.authorization.impl;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.bdf.util.base.CollectionUtil;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.authorization.Role;
import com.melnelor.dcc.security.api.authorization.RoleMember;
import com.melnelor.dcc.security.authorization.api.RoleMemberDmn;
import com.melnelor.dcc.security.authorization.impl.jpa.RoleMemberEntity;
import com.melnelor.dcc.security.authorization.impl.jpa.RoleMemberRepo;
import com.melnelor.dcc.security.util.EntityUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RoleMemberDmnImpl extends GenericDmnImpl<RoleMemberEntity, Integer> implements RoleMemberDmn {
	@Autowired
	RoleMemberRepo roleMemberRepo;

	@Override
	public String getEntityName() {
		return "角色成员";
	}

	@Override
	public GuidCrudRepository<RoleMemberEntity, Integer> getRepository() {
		return roleMemberRepo;
	}

	@Override
	public void checkMemberType(Integer memberType) {
		// Only 1 and 2 are accepted; null or any other value throws a BusinessException naming the
		// value.
		if (memberType == null || memberType != 1 && memberType != 2) {
			throw new BusinessException("[memberType={0}]的类型不存在", memberType);
		}
	}

	@Override
	public void deleteMembersFromRole(String roleGuid, Collection<String> memberGuids) {
		roleMemberRepo.deleteByRoleGuidAndMemberGuidIn(roleGuid, memberGuids);
	}

	@Override
	public List<RoleMember> getMembersByType(String roleGuid, Integer memberType) {
		return new ArrayList<>(roleMemberRepo.findByRoleGuidAndMemberTypeOrderBySortNo(roleGuid, memberType));
	}

	@Override
	public List<RoleMember> getMembers(String roleGuid) {
		return new ArrayList<>(roleMemberRepo.findByRoleGuidOrderBySortNo(roleGuid));
	}

	@Override
	public List<RoleMember> getMutexMembersByType(String roleGuid, int memberType, int mutexType, Boolean triRightSeparation) {
		// A null triRightSeparation is treated as false.
		return new ArrayList<>(roleMemberRepo.findMutexMembers(roleGuid, memberType, mutexType, Boolean.TRUE.equals(triRightSeparation)));
	}

	/**
	 * roleTypes 不为空时只保留这些类型的成员角色
	 */
	@Override
	public List<RoleMember> getMembersByType(Collection<String> roleGuids, Integer memberType, Collection<Integer> roleTypes) {
		// An empty or null roleGuids returns an empty list without querying.
		if (CollectionUtil.isEmpty(roleGuids)) {
			return new ArrayList<>();
		}
		// With no role types the type filter is skipped and a plain derived finder is used.
		if (CollectionUtil.isEmpty(roleTypes)) {
			return new ArrayList<>(roleMemberRepo.findByRoleGuidInAndMemberType(roleGuids, memberType));
		}
		return new ArrayList<>(roleMemberRepo.findMembersOfRoleTypes(roleGuids, memberType, roleTypes));
	}

	@Override
	public RoleMemberEntity getByRoleAndMember(String roleGuid, Integer memberType, String memberGuid) {
		// The argument order differs from getEntity, which takes memberGuid before memberType.
		return getEntity(roleGuid, memberGuid, memberType);
	}

	@Override
	public List<RoleMember> getByRolesAndMember(Collection<String> roleGuids, Integer memberType, String memberGuid) {
		return new ArrayList<>(roleMemberRepo.findByRoleGuidInAndMemberTypeAndMemberGuid(roleGuids, memberType, memberGuid));
	}

	@Override
	public void deleteRolesFromMember(Collection<String> roleGuids, Integer memberType, String memberGuid) {
		roleMemberRepo.deleteByRoleGuidInAndMemberTypeAndMemberGuid(roleGuids, memberType, memberGuid);
	}

	/**
	 * 按现有顺序重新编号为 1..n
	 */
	@Override
	public void changeMemberSort(String roleGuid, Integer memberType) {
		// Closes gaps left by deletions, e.g. sortNos 1, 4, 7 become 1, 2, 3.
		renumber(roleMemberRepo.findByRoleGuidAndMemberTypeOrderBySortNo(roleGuid, memberType));
	}

	/**
	 * 将成员移到 sortNo 处，其余成员顺延
	 */
	@Override
	public void changeMemberSort(String roleGuid, Integer memberType, String memberGuid, Integer sortNo) {
		List<RoleMemberEntity> members = roleMemberRepo.findByRoleGuidAndMemberTypeOrderBySortNo(roleGuid, memberType);
		RoleMemberEntity member = EntityUtil.find(members, "memberGuid", memberGuid);
		// When find yields no member that is in the list, remove returns false and the list is
		// only renumbered.
		if (members.remove(member)) {
			// sortNo is clamped into 1..size+1 of the shortened list; e.g. with four members,
			// sortNo 9 moves the member to the end and 0 moves it to the front. sortNo must not be
			// null, since Math.max unboxes it.
			members.add(Math.min(Math.max(sortNo, 1), members.size() + 1) - 1, member);
		}
		renumber(members);
	}

	void renumber(List<RoleMemberEntity> members) {
		// List positions become sortNos starting at 1, and the whole list is saved in one call.
		for (int i = 0; i < members.size(); i++) {
			members.get(i).setSortNo(i + 1);
		}
		save(members);
	}

	@Override
	public Collection<Integer> getTypes(Collection<Integer> types) {
		// Empty or null means both member types, users and roles.
		return CollectionUtil.isEmpty(types) ? Arrays.asList(1, 2) : types;
	}

	@Override
	public Integer genSortNo(String roleGuid, Integer memberType) {
		Integer max = roleMemberRepo.findMaxSortNo(roleGuid, memberType);
		// With no members yet the result is 1; otherwise it is one past the current highest, e.g.
		// a max of 5 gives 6.
		return max == null ? 1 : max + 1;
	}

	@Override
	public RoleMemberEntity getEntity(String roleGuid, String memberGuid, Integer memberType) {
		return roleMemberRepo.findByRoleGuidAndMemberGuidAndMemberType(roleGuid, memberGuid, memberType);
	}

	@Override
	public List<Role> getRoleOfMember(Collection<String> memberGuids, List<Integer> roleTypes) {
		List<Role> roles = new ArrayList<>(roleMemberRepo.findRolesOfMembers(memberGuids));
		// A null or empty roleTypes keeps every role found.
		if (CollectionUtil.isNotEmpty(roleTypes)) {
			roles.removeIf(role -> !roleTypes.contains(role.getRoleType()));
		}
		return roles;
	}

	@Override
	public List<String> getRolesHasMember() {
		return roleMemberRepo.findRoleGuids();
	}

	@Override
	public int countByRoleGuid(String guid) {
		// The long count is narrowed to int.
		return (int) roleMemberRepo.countByRoleGuid(guid);
	}

	@Override
	public List<RoleMember> getByMemberGuid(String memberGuid) {
		return new ArrayList<>(roleMemberRepo.findByMemberGuid(memberGuid));
	}

	@Override
	public List<User> getUserByRoleMutexNot(List<Integer> mutexTypes) {
		return new ArrayList<>(roleMemberRepo.findUsersOfRoleMutexIn(mutexTypes));
	}

	@Override
	public void deleteByMembereGuid(String memberGuid) {
		roleMemberRepo.deleteByMemberGuid(memberGuid);
	}

	@Override
	public Collection<RoleMember> getByMemberGuidIn(Collection<String> memberGuids) {
		return new ArrayList<>(roleMemberRepo.findByMemberGuidIn(memberGuids));
	}

	@Override
	public boolean existsByRoleGuidAndMemberGuid(String roleGuid, String memberGuid) {
		return roleMemberRepo.existsByRoleGuidAndMemberGuid(roleGuid, memberGuid);
	}
}
