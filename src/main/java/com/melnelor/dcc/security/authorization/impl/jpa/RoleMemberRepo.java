/*
 * Spring Data repository over role memberships, keyed by role guid, member guid and member type.
 * Derived queries cover lookups, counts and deletes, and JPQL queries join memberships to
 * RoleEntity to filter by role type or mutex type.
 */
package com.melnelor.dcc.security.authorization.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.dcc.security.account.entity.UserEntity;

import java.util.Collection;
import java.util.List;

import org.springframework.data.jpa.repository.Query;

public interface RoleMemberRepo extends GuidCrudRepository<RoleMemberEntity, Integer> {
	List<RoleMemberEntity> findByRoleGuidOrderBySortNo(String roleGuid);

	List<RoleMemberEntity> findByRoleGuidAndMemberTypeOrderBySortNo(String roleGuid, Integer memberType);

	List<RoleMemberEntity> findByRoleGuidInAndMemberType(Collection<String> roleGuids, Integer memberType);

	/**
	 * Joins each membership to the role whose guid equals its member guid, so only members that
	 * are themselves roles of the given role types come back.
	 */
	@Query("select m from RoleMemberEntity m, RoleEntity r where m.roleGuid in ?1 and m.memberType = ?2 and r.guid = m.memberGuid and r.roleType in ?3")
	List<RoleMemberEntity> findMembersOfRoleTypes(Collection<String> roleGuids, Integer memberType, Collection<Integer> roleTypes);

	/** 角色的成员，三权分立时加上互斥类型为 1-3 中其余两种的角色的成员 */
	@Query("select m from RoleMemberEntity m where m.memberType = ?2 and (m.roleGuid = ?1 or ?4 = true and m.roleGuid in "
			+ "(select r.guid from RoleEntity r where r.mutexType in (1, 2, 3) and r.mutexType <> ?3))")
	List<RoleMemberEntity> findMutexMembers(String roleGuid, int memberType, int mutexType, boolean triRightSeparation);

	RoleMemberEntity findByRoleGuidAndMemberGuidAndMemberType(String roleGuid, String memberGuid, Integer memberType);

	List<RoleMemberEntity> findByRoleGuidInAndMemberTypeAndMemberGuid(Collection<String> roleGuids, Integer memberType, String memberGuid);

	/**
	 * Returns null rather than zero when the role has no members of that type, because max over no
	 * rows is null in JPQL.
	 */
	@Query("select max(m.sortNo) from RoleMemberEntity m where m.roleGuid = ?1 and m.memberType = ?2")
	Integer findMaxSortNo(String roleGuid, Integer memberType);

	/**
	 * Matches on member guid alone, whatever the member type, and distinct drops a role reached
	 * through several of the given members.
	 */
	@Query("select distinct r from RoleEntity r, RoleMemberEntity m where r.guid = m.roleGuid and m.memberGuid in ?1")
	List<RoleEntity> findRolesOfMembers(Collection<String> memberGuids);

	@Query("select distinct m.roleGuid from RoleMemberEntity m")
	List<String> findRoleGuids();

	/**
	 * Only memberships with member type 1 are matched against user guids, and only in roles whose
	 * mutex type is in the given set.
	 */
	@Query("select u from UserEntity u where u.guid in (select m.memberGuid from RoleMemberEntity m, RoleEntity r "
			+ "where m.roleGuid = r.guid and m.memberType = 1 and r.mutexType in ?1)")
	List<UserEntity> findUsersOfRoleMutexIn(Collection<Integer> mutexTypes);

	long countByRoleGuid(String roleGuid);

	List<RoleMemberEntity> findByMemberGuid(String memberGuid);

	List<RoleMemberEntity> findByMemberGuidIn(Collection<String> memberGuids);

	boolean existsByRoleGuidAndMemberGuid(String roleGuid, String memberGuid);

	/**
	 * Deletes matching memberships of every member type for the given role.
	 */
	void deleteByRoleGuidAndMemberGuidIn(String roleGuid, Collection<String> memberGuids);

	void deleteByRoleGuidInAndMemberTypeAndMemberGuid(Collection<String> roleGuids, Integer memberType, String memberGuid);

	void deleteByMemberGuid(String memberGuid);
}
