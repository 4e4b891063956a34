/*
 * Shared mapped superclass for an access-control entry bound to a subject by subjectGuid, the key
 * that entries are looked up and revoked by.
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
public class Ace {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	private String guid;
	private String subjectGuid;
}
