/*
 * Runs the security module on SecurityApplication and walks one scenario through its beans. It
 * creates a realm, two users, and a parent role with a child role as its member. It then prints a
 * recursive user lookup, a membership check, a duplicate's name, and an audit entry's digest and
 * search count.
 */
package com.melnelor.dcc.security;

import static java.util.Arrays.asList;

import com.melnelor.dcc.security.account.entity.UserEntity;
import com.melnelor.dcc.security.account.service.UserSvc;
import com.melnelor.dcc.security.api.authorization.RoleDTO;
import com.melnelor.dcc.security.audit.api.AuditLog;
import com.melnelor.dcc.security.audit.api.AuditLogDmn;
import com.melnelor.dcc.security.authorization.api.RealmDmn;
import com.melnelor.dcc.security.authorization.api.RoleSvc;
import com.melnelor.dcc.security.authorization.impl.jpa.RealmEntity;

import java.util.Date;

import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * 示例：在内存 H2 上启动安全模块，经其 bean 建立数据并调用几项功能。
 */
public class Example {
	public static void main(String[] args) {
		// try-with-resources closes the context when main ends.
		try (ConfigurableApplicationContext context = SpringApplication.run(SecurityApplication.class, args)) {
			RoleSvc roleSvc = context.getBean(RoleSvc.class);
			UserSvc userSvc = context.getBean(UserSvc.class);
			AuditLogDmn auditLogDmn = context.getBean(AuditLogDmn.class);

			RealmEntity realm = new RealmEntity();
			realm.setName("示例租户");
			// The saved realm is kept because its guid is read for the users and the parent role
			// below.
			realm = context.getBean(RealmDmn.class).save(realm);
			String[] userGuids = new String[2];
			for (int i = 0; i < 2; i++) {
				UserEntity user = new UserEntity();
				user.setLoginName("user" + i);
				user.setUserName("用户" + i);
				user.setRealmGuid(realm.getGuid());
				user.setState(1);
				userGuids[i] = userSvc.save(user).getGuid();
			}
			RoleDTO parent = new RoleDTO();
			parent.setRoleName("管理员");
			parent.setRoleType(1);
			parent.setRealmGuid(realm.getGuid());
			parent = roleSvc.addRole(parent);
			RoleDTO child = new RoleDTO();
			child.setRoleName("审计员");
			// The child sets no realm; addRole takes the parent's, as AuthorizationTest checks.
			child.setParentGuid(parent.getGuid());
			child.setRoleType(1);
			child = roleSvc.addRole(child);
			// Member type 2 links the child role, and type 1 links a user.
			roleSvc.addMembersToRole(parent.getGuid(), 2, asList(child.getGuid()));
			roleSvc.addMembersToRole(parent.getGuid(), 1, asList(userGuids[0]));
			roleSvc.addMembersToRole(child.getGuid(), 1, asList(userGuids[1]));

			// Recursion reaches user1 through the child role, so both users print.
			roleSvc.getUsersOfRole(asList(parent.getGuid()), true, null)
					.forEach(user -> System.out.println("管理员（含下级角色）的用户: " + user.getLoginName()));
			// AuthorizationTest expects true for this shape: user1 belongs to the child role,
			// which is a member of 管理员.
			System.out.println("user1 属于管理员: " + roleSvc.isUserInRoleByName("管理员", userGuids[1]));
			System.out.println("复制出的角色: " + roleSvc.duplicate(parent.getGuid(), true, false, true, false, false, null).getRoleName());

			AuditLog log = new AuditLog();
			log.setEventName("复制角色");
			log.setUserLoginName("user0");
			log.setRealmGuid(realm.getGuid());
			log.setStartTime(new Date());
			// add returns the stored entry, whose digest is printed.
			System.out.println("审计日志摘要: " + auditLogDmn.add(log).getDigest());
			System.out.println("检索“复制”的审计日志条数: " + auditLogDmn.pageSearch(1, 10, "复制", null).getTotalElements());
		}
	}
}
