/*
 * Domain contract for access-control entries: generic CRUD over AceEntity plus lookup by subject
 * guids.
 */
package com.melnelor.dcc.security.authorization.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dcc.security.api.authorization.Ace;
import com.melnelor.dcc.security.authorization.impl.jpa.AceEntity;

import java.util.Collection;
import java.util.List;

public interface AceDmn extends GenericDmn<AceEntity, Integer> {
	List<Ace> getBySubjectGuids(Collection<String> subjectGuids);
}
