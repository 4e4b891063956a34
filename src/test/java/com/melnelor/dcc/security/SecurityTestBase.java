/*
 * Base for the Spring-run tests. Its helpers create users and roles through the services. Two
 * static helpers turn an expected BusinessException into its message and a bean collection into
 * sorted property strings, so tests compare plain lists.
 */
package com.melnelor.dcc.security;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.dcc.security.account.entity.UserEntity;
import com.melnelor.dcc.security.account.service.UserSvc;
import com.melnelor.dcc.security.api.authorization.RoleDTO;
import com.melnelor.dcc.security.authorization.api.RoleSvc;
import com.melnelor.dcc.security.fieldValidate.impl.jpa.FieldValidateDefinitionRepo;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.runner.RunWith;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * 测试经 SecurityApplication 装配的 bean 运行；每个测试后清空除字段校验定义外的全部数据。
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = SecurityApplication.class)
public abstract class SecurityTestBase {
	/**
	 * Spring injects every GuidCrudRepository bean here, so clean also covers repositories added
	 * later.
	 */
	@Autowired
	List<GuidCrudRepository<?, ?>> repositories;

	@Autowired
	RoleSvc roleSvc;

	@Autowired
	UserSvc userSvc;

	@After
	public void clean() {
		for (GuidCrudRepository<?, ?> repository : repositories) {
			if (!(repository instanceof FieldValidateDefinitionRepo)) {
				// deleteAllInBatch issues one bulk delete per repository without loading the
				// entities.
				repository.deleteAllInBatch();
			}
		}
	}

	UserEntity user(String loginName, String realmGuid) {
		UserEntity user = new UserEntity();
		user.setLoginName(loginName);
		// The user name is the login name plus 名, which AccountTest's searches on 名 rely on.
		user.setUserName(loginName + "名");
		user.setRealmGuid(realmGuid);
		user.setState(1);
		return userSvc.save(user);
	}

	RoleDTO role(String roleName, int roleType, Integer mutexType, String realmGuid) {
		RoleDTO role = new RoleDTO();
		role.setRoleName(roleName);
		role.setRoleType(roleType);
		role.setMutexType(mutexType);
		role.setRealmGuid(realmGuid);
		return roleSvc.addRole(role);
	}

	/** 调用须以 BusinessException 拒绝，返回其消息 */
	static String refusal(Runnable call) {
		try {
			call.run();
		} catch (BusinessException e) {
			return e.getMessage();
		}
		// Reached only when the call returns normally. Exceptions of other types pass through.
		throw new AssertionError("not refused");
	}

	/** 各 bean 该属性的值，排序后便于比较 */
	static List<String> values(Collection<?> beans, String property) {
		// String.valueOf turns a null property into "null" and numbers into text, e.g. sortNo 1
		// into "1".
		return beans.stream().map(bean -> String.valueOf(new BeanWrapperImpl(bean).getPropertyValue(property))).sorted()
				.collect(Collectors.toList());
	}
}
