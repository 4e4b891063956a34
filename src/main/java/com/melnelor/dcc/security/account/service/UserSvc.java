/*
 * Service contract for users: generic CRUD over UserEntity plus lookups by state.
 */
package com.melnelor.dcc.security.account.service;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dcc.security.account.entity.UserEntity;
import com.melnelor.dcc.security.api.account.User;

import java.util.Collection;
import java.util.List;

public interface UserSvc extends GenericDmn<UserEntity, Integer> {
	/** 状态为 1 的正常用户 */
	List<User> findNormal();

	/**
	 * Users in this state whose guid is not in the given collection.
	 */
	List<User> findByGuidNotInAndState(Collection<String> guids, Integer state);
}
