/*
 * Spring Data repository for org-user links, each tying a user guid to an org guid and optionally
 * a role guid. The derived finders filter on those guids. findStationCandidates joins each link to
 * its user and keeps users of one realm. It drops any link whose org and user already hold the
 * given role in some row, then matches the pattern against user name or login name, so callers
 * supply the LIKE wildcards.
 */
package com.melnelor.dcc.security.account.entity;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;

public interface OrgUserRepo extends GuidCrudRepository<OrgUserEntity, Integer> {
	List<OrgUserEntity> findByOrgGuidIn(Collection<String> orgGuids);

	List<OrgUserEntity> findByRoleGuidIn(Collection<String> roleGuids);

	List<OrgUserEntity> findByRoleGuidInAndUserGuid(Collection<String> roleGuids, String userGuid);

	/**
	 * Several rows can match, one for each role the user holds in that org.
	 */
	List<OrgUserEntity> findByOrgGuidAndUserGuid(String orgGuid, String userGuid);

	List<OrgUserEntity> findByRoleGuidAndUserGuidIn(String roleGuid, Collection<String> userGuids);

	/** 用户属于该租户、且在该组织中未担任该岗位的组织用户，用户名或登录名包含 search */
	@Query("select ou from OrgUserEntity ou, UserEntity u where ou.userGuid = u.guid and u.realmGuid = ?1"
			+ " and not exists (select h from OrgUserEntity h where h.orgGuid = ou.orgGuid and h.userGuid = ou.userGuid and h.roleGuid = ?2)"
			+ " and (u.userName like ?3 or u.loginName like ?3)")
	Page<OrgUserEntity> findStationCandidates(String realmGuid, String roleGuid, String search, Pageable pageable);
}
