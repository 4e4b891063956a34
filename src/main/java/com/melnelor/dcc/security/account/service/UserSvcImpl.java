/*
 * User service that gives the generic CRUD base UserRepo and its display name, and answers state
 * queries through the repository's derived finders.
 */
package com.melnelor.dcc.security.account.service;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dcc.security.account.entity.UserEntity;
import com.melnelor.dcc.security.account.entity.UserRepo;
import com.melnelor.dcc.security.api.account.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserSvcImpl extends GenericDmnImpl<UserEntity, Integer> implements UserSvc {
	@Autowired
	UserRepo userRepo;

	@Override
	public String getEntityName() {
		return "用户";
	}

	@Override
	public GuidCrudRepository<UserEntity, Integer> getRepository() {
		return userRepo;
	}

	@Override
	public List<User> findNormal() {
		// State 1 is the normal state; copying into a new ArrayList widens the entity list to a
		// List of User.
		return new ArrayList<>(userRepo.findByState(1));
	}

	@Override
	public List<User> findByGuidNotInAndState(Collection<String> guids, Integer state) {
		// Copied for the same widening from UserEntity to User.
		return new ArrayList<>(userRepo.findByGuidNotInAndState(guids, state));
	}
}
