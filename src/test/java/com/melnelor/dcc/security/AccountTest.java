/*
 * Checks organisation-aware role queries against one fixed tree that is built before each test. It
 * covers users of a role within an org subtree, orgs and roles reached through the station role,
 * and the list of org users offered for a station role as members come and go. The fixture is
 * saved through OrgSvc, OrgUserDmn and the base class helpers.
 */
package com.melnelor.dcc.security;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melnelor.dcc.security.account.api.OrgUserDmn;
import com.melnelor.dcc.security.account.entity.OrgEntity;
import com.melnelor.dcc.security.account.entity.OrgUserEntity;
import com.melnelor.dcc.security.account.entity.UserEntity;
import com.melnelor.dcc.security.account.service.OrgSvc;
import com.melnelor.dcc.security.api.account.OrgUserDTO;
import com.melnelor.dcc.security.api.authorization.RoleDTO;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;

public class AccountTest extends SecurityTestBase {
	@Autowired
	OrgSvc orgSvc;

	@Autowired
	OrgUserDmn orgUserDmn;

	OrgEntity root, branch, team, other;
	UserEntity a, b, c;
	RoleDTO system, station;

	/** root(1) > branch(2) > team(2)，other(2) 另立；a 在 branch 任 station，b 在 other 任 station，c 在 team */
	@Before
	public void orgs() {
		root = org("root", 1, null);
		branch = org("branch", 2, root);
		team = org("team", 2, branch);
		other = org("other", 2, null);
		a = user("a", "r");
		b = user("b", "r");
		c = user("c", "r");
		system = role("P", 1, 0, "r");
		station = role("T", 2, 0, "r");
		// P gets all three users as members of type 1 and T as a role member of type 2, so
		// recursive queries from P reach the orgs where T is held.
		roleSvc.addMembersToRole(system.getGuid(), 1, asList(a.getGuid(), b.getGuid(), c.getGuid()));
		roleSvc.addMembersToRole(system.getGuid(), 2, asList(station.getGuid()));
		orgUser(branch, a, station.getGuid());
		orgUser(other, b, station.getGuid());
		orgUser(team, c, null);
	}

	OrgEntity org(String name, int orgType, OrgEntity parent) {
		OrgEntity org = new OrgEntity();
		org.setShortName(name);
		org.setOrgType(orgType);
		org.setParentId(parent == null ? null : parent.getId());
		return orgSvc.save(org);
	}

	OrgUserEntity orgUser(OrgEntity org, UserEntity user, String roleGuid) {
		OrgUserEntity orgUser = new OrgUserEntity();
		orgUser.setOrgGuid(org.getGuid());
		orgUser.setUserGuid(user.getGuid());
		orgUser.setRoleGuid(roleGuid);
		return orgUserDmn.save(orgUser);
	}

	@Test
	public void usersOfRoleWithinOrgSubtree() {
		// Within root's subtree, b drops out because other has no parent. With no org list, all
		// three users of P come back.
		assertEquals(asList("a", "c"), values(roleSvc.getUsersOfRoleByNameAndOrgByIds("P", null, true, asList(root.getId()), null), "loginName"));
		assertEquals(asList("a", "b", "c"), values(roleSvc.getUsersOfRoleByNameAndOrgByIds("P", null, true, null, null), "loginName"));
	}

	@Test
	public void stationMembersPreparedAddedAndDeleted() {
		// Candidates are org users not yet holding T. a and b already hold it, so only c in team
		// is left.
		Page<OrgUserDTO> page = roleSvc.getRoleStationPrepare(1, 10, "r", station.getGuid(), null);
		assertEquals(asList("c名"), values(page.getContent(), "userName"));
		assertEquals("team", page.getContent().get(0).getOrgName());
		assertEquals(asList("b"), values(roleSvc.getRoleStationPrepare(null, null, "r", system.getGuid(), "b").getContent(), "userLoginName"));
		// All three user names end in 名, so the total is 3 while page 2 of size 1 holds one row.
		assertEquals(3, roleSvc.getRoleStationPrepare(2, 1, "r", system.getGuid(), "名").getTotalElements());

		// Adding takes the guid of the candidate row, whereas deleting below takes user guids.
		roleSvc.addUserToStationRole(station.getGuid(), asList(page.getContent().get(0).getGuid()));
		assertTrue(roleSvc.isUserInRoleByGuid(station.getGuid(), c));
		// team now joins the orgs where T is held, and no candidate is left until c is removed
		// again.
		assertEquals(asList("branch", "other", "team"), values(roleSvc.getOrgsOfRoleByGuids(asList(station.getGuid()), false, null), "shortName"));
		assertTrue(roleSvc.getRoleStationPrepare(1, 10, "r", station.getGuid(), null).getContent().isEmpty());

		roleSvc.deleteUserofStationRole(station.getGuid(), asList(c.getGuid()));
		assertFalse(roleSvc.isUserInRoleByGuid(station.getGuid(), c));
		assertEquals(1, roleSvc.getRoleStationPrepare(1, 10, "r", station.getGuid(), null).getTotalElements());
	}

	@Test
	public void orgsOfStationRoles() {
		// Recursion from P reaches member role T, so the orgs where T is held come back.
		assertEquals(asList("branch", "other"), values(roleSvc.getOrgsOfRoleByGuids(asList(system.getGuid()), true, null), "shortName"));
		// The org type filter [1] leaves nothing, since branch and other are type 2.
		assertTrue(roleSvc.getOrgsOfRoleByGuids(asList(station.getGuid()), false, asList(1)).isEmpty());
		assertEquals(asList("branch"), values(roleSvc.getOrgsOfRoleByGuidsAndUserId(asList(system.getGuid()), true, a.getId(), null), "shortName"));
		assertEquals(asList("branch", "other"), values(roleSvc.getOrgsOfRoleByName(asList("T"), false, null), "shortName"));
		// Only branch lies under root and holds T. Starting from team finds no holder below it.
		assertEquals(asList("branch"), values(roleSvc.getOrgsOfRoleByNameAndOrgById("T", null, root.getId(), true), "shortName"));
		assertTrue(roleSvc.getOrgsOfRoleByNameAndOrgById("T", null, team.getId(), true).isEmpty());
	}

	@Test
	public void rolesOfOrgs() {
		assertEquals(asList("T"), values(roleSvc.getRolesOfOrgByIds(asList(branch.getId(), team.getId()), null, true), "roleName"));
		// A null role list means no filter. An empty list, or one without T's guid, gives no
		// roles.
		assertTrue(roleSvc.getRolesOfOrgByIds(asList(branch.getId()), Collections.emptyList(), true).isEmpty());
		assertTrue(roleSvc.getRolesOfOrgByIds(asList(branch.getId()), asList(system.getGuid()), true).isEmpty());
	}
}
