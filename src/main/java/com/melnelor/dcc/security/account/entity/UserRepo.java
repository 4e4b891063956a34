/*
 * Spring Data repository for users; both finders filter on the state column, and the second also
 * excludes the given guids.
 */
package com.melnelor.dcc.security.account.entity;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.Collection;
import java.util.List;

public interface UserRepo extends GuidCrudRepository<UserEntity, Integer> {
	List<UserEntity> findByState(Integer state);

	List<UserEntity> findByGuidNotInAndState(Collection<String> guids, Integer state);
}
