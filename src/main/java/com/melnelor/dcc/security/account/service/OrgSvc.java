/*
 * Service contract for organizations: generic CRUD over OrgEntity keyed by integer id.
 */
package com.melnelor.dcc.security.account.service;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dcc.security.account.entity.OrgEntity;

public interface OrgSvc extends GenericDmn<OrgEntity, Integer> {
}
