/*
 * Shared mapped superclass for roles; parentGuid links a role to a parent role, and equality, as
 * for Org, uses guid alone.
 */
package com.melnelor.dcc.security.api.authorization;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode(of = "guid")
@MappedSuperclass
public class Role {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	private String guid;
	private String roleName;
	/** 1 系统角色，2 岗位角色 */
	private Integer roleType;
	/** 0 无互斥，1-3 三权分立的三种权限 */
	private Integer mutexType = 0;
	private String realmGuid;
	private String parentGuid;
}
