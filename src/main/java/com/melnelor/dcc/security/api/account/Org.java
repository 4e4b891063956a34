/*
 * Shared mapped superclass for organizations; parentId holds the parent's id and so forms the tree
 * that OrgSvcImpl walks.
 */
package com.melnelor.dcc.security.api.account;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * Equality uses guid alone, so two orgs with one guid are equal whatever their ids.
 */
@Getter
@Setter
@EqualsAndHashCode(of = "guid")
@MappedSuperclass
public class Org {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	private String guid;
	private String shortName;
	private Integer orgType;
	private Integer parentId;
}
