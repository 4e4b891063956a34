/*
 * Organization service that gives the generic CRUD base its repository and display name, and walks
 * the org tree for OrgDapSvc. The walk loads the start org, then asks the repository for the
 * children of the previous level one level at a time, and filters by type at the end.
 */
package com.melnelor.dcc.security.account.service;

import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dcc.security.account.dap.service.OrgDapSvc;
import com.melnelor.dcc.security.account.entity.OrgEntity;
import com.melnelor.dcc.security.account.entity.OrgRepo;
import com.melnelor.dcc.security.api.account.Org;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrgSvcImpl extends GenericDmnImpl<OrgEntity, Integer> implements OrgSvc, OrgDapSvc {
	@Autowired
	OrgRepo orgRepo;

	@Override
	public String getEntityName() {
		return "组织";
	}

	@Override
	public GuidCrudRepository<OrgEntity, Integer> getRepository() {
		return orgRepo;
	}

	@Override
	public List<Org> getChildren(Integer orgId, int level, boolean includeSelf, Integer orgType) {
		List<OrgEntity> levelOrgs = Collections.singletonList(loadById(orgId));
		// Copied into an ArrayList because the singleton list cannot take the later addAll.
		List<OrgEntity> all = new ArrayList<>(includeSelf ? levelOrgs : Collections.emptyList());
		// Breadth-first walk: with level 2 it fetches children at depth 1 and grandchildren at
		// depth 2, then stops; with level 0 it stops only when a level comes back empty.
		for (int depth = 1; !levelOrgs.isEmpty() && (level == 0 || depth <= level); depth++) {
			levelOrgs = orgRepo.findByParentIdIn(BeanHelper.copyPropertyToList(levelOrgs, Integer.class, "id"));
			all.addAll(levelOrgs);
		}
		List<Org> orgs = new ArrayList<>();
		for (Org org : all) {
			// When orgType is given, an org whose type is null is dropped.
			if (orgType == null || orgType.equals(org.getOrgType())) {
				orgs.add(org);
			}
		}
		return orgs;
	}
}
