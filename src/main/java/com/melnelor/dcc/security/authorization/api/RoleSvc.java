package com.melnelor.dcc.security.authorization.api;

import com.melnelor.dcc.security.api.account.Org;
import com.melnelor.dcc.security.api.account.OrgUserDTO;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.authorization.Role;
import com.melnelor.dcc.security.api.authorization.RoleDTO;

import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Page;

public interface RoleSvc {
	List<User> getUsersOfRole(Collection roleGuids);

	List<String> getUserGuidsOfRole(Collection roleGuids, boolean includeChildren, List<Integer> memberTypes);

	List<User> getUsersOfRole(Collection roleGuids, boolean includeChildren, List<Integer> memberTypes);

	List getRolesOfRole(Collection roleGuids);

	<T> List<Role> getRolesOfRole(Collection<T> roleGuids, boolean includeChildren, List<Integer> memberTypes);

	List<String> getMemberGuidsOfRoleByType(Integer memberType, Collection<String> roleGuids,
			Collection<Integer> memberTypeMember);

	List getMembersOfRoleByType(Integer memberType, Collection<String> roleGuids,
			Collection<Integer> memberTypeMember);

    List<User> getUsersOfRoleByName(String roleName, Collection<String> guids, boolean inherit, List<Integer> memberTypes);

    List<String> getUserGuidsOfRoleByName(String roleName, Collection<String> realmGuids, boolean inherit, List<Integer> memberTypes);

    List<Role> getRolesOfRoleByGuid(String roleGuid, Collection<String> realmGuids, boolean strict, List<Integer> memberTypes);

    List<Role> getRolesOfRoleByName(String roleName, Collection<String> realmGuids, boolean strict, List<Integer> memberTypes);

    List<User> getUsersOfRoleByGuid(String roleGuid, Collection<String> realmGuids, boolean inherit, List<Integer> memberTypes);

    List<User> getUsersOfRoleByNameAndOrgByIds(String roleName, Collection<String> realmGuids, boolean inherit, Collection<Integer> orgIds, List<Integer> memberTypes);

    List<User> getUsersOfRoleByNameAndMemberRoleByName(String roleName, Collection<String> realmGuids, boolean inherit, String memberRoleName, List<Integer> memberTypes);

    List<Org> getOrgsOfRoleByGuids(Collection<String> roleGuids, boolean inherit, List<Integer> memberTypes);

    List<Org> getOrgsOfRoleByGuidsAndUserId(Collection<String> roleGuids, boolean inherit, Integer userId, List<Integer> memberTypes);

    List<Org> getOrgsOfRoleByNameAndOrgById(String roleName, Collection<String> realmGuids, Integer orgId, boolean inherit);

    List<Org> getOrgsOfRoleByName(List<String> roleNames, boolean inherit, List<Integer> memberTypes);

    boolean isUserInRoleByGuid(String roleGuid, String userGuid);

    boolean isUserInRoleByGuid(String roleGuid, User user);

    boolean isUserInRoleByName(String roleName, String userGuid);

    boolean isUserInRoleByName(String roleName, User user);

    void addMembersToRole(String roleName, Integer memberType, Collection<String> memberGuid);

    void addRolesToMember(Collection<String> roleGuids, Integer memberType, String memberGuid);

    List<Role> getRolesOfOrgByIds(Collection<Integer> orgIds, Collection<String> realmGuids, boolean inherit);

    List<Role> getRoleOfMemberById(Integer memberId, Object memberType, boolean standardRealmUserSID, List<Integer> memberTypes);

    List<Role> getRolesOfMemberById(Integer memberId, Integer memberTypeId, String currentRealmGuid, List<Integer> memberTypes);

    List<Role> getRolesOfMemberById(Integer memberId, Integer memberTypeUser, Collection<String> realmGuid, Collection<String> currentRealmGuid, boolean inherit, List<Integer> memberTypes2);

    Page getRoleChildPrepare(Integer pageIndex, Integer pageSize, String sortBy, String realRole, int parentId, List<Integer> memberTypes, String realmGuid);

    void deleteRoleByGuid(String roleGuid);

    void deleteRolesByGuids(List<String> roleGuids);

    RoleDTO addRole(RoleDTO roleDTO);

	Page<Role> prepareBelongings(Integer pageNo, Integer count, String sortField,
			String sortDirection, String roleGuid, List<Integer> realmIds);

	Page<OrgUserDTO> getRoleStationPrepare(Integer pageIndex,Integer pageSize,String sortBy,String roleGuid,String userName);

	void addUserToStationRole(String roleGuid, List<String> userGuid);

	void deleteUserofStationRole(String roleGuid, List<String> userGuids);

    Role duplicate(String roleGuid, boolean includeMembers, boolean includeChildren, boolean includeOrgs, boolean includeUsers, boolean includeStations, String parentGuid);

	Role duplicate(String realm, List<Integer> memberTypes, boolean includeMembers, boolean includeChildren, boolean includeOrgs);
}
