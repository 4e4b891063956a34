/*
 * Shared mapped superclass for a link between one user and one org, both by guid; roleGuid is null
 * on a link that carries no station role.
 */
package com.melnelor.dcc.security.api.account;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@MappedSuperclass
public class OrgUser {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	private String guid;
	private String orgGuid;
	private String userGuid;
	/** 此人在该组织中担任的岗位角色 */
	private String roleGuid;
}
