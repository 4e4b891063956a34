/*
 * Declares operations over role membership stored as RoleMemberEntity, extending GenericDmn with
 * Integer as its second type argument. Most methods address a membership by role guid string,
 * member guid string and Integer member type, and return either the entity or the RoleMember API
 * type.
 */
package com.melnelor.dcc.security.authorization.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.authorization.Role;
import com.melnelor.dcc.security.api.authorization.RoleMember;
import com.melnelor.dcc.security.authorization.impl.jpa.RoleMemberEntity;

import java.util.Collection;
import java.util.List;

public interface RoleMemberDmn extends GenericDmn<RoleMemberEntity, Integer> {
	void checkMemberType(Integer memberType);

	void deleteMembersFromRole(String roleGuid, Collection<String> memberGuids);

	List<RoleMember> getMembersByType(String roleGuid, Integer memberType);

	List<RoleMember> getMembers(String roleGuid);

	/**
	 * memberType and mutexType are primitive int here, unlike the Integer member types elsewhere,
	 * so passing a null Integer unboxes and throws NullPointerException; triRightSeparation stays
	 * boxed and may be null.
	 */
	List<RoleMember> getMutexMembersByType(String roleGuid, int memberType, int mutexType, Boolean triRightSeparation);

	List<RoleMember> getMembersByType(Collection<String> roleGuids, Integer memberType, Collection<Integer> roleTypes);

	RoleMemberEntity getByRoleAndMember(String roleGuid, Integer memberType, String memberGuid);

	List<RoleMember> getByRolesAndMember(Collection<String> roleGuids, Integer memberType, String memberGuid);

	void deleteRolesFromMember(Collection<String> roleGuids, Integer memberType, String memberGuid);

	void changeMemberSort(String roleGuid, Integer memberType);

	void changeMemberSort(String roleGuid, Integer memberType, String memberGuid, Integer sortNo);

	Collection<Integer> getTypes(Collection<Integer> types);

	Integer genSortNo(String roleGuid, Integer memberType);

	/**
	 * Takes the same three values as getByRoleAndMember but in the order role guid, member guid,
	 * member type, so the String arguments must not be carried over positionally between the two.
	 */
	RoleMemberEntity getEntity(String roleGuid, String memberGuid, Integer memberType);

	List<Role> getRoleOfMember(Collection<String> memberGuids, List<Integer> roleTypes);

	List<String> getRolesHasMember();

	int countByRoleGuid(String guid);

	List<RoleMember> getByMemberGuid(String memberGuid);

	List<User> getUserByRoleMutexNot(List<Integer> mutexTypes);

	void deleteByMembereGuid(String memberGuid);

	Collection<RoleMember> getByMemberGuidIn(Collection<String> memberGuids);

	boolean existsByRoleGuidAndMemberGuid(String roleGuid, String memberGuid);
}
