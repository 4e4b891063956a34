/*
 * Maps the shared Role type as a JPA entity, adding no fields.
 */
package com.melnelor.dcc.security.authorization.impl.jpa;

import com.melnelor.dcc.security.api.authorization.Role;

import javax.persistence.Entity;

@Entity
public class RoleEntity extends Role {
}
