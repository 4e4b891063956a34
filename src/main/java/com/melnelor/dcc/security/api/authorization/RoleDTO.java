/*
 * Role subclass adding nothing, used as the role transfer type in RoleDmn.
 */
package com.melnelor.dcc.security.api.authorization;

public class RoleDTO extends Role {
}
