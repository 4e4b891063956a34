/*
 * Spring Data repository for access-control entries, queried and deleted by subject guid through
 * derived methods.
 */
package com.melnelor.dcc.security.authorization.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.Collection;
import java.util.List;

public interface AceRepo extends GuidCrudRepository<AceEntity, Integer> {
	List<AceEntity> findBySubjectGuidIn(Collection<String> subjectGuids);

	void deleteBySubjectGuid(String subjectGuid);
}
