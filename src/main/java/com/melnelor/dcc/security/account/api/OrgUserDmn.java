/*
 * Domain contract for org-user link records: generic CRUD over OrgUserEntity keyed by integer id.
 */
package com.melnelor.dcc.security.account.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dcc.security.account.entity.OrgUserEntity;

public interface OrgUserDmn extends GenericDmn<OrgUserEntity, Integer> {
}
