/*
 * Realm service that only gives the generic CRUD base RealmRepo and the realm display name; every
 * realm operation it offers comes from that base class.
 */
package com.melnelor.dcc.security.authorization.impl;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dcc.security.authorization.api.RealmDmn;
import com.melnelor.dcc.security.authorization.impl.jpa.RealmEntity;
import com.melnelor.dcc.security.authorization.impl.jpa.RealmRepo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RealmDmnImpl extends GenericDmnImpl<RealmEntity, Integer> implements RealmDmn {
	@Autowired
	RealmRepo realmRepo;

	@Override
	public String getEntityName() {
		return "租户";
	}

	@Override
	public GuidCrudRepository<RealmEntity, Integer> getRepository() {
		return realmRepo;
	}
}
