package com.melnelor.dcc.security.account.dap.service;

import com.melnelor.dcc.security.api.account.Org;

import java.util.List;

public interface OrgDapSvc {
	/**
	 * 组织的下级组织，向下 level 层（0 为全部层级），includeSelf 时含本组织，orgType 为 null 时不限类型
	 */
	List<Org> getChildren(Integer orgId, int level, boolean includeSelf, Integer orgType);
}
