/*
 * Tests role handling through RoleSvc and the role, member, ACE and realm domains. It covers
 * recursive lookups, climbing from a member to its roles, member order, candidate lists, deletion
 * rules, duplication and the tri-right separation flag. Member type 1 is a user and type 2 is a
 * role throughout, and each test builds its own roles in realm r.
 */
package com.melnelor.dcc.security;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.dcc.security.account.entity.UserEntity;
import com.melnelor.dcc.security.api.authorization.Role;
import com.melnelor.dcc.security.api.authorization.RoleDTO;
import com.melnelor.dcc.security.authorization.api.AceDmn;
import com.melnelor.dcc.security.authorization.api.RealmDmn;
import com.melnelor.dcc.security.authorization.api.RoleDmn;
import com.melnelor.dcc.security.authorization.api.RoleMemberDmn;
import com.melnelor.dcc.security.authorization.impl.jpa.AceEntity;
import com.melnelor.dcc.security.authorization.impl.jpa.RealmEntity;
import com.melnelor.dcc.security.config.api.ConfigSvc;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.test.util.ReflectionTestUtils;

public class AuthorizationTest extends SecurityTestBase {
	@Autowired
	RoleDmn roleDmn;

	@Autowired
	RoleMemberDmn roleMemberDmn;

	@Autowired
	AceDmn aceDmn;

	@Autowired
	ConfigSvc configSvc;

	@Autowired
	RealmDmn realmDmn;

	void addMembers(Role role, int memberType, String... memberGuids) {
		roleSvc.addMembersToRole(role.getGuid(), memberType, asList(memberGuids));
	}

	/**
	 * The ACE carries only a subject guid, which is enough for the checks that look ACEs up by
	 * subject.
	 */
	void addAce(String subjectGuid) {
		AceEntity ace = new AceEntity();
		ace.setSubjectGuid(subjectGuid);
		aceDmn.save(ace);
	}

	@Test
	public void usersOfRoleReachChildRoles() {
		UserEntity u1 = user("u1", "r");
		UserEntity u2 = user("u2", "r");
		RoleDTO parent = role("P", 1, 0, "r");
		RoleDTO child = role("C", 1, 0, "r");
		addMembers(parent, 1, u1.getGuid());
		addMembers(parent, 2, child.getGuid());
		addMembers(child, 1, u2.getGuid());

		// With recursion, u2 is reached through member role C. The one-argument overload returns
		// only P's direct user u1.
		assertEquals(asList("u1", "u2"), values(roleSvc.getUsersOfRole(asList(parent), true, null), "loginName"));
		assertEquals(asList("u1"), values(roleSvc.getUsersOfRole(asList(parent.getGuid())), "loginName"));
		assertEquals(asList("u1", "u2"), values(roleSvc.getUsersOfRoleByName("P", null, true, null), "loginName"));
		// A null second argument leaves the result unfiltered, while an empty list yields no
		// users.
		assertTrue(roleSvc.getUsersOfRoleByName("P", Collections.emptyList(), true, null).isEmpty());
		// Users come from P's member role named C, so only u2 is returned.
		assertEquals(asList("u2"), values(roleSvc.getUsersOfRoleByNameAndMemberRoleByName("P", null, false, "C", null), "loginName"));
	}

	@Test
	public void rolesOfRoleRecursiveAndByType() {
		RoleDTO parent = role("P", 1, 0, "r");
		RoleDTO system = role("S", 1, 0, "r");
		RoleDTO station = role("T", 2, 0, "r");
		RoleDTO grandchild = role("G", 1, 0, "r");
		addMembers(parent, 2, system.getGuid(), station.getGuid());
		addMembers(system, 2, grandchild.getGuid());

		// Recursive lookup includes P itself, its members S and T, and S's member G.
		assertEquals(asList("G", "P", "S", "T"), values(roleSvc.getRolesOfRole(asList(parent.getGuid()), true, null), "roleName"));
		assertEquals(asList("P", "S", "T"), values(roleSvc.getRolesOfRole(asList(parent), false, null), "roleName"));
		// The role type filter [1] drops T, whose role type is 2.
		assertEquals(asList("G", "P", "S"), values(roleSvc.getRolesOfRole(asList(parent.getGuid()), true, asList(1)), "roleName"));
		// These are P's members of type 2, without P itself.
		assertEquals(asList("S", "T"), values(roleSvc.getMembersOfRoleByType(2, asList(parent.getGuid()), null), "roleName"));
	}

