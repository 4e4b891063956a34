/*
 * Shared mapped superclass for user accounts; realmGuid ties a user to a realm, and the
 * station-candidate query filters on it.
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
public class User {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	private String guid;
	private String userName;
	private String loginName;
	private String realmGuid;
	/** 1 正常用户 */
	private Integer state;
}
