/*
 * Persisted JPA entity form of Ace, adding no fields of its own.
 */
package com.melnelor.dcc.security.authorization.impl.jpa;

import com.melnelor.dcc.security.api.authorization.Ace;

import javax.persistence.Entity;

@Entity
public class AceEntity extends Ace {
}