	@Test
	public void rolesOfMemberClimbToParents() {
		UserEntity user = user("u", "r");
		UserEntity other = user("o", "r");
		RoleDTO parent = role("P", 1, 0, "r");
		RoleDTO child = role("C", 2, 0, "r");
		addMembers(parent, 2, child.getGuid());
		addMembers(child, 1, user.getGuid());

		// u reaches C directly and P through C. The member may be given by id or by guid.
		assertEquals(asList("C", "P"), values(roleSvc.getRoleOfMemberById(1, user.getId(), true, null), "roleName"));
		assertEquals(asList("C"), values(roleSvc.getRoleOfMemberById(1, user.getGuid(), false, null), "roleName"));
		assertEquals(asList("P"), values(roleSvc.getRoleOfMemberById(2, child.getGuid(), true, null), "roleName"));
		assertEquals(asList("C"), values(roleSvc.getRolesOfMemberById(1, user.getId(), "C", null), "roleName"));
		assertTrue(roleSvc.isUserInRoleByName("P", user.getGuid()));
		assertFalse(roleSvc.isUserInRoleByName("P", other.getGuid()));
		// isUserInRoleByGuid accepts either a user entity or a guid.
		assertTrue(roleSvc.isUserInRoleByGuid(parent.getGuid(), user));
		assertFalse(roleSvc.isUserInRoleByGuid(parent.getGuid(), other.getGuid()));
		// Member type 3 is refused with a message naming it.
		assertEquals("[memberType=3]的类型不存在", refusal(() -> roleSvc.getRoleOfMemberById(3, user.getId(), true, null)));
	}

	@Test
	public void addMembersKeepsOrderAndRefusesUnknown() {
		UserEntity u1 = user("u1", "r");
		UserEntity u2 = user("u2", "r");
		RoleDTO role = role("P", 1, 0, "r");
		RoleDTO other = role("Q", 1, 0, "r");
		addMembers(role, 1, u1.getGuid(), u2.getGuid());
		addMembers(role, 1, u1.getGuid());
		roleSvc.addRolesToMember(asList(role.getGuid(), other.getGuid()), 2, role("R", 1, 0, "r").getGuid());

		// Adding u1 again creates no new row, so the sort numbers stay 1 and 2.
		assertEquals(asList("1", "2"), values(roleMemberDmn.getMembersByType(role.getGuid(), 1), "sortNo"));
		// R was added to both P and Q. The one-argument form lists Q's member roles without Q
		// itself.
		assertEquals(asList("R"), values(roleSvc.getRolesOfRole(asList(other.getGuid())), "roleName"));
		assertEquals("用户[no-such-user]不存在", refusal(() -> addMembers(role, 1, "no-such-user")));
	}

