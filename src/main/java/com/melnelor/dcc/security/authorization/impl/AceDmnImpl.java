/*
 * Access-control entry service that gives the generic CRUD base its repository and display name,
 * and serves both AceDmn and AceSvc from one bean over AceRepo.
 */
package com.melnelor.dcc.security.authorization.impl;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dcc.security.api.authorization.Ace;
import com.melnelor.dcc.security.authorization.api.AceDmn;
import com.melnelor.dcc.security.authorization.api.AceSvc;
import com.melnelor.dcc.security.authorization.impl.jpa.AceEntity;
import com.melnelor.dcc.security.authorization.impl.jpa.AceRepo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AceDmnImpl extends GenericDmnImpl<AceEntity, Integer> implements AceDmn, AceSvc {
	@Autowired
	AceRepo aceRepo;

	@Override
	public String getEntityName() {
		return "授权";
	}

	@Override
	public GuidCrudRepository<AceEntity, Integer> getRepository() {
		return aceRepo;
	}

	@Override
	public List<Ace> getBySubjectGuids(Collection<String> subjectGuids) {
		// Copied into an ArrayList to widen AceEntity results to a List of Ace.
		return new ArrayList<>(aceRepo.findBySubjectGuidIn(subjectGuids));
	}

	@Override
	public void revokeBySubject(String subjectGuid) {
		// Deletes every entry whose subjectGuid matches, in one derived delete.
		aceRepo.deleteBySubjectGuid(subjectGuid);
	}
}
