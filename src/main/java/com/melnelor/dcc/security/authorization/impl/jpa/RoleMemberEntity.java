/*
 * Maps the shared RoleMember type as a JPA entity, adding no fields.
 */
package com.melnelor.dcc.security.authorization.impl.jpa;

import com.melnelor.dcc.security.api.authorization.RoleMember;

import javax.persistence.Entity;

@Entity
public class RoleMemberEntity extends RoleMember {
}