	@Test
	public void roleChildPrepareFiltersRealmSearchPageAndMutex() {
		UserEntity member = user("a", "r");
		user("zhang", "r");
		UserEntity li = user("li", "r");
		user("wang", "elsewhere");
		RoleDTO role = role("P", 1, 0, "r");
		RoleDTO child = role("C", 1, 0, "r");
		role("Q", 1, 1, "r");
		role("X", 1, 0, "elsewhere");
		addMembers(role, 1, member.getGuid());
		addMembers(role, 2, child.getGuid());

		// User candidates for P leave out its member a and wang of another realm, leaving zhang
		// and li. Page size 1 still reports total 2.
		Page page = roleSvc.getRoleChildPrepare(1, 1, role.getGuid(), null, 1, null, "r");
		assertEquals(2, page.getTotalElements());
		assertEquals(1, page.getContent().size());
		assertEquals(asList("zhang"), values(roleSvc.getRoleChildPrepare(1, 10, role.getGuid(), "zha", 1, null, "r").getContent(), "loginName"));
		// Role candidates leave out P itself, its member C and X of another realm, so only Q
		// remains.
		assertEquals(asList("Q"), values(roleSvc.getRoleChildPrepare(null, null, role.getGuid(), null, 2, null, "r").getContent(), "roleName"));

		RoleDTO mutex1 = role("M1", 1, 1, "r");
		RoleDTO mutex2 = role("M2", 1, 2, "r");
		addMembers(mutex1, 1, li.getGuid());
		// With the flag off, mutex types are not applied: li is offered to M2 though li holds M1.
		assertEquals(asList("a", "li", "zhang"), values(roleSvc.getRoleChildPrepare(1, 10, mutex2.getGuid(), null, 1, null, "r").getContent(), "loginName"));
		RoleDTO unset = role("U", 1, null, "r");
		// ConfigSvc is a bean of the Spring context shared across tests, so the flag is reset in
		// finally even when an assertion fails.
		ReflectionTestUtils.setField(configSvc, "triRightSeparation", true);
		try {
			// Now li, holding M1 of mutex type 1, drops out of M2's type 2 candidates. a, holding
			// P of type 0, stays.
			assertEquals(asList("a", "zhang"), values(roleSvc.getRoleChildPrepare(1, 10, mutex2.getGuid(), null, 1, null, "r").getContent(), "loginName"));
			// M1's role candidates shrink to Q, the other role of mutex type 1.
			assertEquals(asList("Q"), values(roleSvc.getRoleChildPrepare(1, 10, mutex1.getGuid(), null, 2, null, "r").getContent(), "roleName"));
			// U, created with no mutex type, is offered only C and P, the type 0 roles.
			assertEquals(asList("C", "P"), values(roleSvc.getRoleChildPrepare(1, 10, unset.getGuid(), null, 2, null, "r").getContent(), "roleName"));
		} finally {
			ReflectionTestUtils.setField(configSvc, "triRightSeparation", false);
		}
	}

	@Test
	public void addRoleTakesParentRealmAndValidatesName() {
		RoleDTO parent = role("P", 1, 0, "r");
		RoleDTO child = new RoleDTO();
		child.setRoleName("C");
		child.setParentGuid(parent.getGuid());
		// The child sets no realm and takes r from its parent.
		assertEquals("r", roleSvc.addRole(child).getRealmGuid());
		// A name made only of a space counts as empty.
		assertEquals("角色的[roleName]不能为空", refusal(() -> role(" ", 1, 0, "r")));
	}

	@Test
	public void deleteRoleRefusedWhileNotEmpty() {
		UserEntity user = user("u", "r");
		RoleDTO withMember = role("M", 1, 0, "r");
		RoleDTO withChild = role("P", 1, 0, "r");
		RoleDTO child = new RoleDTO();
		child.setRoleName("C");
		child.setParentGuid(withChild.getGuid());
		roleSvc.addRole(child);
		addMembers(withMember, 1, user.getGuid());
		for (RoleDTO role : asList(withMember, withChild)) {
			// A role with a user member and a role with a child role are each refused, with the
			// role name in the message.
			assertTrue(refusal(() -> roleSvc.deleteRoleByGuid(role.getGuid())).contains(role.getRoleName()));
		}
		RoleDTO empty = role("E", 1, 0, "r");
		addAce(empty.getGuid());
		// An empty role is deleted together with the ACEs whose subject it is.
		roleSvc.deleteRoleByGuid(empty.getGuid());
		assertNull(roleDmn.getByGuid(empty.getGuid()));
		assertTrue(aceDmn.getBySubjectGuids(asList(empty.getGuid())).isEmpty());
		RoleDTO other = role("O", 1, 0, "r");
		// An unknown guid in the list does not stop the known role from being deleted.
		roleSvc.deleteRolesByGuids(asList(other.getGuid(), "no-such-role"));
		assertNull(roleDmn.getByGuid(other.getGuid()));
	}

