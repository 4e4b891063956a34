/*
 * Persisted JPA entity form of Org, adding no fields of its own.
 */
package com.melnelor.dcc.security.account.entity;

import com.melnelor.dcc.security.api.account.Org;

import javax.persistence.Entity;

@Entity
public class OrgEntity extends Org {
}
