/*
 * OrgUser plus display names of the linked user and org; not an entity.
 */
package com.melnelor.dcc.security.api.account;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class OrgUserDTO extends OrgUser {
	private String userName;
	private String userLoginName;
	private String orgName;
}
