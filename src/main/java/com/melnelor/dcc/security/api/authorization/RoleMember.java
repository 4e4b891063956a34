/*
 * Shared mapped superclass for one member of a role, either a user or another role, with sortNo
 * giving its position among members of that type.
 */
package com.melnelor.dcc.security.api.authorization;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@MappedSuperclass
public class RoleMember {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	private String guid;
	private String roleGuid;
	private String memberGuid;
	/** 1 用户，2 角色 */
	private Integer memberType;
	private Integer sortNo;
}
