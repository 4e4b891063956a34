/*
 * Service contract linking users to organizations and to the station roles they hold inside those
 * organizations.
 */
package com.melnelor.dcc.security.account.service;

import com.melnelor.dcc.security.api.account.Org;
import com.melnelor.dcc.security.api.account.OrgUser;
import com.melnelor.dcc.security.api.authorization.Role;

import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface OrgUserSvc {
	/** 这些组织及其下级组织（层级同 OrgDapSvc.getChildren）中的用户 */
	List<String> getUserGuidsByOrg(Collection<Integer> orgIds, int level, boolean includeSelf);

	/** 有人担任这些岗位角色的组织，orgTypes 不为空时只保留这些类型 */
	List<Org> getOrgByRoles(Collection<String> roleGuids, List<Integer> orgTypes);

	/**
	 * Like getOrgByRoles, but limited to links of the user with this id.
	 */
	List<Org> getOrgByRolesAndUserId(Collection<String> roleGuids, Integer userId, List<Integer> orgTypes);

	/** 这些组织中担任的岗位角色 */
	List<Role> getRoleOfOrgByOrgId(Collection<Integer> orgIds);

	/**
	 * Pages through realm users' org links that are candidates for the given station role,
	 * filtered by name.
	 */
	Page<OrgUser> prepareStationUserMember(Pageable pageable, String realmGuid, String roleGuid, String searchContent);

	/**
	 * Gives the user the role in the org, reusing or creating a link.
	 */
	void addUserToStationRole(String orgGuid, String userGuid, String roleGuid);

	/**
	 * Takes the role away from these users while keeping their org links.
	 */
	void deleteStationRoles(String roleGuid, Collection<String> userGuids);
}