	@Test
	public void prepareBelongingsLeavesOutDescendantsAndMutex() {
		RoleDTO member = role("M", 1, 0, "r");
		RoleDTO child = role("C", 1, 0, "r");
		addMembers(member, 2, child.getGuid());
		role("Alpha", 1, 0, "r");
		role("Beta", 2, 0, "r");
		role("Mutex", 1, 1, "r");
		role("Far", 1, 0, "elsewhere");

		// Candidates leave out M itself, its member C, Mutex with mutex type 1, and Far of another
		// realm. Page size 0 returns all.
		assertEquals(asList("Alpha", "Beta"), values(roleSvc.prepareBelongings(1, 0, null, "r", member.getGuid(), null).getContent(), "roleName"));
		assertEquals(asList("Alpha"), values(roleSvc.prepareBelongings(1, 10, "Al", "r", member.getGuid(), asList(1)).getContent(), "roleName"));
		// There are two candidates, one per page, so page 2 holds Beta.
		Page<Role> page = roleSvc.prepareBelongings(2, 1, null, "r", member.getGuid(), null);
		assertEquals(2, page.getTotalElements());
		assertEquals(asList("Beta"), values(page.getContent(), "roleName"));
		role("Unset", 1, null, "r");
		assertEquals(asList("Alpha", "Beta", "Unset"), values(roleSvc.prepareBelongings(1, 0, null, "r", member.getGuid(), null).getContent(), "roleName"));
	}

	@Test
	public void duplicateCopiesOnlyWhatIsAsked() {
		RealmEntity realm = new RealmEntity();
		realm.setGuid("r");
		realmDmn.save(realm);
		UserEntity user = user("u", "r");
		RoleDTO role = role("X", 1, 0, "r");
		RoleDTO system = role("S", 1, 0, "r");
		RoleDTO station = role("T", 2, 0, "r");
		addMembers(role, 2, system.getGuid(), station.getGuid());
		addMembers(role, 1, user.getGuid());
		addAce(role.getGuid());

		// With these arguments, user u and the ACE are kept, member S is copied as S-副本, and T is
		// not carried over.
		Role copy = roleSvc.duplicate(role.getGuid(), true, false, true, true, false, null);
		assertEquals("X-副本", copy.getRoleName());
		assertEquals(asList("S-副本"), values(roleSvc.getRolesOfRole(asList(copy.getGuid())), "roleName"));
		assertEquals(asList("u"), values(roleSvc.getUsersOfRole(asList(copy.getGuid())), "loginName"));
		assertEquals(1, aceDmn.getBySubjectGuids(asList(copy.getGuid())).size());

		Role replica = roleSvc.duplicate(role.getGuid(), asList(2), false, false, false);
		// The copy name counts up because X-副本 exists already.
		assertEquals("X-副本1", replica.getRoleName());
		// Only T, whose role type is 2, is a member, and it is the original rather than a copy.
		// Neither users nor ACEs follow.
		assertEquals(asList("T"), values(roleSvc.getRolesOfRole(asList(replica.getGuid())), "roleName"));
		assertTrue(roleSvc.getUsersOfRole(asList(replica.getGuid())).isEmpty());
		assertTrue(aceDmn.getBySubjectGuids(asList(replica.getGuid())).isEmpty());
	}

	@Test
	public void roleMemberUpkeep() {
		UserEntity u1 = user("u1", "r");
		UserEntity u2 = user("u2", "r");
		UserEntity u3 = user("u3", "r");
		RoleDTO role = role("P", 1, 0, "r");
		addMembers(role, 1, u1.getGuid(), u2.getGuid(), u3.getGuid());
		assertEquals(asList(role.getGuid()), roleMemberDmn.getRolesHasMember());

		// Moving u3 to position 1 puts it ahead of u1 and u2.
		roleMemberDmn.changeMemberSort(role.getGuid(), 1, u3.getGuid(), 1);
		assertEquals(asList(u3.getGuid(), u1.getGuid(), u2.getGuid()), memberGuids(role));
		roleMemberDmn.deleteMembersFromRole(role.getGuid(), asList(u3.getGuid()));
		// Called without a member, this renumbers the remaining members of type 1, so the two left
		// carry 1 and 2.
		roleMemberDmn.changeMemberSort(role.getGuid(), 1);
		assertEquals(asList("1", "2"), values(roleMemberDmn.getMembersByType(role.getGuid(), 1), "sortNo"));
		roleMemberDmn.deleteRolesFromMember(asList(role.getGuid()), 1, u1.getGuid());
		// Once u1 and u2 are removed by these two paths, no role has members left.
		roleMemberDmn.deleteByMembereGuid(u2.getGuid());
		assertTrue(roleMemberDmn.getRolesHasMember().isEmpty());
	}

	List<String> memberGuids(Role role) {
		return BeanHelper.copyPropertyToList(roleMemberDmn.getMembersByType(role.getGuid(), 1), String.class, "memberGuid");
	}
}
