/*
 * Persisted JPA entity form of OrgUser, adding no fields of its own.
 */
package com.melnelor.dcc.security.account.entity;

import com.melnelor.dcc.security.api.account.OrgUser;

import javax.persistence.Entity;

@Entity
public class OrgUserEntity extends OrgUser {
}
