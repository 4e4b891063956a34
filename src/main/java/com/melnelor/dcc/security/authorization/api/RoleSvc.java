/*
 * Declares the role service contract. Query methods resolve users, member roles, orgs or guids
 * reached from roles given by guid or name, optionally recursively and filtered by Integer type
 * lists. Other methods add or remove members, create, delete and duplicate roles, and page through
 * candidates with Spring Data Page.
 */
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
	/**
	 * rolesOrRoleGuids is a raw Collection, so the compiler checks neither its element type nor
	 * whether it mixes Role objects and guid strings; this form has no recursive flag or child
	 * role type filter, unlike the three-argument overload.
	 */
	List<User> getUsersOfRole(Collection rolesOrRoleGuids);

	List<String> getUserGuidsOfRole(Collection rolesOrRoleGuids, boolean recursive, List<Integer> childRoleTypes);

	List<User> getUsersOfRole(Collection rolesOrRoleGuids, boolean recursive, List<Integer> childRoleTypes);

	/**
	 * Returns a raw List, whose elements are seen as Object, while the generic overload below
	 * returns List<Role>.
	 */
	List getRolesOfRole(Collection rolesOrRoleGuids);

	<T> List<Role> getRolesOfRole(Collection<T> roleGuids, boolean recursive, List<Integer> childRoleTypes);

	/**
	 * Returns guid strings, while getMembersOfRoleByType takes the same arguments and returns a
	 * raw List.
	 */
	List<String> getMemberGuidsOfRoleByType(Integer memberType, Collection<String> roleGuids,
			Collection<Integer> roleTypes);

	List getMembersOfRoleByType(Integer memberType, Collection<String> roleGuids,
			Collection<Integer> roleTypes);

    List<User> getUsersOfRoleByName(String roleName, Collection<String> withinRoleGuids, boolean recursive, List<Integer> roleTypes);

    List<String> getUserGuidsOfRoleByName(String roleName, Collection<String> withinRoleGuids, boolean recursive, List<Integer> roleTypes);

    List<Role> getRolesOfRoleByGuid(String roleGuid, Collection<String> withinRoleGuids, boolean recursive, List<Integer> roleTypes);

    List<Role> getRolesOfRoleByName(String roleName, Collection<String> withinRoleGuids, boolean recursive, List<Integer> roleTypes);

    List<User> getUsersOfRoleByGuid(String roleGuid, Collection<String> withinRoleGuids, boolean recursive, List<Integer> roleTypes);

    List<User> getUsersOfRoleByNameAndOrgByIds(String roleName, Collection<String> withinRoleGuids, boolean recursive, Collection<Integer> orgIds, List<Integer> roleTypes);

    List<User> getUsersOfRoleByNameAndMemberRoleByName(String roleName, Collection<String> withinRoleGuids, boolean recursive, String memberRoleName, List<Integer> roleTypes);

    List<Org> getOrgsOfRoleByGuids(Collection<String> roleGuids, boolean recursive, List<Integer> orgTypes);

    List<Org> getOrgsOfRoleByGuidsAndUserId(Collection<String> roleGuids, boolean recursive, Integer userId, List<Integer> orgTypes);

    List<Org> getOrgsOfRoleByNameAndOrgById(String roleName, Collection<String> withinRoleGuids, Integer orgId, boolean orgRecursive);

    List<Org> getOrgsOfRoleByName(List<String> roleNames, boolean recursive, List<Integer> orgTypes);

    /**
     * The four isUserInRole methods pair a role guid or role name with either a user guid string
     * or a User object.
     */
    boolean isUserInRoleByGuid(String roleGuid, String userGuid);

    boolean isUserInRoleByGuid(String roleGuid, User user);

    boolean isUserInRoleByName(String roleName, String userGuid);

    boolean isUserInRoleByName(String roleName, User user);

    void addMembersToRole(String roleGuid, Integer memberType, Collection<String> memberGuids);

    void addRolesToMember(Collection<String> roleGuids, Integer memberType, String memberGuid);

    List<Role> getRolesOfOrgByIds(Collection<Integer> orgIds, Collection<String> withinRoleGuids, boolean recursive);

    /**
     * memberId is typed Object here but Integer in both getRolesOfMemberById overloads, so any
     * reference compiles against this method.
     */
    List<Role> getRoleOfMemberById(Integer memberType, Object memberId, boolean recursive, List<Integer> roleTypes);

    List<Role> getRolesOfMemberById(Integer memberType, Integer memberId, String roleName, List<Integer> roleTypes);

    List<Role> getRolesOfMemberById(Integer memberType, Integer memberId, Collection<String> withinRoleGuids, Collection<String> withoutRoleGuids, boolean recursive, List<Integer> roleTypes);

    /**
     * pageIndex and pageSize are boxed Integer, so null compiles; the returned Page is raw, unlike
     * the Page<Role> and Page<OrgUserDTO> of the other paged lookups.
     */
    Page getRoleChildPrepare(Integer pageIndex, Integer pageSize, String roleGuid, String searchContent, int memberType, List<Integer> roleTypes, String realmGuid);

    void deleteRoleByGuid(String roleGuid);

    void deleteRolesByGuids(List<String> roleGuids);

    RoleDTO addRole(RoleDTO dto);

	Page<Role> prepareBelongings(Integer pageIndex, Integer pageSize, String searchContent,
			String realmGuid, String memberGuid, List<Integer> roleTypes);

	Page<OrgUserDTO> getRoleStationPrepare(Integer pageIndex,Integer pageSize,String realmGuid,String roleGuid,String searchContent);

	void addUserToStationRole(String roleGuid, List<String> orgUserGuids);

	void deleteUserofStationRole(String roleGuid, List<String> userGuids);

    /**
     * The duplicate overloads take different parameter sets: this one has memberSystem,
     * memberStation, allowCrossRealm and newRealmGuid, the other a dupRoleTypes list and
     * ifCreateNewMember; both take ifDupUser and ifDupAuth and return Role.
     */
    Role duplicate(String roleGuid, boolean memberSystem, boolean memberStation, boolean ifDupUser, boolean ifDupAuth, boolean allowCrossRealm, String newRealmGuid);

	Role duplicate(String roleGuid, List<Integer> dupRoleTypes, boolean ifCreateNewMember, boolean ifDupUser, boolean ifDupAuth);
}
