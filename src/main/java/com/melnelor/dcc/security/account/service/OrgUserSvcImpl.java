/*
 * Implements the org-user service over the link repository and hands tree walks to OrgDapSvc, user
 * lookups to UserSvc, org lookups to OrgSvc and role lookups to RoleDmn. Most queries turn ids
 * into guids, fetch the matching link rows, then pull one guid column out of them to load orgs or
 * roles. The station-role methods set or clear roleGuid on link rows, so a user's membership in an
 * org outlives losing a role.
 */
package com.melnelor.dcc.security.account.service;

import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.bdf.util.base.CollectionUtil;
import com.melnelor.dcc.security.account.api.OrgUserDmn;
import com.melnelor.dcc.security.account.dap.service.OrgDapSvc;
import com.melnelor.dcc.security.account.entity.OrgRepo;
import com.melnelor.dcc.security.account.entity.OrgUserEntity;
import com.melnelor.dcc.security.account.entity.OrgUserRepo;
import com.melnelor.dcc.security.api.account.Org;
import com.melnelor.dcc.security.api.account.OrgUser;
import com.melnelor.dcc.security.api.authorization.Role;
import com.melnelor.dcc.security.authorization.api.RoleDmn;
import com.melnelor.dcc.security.util.EntityUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class OrgUserSvcImpl extends GenericDmnImpl<OrgUserEntity, Integer> implements OrgUserSvc, OrgUserDmn {
	@Autowired
	OrgUserRepo orgUserRepo;

	@Autowired
	OrgRepo orgRepo;

	@Autowired
	OrgSvc orgSvc;

	@Autowired
	OrgDapSvc orgDapSvc;

	@Autowired
	UserSvc userSvc;

	@Autowired
	RoleDmn roleDmn;

	@Override
	public String getEntityName() {
		return "组织用户";
	}

	@Override
	public GuidCrudRepository<OrgUserEntity, Integer> getRepository() {
		return orgUserRepo;
	}

	@Override
	public List<String> getUserGuidsByOrg(Collection<Integer> orgIds, int level, boolean includeSelf) {
		List<String> userGuids = new ArrayList<>();
		// Each org id is walked on its own, so overlapping subtrees or a user with several links
		// give the same user guid more than once; the list is not deduplicated.
		for (Integer orgId : orgIds) {
			List<Org> orgs = orgDapSvc.getChildren(orgId, level, includeSelf, null);
			List<OrgUserEntity> orgUsers = orgUserRepo.findByOrgGuidIn(BeanHelper.copyPropertyToList(orgs, String.class, "guid"));
			userGuids.addAll(BeanHelper.copyPropertyToList(orgUsers, String.class, "userGuid"));
		}
		return userGuids;
	}

	@Override
	public List<Org> getOrgByRoles(Collection<String> roleGuids, List<Integer> orgTypes) {
		return orgsOf(orgUserRepo.findByRoleGuidIn(roleGuids), orgTypes);
	}

	@Override
	public List<Org> getOrgByRolesAndUserId(Collection<String> roleGuids, Integer userId, List<Integer> orgTypes) {
		// The user is loaded by id only to get the guid that link rows store.
		return orgsOf(orgUserRepo.findByRoleGuidInAndUserGuid(roleGuids, userSvc.loadById(userId).getGuid()), orgTypes);
	}

	/** 组织用户所在的组织，orgTypes 不为空时只保留这些类型 */
	List<Org> orgsOf(List<OrgUserEntity> orgUsers, List<Integer> orgTypes) {
		// Each link contributes its org guid, and the orgs are then loaded by guid through OrgSvc.
		List<Org> orgs = orgSvc.findByGuids(BeanHelper.copyPropertyToList(orgUsers, String.class, "orgGuid"));
		if (CollectionUtil.isNotEmpty(orgTypes)) {
			orgs.removeIf(org -> !orgTypes.contains(org.getOrgType()));
		}
		return orgs;
	}

	@Override
	public List<Role> getRoleOfOrgByOrgId(Collection<Integer> orgIds) {
		// Ids become guids first because link rows reference orgs by guid; each link row then
		// contributes its roleGuid.
		List<String> orgGuids = BeanHelper.copyPropertyToList(orgRepo.findAllById(orgIds), String.class, "guid");
		return roleDmn.findByGuids(BeanHelper.copyPropertyToList(orgUserRepo.findByOrgGuidIn(orgGuids), String.class, "roleGuid"));
	}

	@Override
	public Page<OrgUser> prepareStationUserMember(Pageable pageable, String realmGuid, String roleGuid, String searchContent) {
		// Wraps the text for a contains match, e.g. "li" becomes "%li%"; a null search becomes
		// "%%", which matches every user. Any % or _ typed by the user also acts as a wildcard.
		String search = "%" + StringUtils.defaultString(searchContent) + "%";
		return orgUserRepo.findStationCandidates(realmGuid, roleGuid, search, pageable).map(OrgUser.class::cast);
	}

	/**
	 * 该组织中此人已有的未担任岗位的记录改为担任此岗位，否则新增一条记录
	 */
	@Override
	public void addUserToStationRole(String orgGuid, String userGuid, String roleGuid) {
		List<OrgUserEntity> orgUsers = orgUserRepo.findByOrgGuidAndUserGuid(orgGuid, userGuid);
		// When a link for this org, user and role already exists nothing is saved, so repeated
		// calls add no duplicate.
		if (EntityUtil.find(orgUsers, "roleGuid", roleGuid) == null) {
			// A link with no role is reused before a new row is created, so a plain member who
			// gains the role keeps a single row.
			OrgUserEntity orgUser = EntityUtil.find(orgUsers, "roleGuid", null);
			if (orgUser == null) {
				orgUser = new OrgUserEntity();
				orgUser.setOrgGuid(orgGuid);
				orgUser.setUserGuid(userGuid);
			}
			orgUser.setRoleGuid(roleGuid);
			save(orgUser);
		}
	}

	@Override
	public void deleteStationRoles(String roleGuid, Collection<String> userGuids) {
		for (OrgUserEntity orgUser : orgUserRepo.findByRoleGuidAndUserGuidIn(roleGuid, userGuids)) {
			// Only the role is cleared; the link row stays, so the user remains a member of the
			// org.
			orgUser.setRoleGuid(null);
		}
	}
}
