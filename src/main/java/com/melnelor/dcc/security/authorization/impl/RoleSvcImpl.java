/*
 * Maintains and queries a graph of roles whose RoleMember rows link a role to users (member type
 * 1, resolved through userSvc) or to other roles (member type 2, resolved through roleDmn).
 * Downward queries start from getRolesOfRole, which walks child roles breadth-first and hands the
 * role guids to getUserGuidsOfRole, or to orgUserSvc for organisations. Upward queries rely on
 * getRoleOfMemberById, which climbs from a user or role to every role containing it, and the
 * membership checks build on it. New links are written through addRoleMember, which skips existing
 * ones, and the duplicate methods copy a role under a suffixed name and can re-link or copy its
 * children, users and ACE rows. Candidate-list methods narrow roles or users by mutex type, realm
 * and search text before paging them in memory.
 */
package com.melnelor.dcc.security.authorization.impl;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.springboot.dao.springdata.GenericDao;
import com.melnelor.bdf.util.base.BeanUtil;
import com.melnelor.bdf.util.base.CollectionUtil;
import com.melnelor.dcc.security.account.api.OrgUserDmn;
import com.melnelor.dcc.security.account.dap.service.OrgDapSvc;
import com.melnelor.dcc.security.account.entity.OrgUserEntity;
import com.melnelor.dcc.security.account.entity.UserEntity;
import com.melnelor.dcc.security.account.service.OrgSvc;
import com.melnelor.dcc.security.account.service.OrgUserSvc;
import com.melnelor.dcc.security.account.service.UserSvc;
import com.melnelor.dcc.security.api.account.Org;
import com.melnelor.dcc.security.api.account.OrgUser;
import com.melnelor.dcc.security.api.account.OrgUserDTO;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.authorization.Ace;
import com.melnelor.dcc.security.api.authorization.Role;
import com.melnelor.dcc.security.api.authorization.RoleDTO;
import com.melnelor.dcc.security.api.authorization.RoleMember;
import com.melnelor.dcc.security.authorization.api.AceDmn;
import com.melnelor.dcc.security.authorization.api.AceSvc;
import com.melnelor.dcc.security.authorization.api.RealmDmn;
import com.melnelor.dcc.security.authorization.api.RoleDmn;
import com.melnelor.dcc.security.authorization.api.RoleMemberDmn;
import com.melnelor.dcc.security.authorization.api.RoleSvc;
import com.melnelor.dcc.security.authorization.impl.jpa.AceEntity;
import com.melnelor.dcc.security.authorization.impl.jpa.RoleEntity;
import com.melnelor.dcc.security.authorization.impl.jpa.RoleMemberEntity;
import com.melnelor.dcc.security.config.api.ConfigSvc;
import com.melnelor.dcc.security.fieldValidate.api.FieldValidateDefinitionDmn;
import com.melnelor.dcc.security.util.EntityUtil;
import com.melnelor.dcc.security.util.PageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class RoleSvcImpl implements RoleSvc {
	Logger logger=LoggerFactory.getLogger(this.getClass());
	@Resource
	UserSvc userSvc;
	
	@Autowired
	OrgUserDmn orgUserDmn;
	
	@Resource
	OrgUserSvc orgUserSvc;
	
	@Resource
	OrgDapSvc orgDapSvc;
	
	@Resource
	RoleDmn roleDmn;
	
	@Resource
	RealmDmn realmDmn;
	
	@Autowired
	FieldValidateDefinitionDmn fieldValidateDefinitionDmn;
	
	@Autowired
	GenericDao genericDao;
	
	@Autowired
	OrgSvc orgSvc;
	
	@Autowired
	RoleMemberDmn roleMemberDmn;
	
	@Autowired
	AceSvc aceSvc;
	
	@Autowired
	AceDmn aceDmn;
	
	@Autowired
	ConfigSvc configSvc;

	/**
	 * Resolves user guids through the one-argument getUserGuidsOfRole, which reads direct members
	 * only, and loads them with EntityUtil.findByGuidInBigSize.
	 */
	@Override
	public List<User> getUsersOfRole(Collection rolesOrRoleGuids) {
		List<String> userGuids = getUserGuidsOfRole(rolesOrRoleGuids);
		return EntityUtil.findByGuidInBigSize(this.userSvc, userGuids);
	}
	
	/**
	 * Direct user members only: EntityUtil.getEntityGuids turns the mixed input into role guids,
	 * and member type 1 rows are read with no role-type filter. A user linked to two of the roles
	 * appears twice, since nothing here removes duplicates.
	 */
	public List<String> getUserGuidsOfRole(Collection rolesOrRoleGuids) {
		List<String> guids = EntityUtil.getEntityGuids(rolesOrRoleGuids);
		return this.getMemberGuidsOfRoleByType(1, guids, null);
	}
	
	/**
	 * Null or empty input returns an empty list. With recursive set, the query set is replaced by
	 * getRolesOfRole's result, which covers the starting roles plus every descendant reachable
	 * through childRoleTypes, so users of nested roles are included too.
	 */
	@Override
	public List<String> getUserGuidsOfRole(Collection rolesOrRoleGuids,boolean recursive,List<Integer> childRoleTypes){
		List<String> guids = new ArrayList<>();
		if(!CollectionUtils.isEmpty(rolesOrRoleGuids)) {
			Collection queryRoles = rolesOrRoleGuids;
			if(recursive) {
				queryRoles = getRolesOfRole(rolesOrRoleGuids, true,childRoleTypes);
			}
			guids = getUserGuidsOfRole(queryRoles);
		}
		return guids;
	}
	
	@Override
	public List<User> getUsersOfRole(Collection rolesOrRoleGuids,boolean recursive,List<Integer> childRoleTypes) {
		List<String> userGuids = getUserGuidsOfRole(rolesOrRoleGuids, recursive,childRoleTypes);
		return EntityUtil.findByGuidInBigSize(this.userSvc, userGuids);
	}

	/**
	 * Returns only the roles directly linked as member type 2 to the given roles; the starting
	 * roles themselves are not looked up, unlike in the three-argument overload.
	 */
	@Override
	public List getRolesOfRole(Collection rolesOrRoleGuids) {
		List<String> roleGuids = EntityUtil.getEntityGuids(rolesOrRoleGuids);
		return this.getMembersOfRoleByType(2, roleGuids, null); 
	}

	/**
	 * Accepts guid strings, Role objects or RoleMember objects (taking their roleGuid); other
	 * element types are ignored, and null or empty input returns an empty list. The final lookup
	 * covers the starting guids as well as every discovered one. Without recursive the loop runs
	 * once, giving direct children; with it, the loop stops when a pass finds no new guid or after
	 * 20 passes.
	 */
	@Override
	public <T> List<Role> getRolesOfRole(Collection<T> roleGuids, boolean recursive,List<Integer> childRoleTypes) {
		List<Role> roles=new ArrayList<>();
		Set<String> allRoleGuids=new HashSet<>();
        List<String> queryGuids = new ArrayList<>();
        if(!CollectionUtils.isEmpty(roleGuids)) {
        	
        	for(Object obj : roleGuids) {
        		if(obj instanceof String) {
				    queryGuids.add((String) obj);
			    }else if(obj instanceof Role) {
				    queryGuids.add(((Role)obj).getGuid());
			     }else if(obj instanceof RoleMember) {
				    queryGuids.add(((RoleMember)obj).getRoleGuid());
			     }
			    
        	}
    	    allRoleGuids.addAll(queryGuids);
                int loopTime=0;
		            do {
                        loopTime++;
		                // queryGuids serves as the frontier: it is cleared after each query, so
		                // the next pass asks only about guids first seen in this pass.
		                List<RoleMember> rms = roleMemberDmn.getMembersByType(queryGuids, 2,childRoleTypes);
                        queryGuids.clear();
		                for (RoleMember rm : rms) {
		                    // Self-links and null guids are skipped, and the allRoleGuids check
		                    // stops cycles. Example: A contains B, and B contains C and A; pass
		                    // one from A finds B, pass two finds C and skips A as already seen,
		                    // and pass three from C finds nothing.
		                    if (!StringUtils.equals(rm.getMemberGuid(), rm.getRoleGuid())) {
	                            if (rm.getMemberGuid() != null && !allRoleGuids.contains(rm.getMemberGuid())) {
	                                queryGuids.add(rm.getMemberGuid());
	                            }
		                    }
		                }
                               allRoleGuids.addAll(queryGuids);
		            } while (!CollectionUtils.isEmpty(queryGuids) && recursive&&loopTime<20);
		            // Roles are loaded once from the accumulated guid set, so the result order is
		            // whatever roleDmn.findByGuids returns, not the order of discovery.
		            roles = roleDmn.findByGuids(allRoleGuids);
        	
        	return roles;
        }
		return roles;
	}

	/**
	 * Blank member guids are dropped. The list keeps the order of roleMemberDmn.getMembersByType
	 * and may repeat a member that belongs to several of the roles.
	 */
	@Override
	public List<String> getMemberGuidsOfRoleByType(Integer memberType, Collection<String> roleGuids,
			Collection<Integer> roleTypes) {
		List<RoleMember> members = this.roleMemberDmn.getMembersByType(roleGuids, memberType, roleTypes);
		List<String> guids = new ArrayList<>(members.size());
		for(RoleMember member : members) {
			if(StringUtils.isNotBlank(member.getMemberGuid())) {
				guids.add(member.getMemberGuid());
			}
		}
		return guids;
	}

	/**
	 * Member type 1 loads User objects through userSvc; any other value loads roles through
	 * roleDmn, so the raw List holds whichever entity type matches.
	 */
	@Override
	public List getMembersOfRoleByType(Integer memberType, Collection<String> roleGuids,
			Collection<Integer> roleTypes) {
		List<String> guids = getMemberGuidsOfRoleByType(memberType,roleGuids,roleTypes);
		if(memberType==1) {
			return EntityUtil.findByGuidInBigSize(this.userSvc, guids);
		}else {
			return EntityUtil.findByGuidInBigSize(this.roleDmn, guids);
		}
	}
	
	/**
	 * Roles matching the name, optionally limited by withinRoleGuids and roleTypes, are expanded
	 * by getUsersOfRole with no child-type filter on the recursion.
	 */
	@Override
	public List<User> getUsersOfRoleByName(String roleName, Collection<String> withinRoleGuids, boolean recursive,List<Integer> roleTypes) {
		// 根据名称查找角色
		List<Role> roles = this.roleDmn.getRolesByName(roleName, withinRoleGuids,roleTypes);
		return getUsersOfRole(roles, recursive,null);
	}
	

	@Override
	public List<String> getUserGuidsOfRoleByName(String roleName, Collection<String> withinRoleGuids,
			boolean recursive,List<Integer> roleTypes) {
		List<Role> roles = this.roleDmn.getRolesByName(roleName, withinRoleGuids,roleTypes);
		return getUserGuidsOfRole(roles, recursive,null);
	}

	/**
	 * Looks up the direct child roles of roleGuid first and returns empty when there are none;
	 * roleDmn.getRolesOfRoleByGuid then narrows those child guids by withinRoleGuids and
	 * roleTypes.
	 */
	@Override
	public List<Role> getRolesOfRoleByGuid(String roleGuid, Collection<String> withinRoleGuids,
			boolean recursive,List<Integer> roleTypes) {
		List roles = this.getRolesOfRole(Arrays.asList(roleGuid));
		if(CollectionUtils.isEmpty(roles)) {
			return new ArrayList<>();
		}
		return roleDmn.getRolesOfRoleByGuid(BeanHelper.copyPropertyToList(roles, String.class, "guid"), withinRoleGuids,roleTypes);
	}

	/**
	 * Plain name lookup; the matched roles are returned without expanding their members.
	 */
	@Override
	public List<Role> getRolesOfRoleByName(String roleName, Collection<String> withinRoleGuids,
			boolean recursive,List<Integer> roleTypes) {
		return this.roleDmn.getRolesByName(roleName, withinRoleGuids,roleTypes);
	}
	
	/**
	 * Narrows the direct child roles the same way as getRolesOfRoleByGuid, then collects the users
	 * of the remaining roles, through their descendants when recursive is set.
	 */
	@Override
	public List<User> getUsersOfRoleByGuid(String roleGuid, Collection<String> withinRoleGuids, boolean recursive,List<Integer> roleTypes) {
		List<Role> roles = getRolesOfRole(Arrays.asList(roleGuid));
		if(CollectionUtils.isEmpty(roles)) {
			return new ArrayList<>();
		}
		roles = roleDmn.getRolesOfRoleByGuid(BeanHelper.copyPropertyToList(roles, String.class,"guid"), withinRoleGuids,roleTypes);
		return getUsersOfRole(roles, recursive, null);
	}


	/**
	 * An empty orgIds, or one whose first element is null, turns off the organisation filter.
	 * Otherwise the result is the intersection of the orgs' users (from orgUserSvc, called with 0
	 * and true) and the role's users, in org order and with repeats removed by the LinkedHashSet.
	 * Example: role users [u1, u2, u3] and org users [u3, u9, u1] give [u3, u1].
	 */
	@Override
	public List<User> getUsersOfRoleByNameAndOrgByIds(String roleName, Collection<String> withinRoleGuids,
			boolean recursive, Collection<Integer> orgIds,List<Integer> roleTypes) {
		List<String> userGuids=new ArrayList<>();
		List<String> roleUserGuids = getUserGuidsOfRoleByName(roleName, withinRoleGuids, recursive,roleTypes);
		if(CollectionUtils.isEmpty(roleUserGuids)) {
			return new ArrayList<>();
		}
		if(CollectionUtils.isEmpty(orgIds)||orgIds.iterator().next()==null) {
			userGuids.addAll(roleUserGuids);
		}else {
			List<String> orgUsers=orgUserSvc.getUserGuidsByOrg(orgIds, 0, true);
			LinkedHashSet<String> orgUserSet = new LinkedHashSet<>(orgUsers);
			for(String user:orgUserSet) {
				if(roleUserGuids.contains(user)) {
					userGuids.add(user);
				}
			}
		}
		
		return EntityUtil.findByGuidInBigSize(userSvc, userGuids);
	}

	/**
	 * Matches by guid rather than by User.equals, so two separate instances of the same user count
	 * as a match.
	 */
	boolean containsUser(Collection<User> collection, User user) {
		boolean contains = false;
		for (User u : collection) {
			if (u.getGuid().equals(user.getGuid())) {
				contains = true;
				break;
			}
		}
		return contains;
	}

	/**
	 * Only the direct child roles of the named roles are considered. Each one whose name differs
	 * from memberRoleName is removed, iterating backwards so that removals don't shift unvisited
	 * indexes, and the users of the remaining roles are then collected.
	 */
	@Override
	public List<User> getUsersOfRoleByNameAndMemberRoleByName(String roleName, Collection<String> withinRoleGuids,
			boolean recursive, String memberRoleName,List<Integer> roleTypes) {
		List<Role> roles = getRolesOfRole(this.roleDmn.getRolesByName(roleName, withinRoleGuids,roleTypes));
		for (int i = roles.size() - 1; i > -1; i--) {
			Role role = roles.get(i);
			if (!role.getRoleName().equals(memberRoleName)) {
				roles.remove(i);
			}
		}
		return getUsersOfRole(roles, recursive,null);
	}
		
	/**
	 * The set seeds the search and is then widened with every expanded role's guid, so
	 * getOrgByRoles receives the starting and descendant roles once each.
	 */
	@Override
	public List<Org> getOrgsOfRoleByGuids(Collection<String> roleGuids, boolean recursive, List<Integer> orgTypes) {
		Set<String> roleGuidSet=new HashSet<>(roleGuids);
		List<Role> roles=getRolesOfRole(roleGuidSet,recursive,null);
		roleGuidSet.addAll(BeanHelper.copyPropertyToList(roles, String.class, "guid"));
		return orgUserSvc.getOrgByRoles(roleGuidSet,orgTypes);
	}

	/**
	 * Expansion follows only child role type 2; the starting roles stay in the lookup because
	 * getRolesOfRole always includes them.
	 */
	@Override
	public List<Org> getOrgsOfRoleByGuidsAndUserId(Collection<String> roleGuids, boolean recursive,Integer userId, List<Integer> orgTypes) {
		List<Role> roles=getRolesOfRole(roleGuids,recursive,Arrays.asList(2));
		return orgUserSvc.getOrgByRolesAndUserId(BeanHelper.copyPropertyToList(roles, String.class, "guid"),userId,orgTypes );
	}

	/**
	 * Collects the orgs of the named roles and their descendants. A null orgId returns them all.
	 * Otherwise only the orgs also found by orgDapSvc.getChildren(orgId, level, true, 2) are kept,
	 * matched through Org.equals, with level 0 when orgRecursive is set and 1 when it is not.
	 */
	@Override
	public List<Org> getOrgsOfRoleByNameAndOrgById(String roleName, Collection<String> withinRoleGuids, Integer orgId,
			boolean orgRecursive) {
		List<Role> roles=getRolesOfRoleByName(roleName,withinRoleGuids,true,null);
		List<String> roleGuids=BeanHelper.copyPropertyToList(roles, String.class, "guid");
		List<Org> orgsRoles=getOrgsOfRoleByGuids(roleGuids, true, Collections.EMPTY_LIST);
		List<Org> result=new ArrayList<>();
		if(CollectionUtils.isEmpty(orgsRoles)) {
			return result;
		}
		int level=1;
		if(orgRecursive) {
			level=0;
		}
		if(null==orgId) {
			result.addAll(orgsRoles);
		}else {
			List<Org> orgs=orgDapSvc.getChildren(orgId,level,true,2);
			if(CollectionUtils.isEmpty(orgs)) {
				return result;
			}else {
				for(Org orgfromRole:orgsRoles) {
					if(orgs.contains(orgfromRole)) {
						result.add(orgfromRole);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Resolves the names to guids and delegates to getOrgsOfRoleByGuids with the same recursion
	 * flag and org-type filter.
	 */
	@Override
	public List<Org> getOrgsOfRoleByName(List<String> roleNames, boolean recursive, List<Integer> orgTypes) {
		List<Role> roles=roleDmn.getByNames(roleNames);
		List<String> roleGuids=BeanHelper.copyPropertyToList(roles, String.class, "guid");
		return getOrgsOfRoleByGuids(roleGuids,recursive,orgTypes);
	}

	@Override
	public boolean isUserInRoleByGuid(String roleGuid, String userGuid) {
		return isUserInRoleByGuid(roleGuid,userSvc.loadByGuid(userGuid));
	}
	/**
	 * Climbs from the user to every role containing it, directly or through nested roles, and
	 * compares guids; null roleTypes means the role type is not filtered.
	 */
	@Override
	public boolean isUserInRoleByGuid(String roleGuid, User user) {
		boolean in=false;
		List<Role> roles=getRoleOfMemberById(1, user.getId(), true,null);
		if(!CollectionUtils.isEmpty(roles)) {
			for(Role role:roles) {
				if(StringUtils.equals(roleGuid, role.getGuid())) {
					in=true;
					break;
				}
			}
		}
		return in;
	}
	@Override
	public boolean isUserInRoleByName(String roleName, String userGuid) {
		return isUserInRoleByName(roleName,userSvc.loadByGuid(userGuid));
	}
	/**
	 * Same upward walk as isUserInRoleByGuid, but matches on role name, so any containing role
	 * with that name yields true.
	 */
	@Override
	public boolean isUserInRoleByName(String roleName, User user) {
		boolean in=false;
		List<Role> roles=getRoleOfMemberById(1, user.getId(), true, null);
		if(!CollectionUtils.isEmpty(roles)) {
			for(Role role:roles) {
				if(StringUtils.equals(roleName, role.getRoleName())) {
					in=true;
					break;
				}
			}
		}
		return in;
	}
	
	/**
	 * The role and the member are loaded first and their return values discarded: type 1 members
	 * through userSvc, type 2 through roleDmn, and other types are not checked. An existing link
	 * is returned unchanged. A new one gets its sort number from roleMemberDmn.genSortNo and is
	 * then saved.
	 */
	public RoleMemberEntity addRoleMember(String roleGuid,Integer memberType,String memberGuid) {
		this.roleDmn.loadByGuid(roleGuid);
		switch(memberType) {
		case 1: userSvc.loadByGuid(memberGuid);
		break;
		case 2: roleDmn.loadByGuid(memberGuid);
		break;
		
		}
		RoleMemberEntity entity = roleMemberDmn.getEntity(roleGuid, memberGuid, memberType);
		if(entity == null) {
			entity = new RoleMemberEntity();
			entity.setMemberGuid(memberGuid);
			entity.setMemberType(memberType);
			entity.setRoleGuid(roleGuid);
			entity.setSortNo(this.roleMemberDmn.genSortNo(roleGuid, memberType));
			this.roleMemberDmn.save(entity);
		}
		
		return entity;
		
	}
	
	/**
	 * The role is loaded once before the loop. Each guid then goes through addRoleMember, so
	 * repeated guids or existing links add no extra rows.
	 */
	@Override
	public void addMembersToRole(String roleGuid, Integer memberType,
			Collection<String> memberGuids) {
		RoleEntity role = this.roleDmn.loadByGuid(roleGuid);
		for(String memberGuid : memberGuids) {
			addRoleMember(roleGuid, memberType, memberGuid);
		}
	}

	/**
	 * Links one member to each listed role through addRoleMember, which skips links that already
	 * exist.
	 */
	@Override
	public void addRolesToMember(Collection<String> roleGuids, Integer memberType, String memberGuid) {
		for(String roleGuid : roleGuids) {
			addRoleMember(roleGuid, memberType, memberGuid);
		}
	}

	/**
	 * A non-null but empty withinRoleGuids allows nothing and returns at once; null means no
	 * filter. The org's roles are extended with their direct child roles only, and roles outside
	 * withinRoleGuids are removed from the back. The list returned by
	 * orgUserSvc.getRoleOfOrgByOrgId is modified in place, and a role that is both an org role and
	 * a child role can appear twice.
	 */
	@Override
	public List<Role> getRolesOfOrgByIds(Collection<Integer> orgIds, Collection<String> withinRoleGuids,
			boolean recursive) {
		List<Role> roles=null;
		if(withinRoleGuids!=null &&CollectionUtils.isEmpty(withinRoleGuids)) {
			return new ArrayList<>();
		}
		roles=orgUserSvc.getRoleOfOrgByOrgId(orgIds);
		roles.addAll(getRolesOfRole(BeanHelper.copyPropertyToList(roles, String.class, "guid")));
		if(!CollectionUtils.isEmpty(withinRoleGuids)) {
			for(int i=roles.size()-1;i>-1;i--) {
				if(!withinRoleGuids.contains(roles.get(i).getGuid())) {
					roles.remove(i);
				}
			}
		}
		roles=CollectionUtils.isEmpty(roles)?(new ArrayList<>()):roles;
		return roles;
	}

	/**
	 * Walks upward: first the roles that contain the member, then the roles that contain those,
	 * and so on. Member type 1 accepts a user id or guid and type 2 a role id or guid; any other
	 * type throws BusinessException. Without recursive only one pass runs.
	 */
	@Override
	public List<Role> getRoleOfMemberById(Integer memberType, Object memberId, boolean recursive, List<Integer> roleTypes) {
		Set<Role> allRoles=new HashSet<>();
		List<String> memberGuids=null;
		if(memberType==1) {
			if(memberId instanceof Integer) {
				UserEntity user=userSvc.loadById((Integer)memberId);
				memberGuids=Arrays.asList(user.getGuid());
			}else {
				userSvc.loadByGuid((String)memberId);
				memberGuids=Arrays.asList((String)memberId);
			}
		}else if(memberType==2) {
			if(memberId instanceof Integer) {
				Role role=roleDmn.loadById((Integer)memberId);
				memberGuids=Arrays.asList(role.getGuid());
			}else {
				roleDmn.loadByGuid((String)memberId);
				memberGuids=Arrays.asList((String)memberId);
			}
		}else {
			throw new BusinessException("[memberType={0}]的类型不存在", memberType);
		}
		List recursiveRoleTypes=null;
		// A type filter is passed to getRoleOfMember only when roleTypes contains 4: every type
		// from roleMemberDmn.getTypes(null) plus 4. Otherwise null is passed.
		if(org.apache.commons.collections4.CollectionUtils.isNotEmpty(roleTypes)&&roleTypes.contains(4)) {
			recursiveRoleTypes=new ArrayList<>(roleMemberDmn.getTypes(null));
			recursiveRoleTypes.add(4);
		}
		int count=0;
		do {
			// Once 21 passes have completed, this check logs an error and ends the walk.
			if(count>20) {
				logger.error("查询角色递归层数过多，为防止出现死循环已经终止查询");
				break;
			}
			List<Role> roles=roleMemberDmn.getRoleOfMember(memberGuids,recursiveRoleTypes);
			if(CollectionUtils.isEmpty(roles)) {
				break;
			}
			// Roles already collected are dropped, and an empty remainder ends the walk, which is
			// what stops cycles. Both this removal and the HashSet rely on Role.equals and
			// hashCode, and the result order is not defined.
			for(int i=roles.size()-1;i>-1;i--) {
				if(allRoles.contains(roles.get(i))) {
					roles.remove(i);
				}
			}
			if(CollectionUtils.isEmpty(roles)) {
				recursive=false;
			}else {
				allRoles.addAll(roles);
				// The newly found roles become the next query, so each pass looks exactly one
				// level above the previous one.
				memberGuids=BeanHelper.copyPropertyToList(roles, String.class,"guid");
			}
			count++;
		}while(recursive);
		List<Role> roles=new ArrayList<>(allRoles);
        List<Role> roleForDel = new ArrayList<>();
		// A null roleTypes keeps every role. A non-null list, even an empty one, keeps only the
		// listed types. Example: roleTypes [1] drops a role of type 2, even though the walk still
		// climbed through it.
		if(!CollectionUtils.isEmpty(roles)&&roleTypes!=null) {
			for(Role role:roles) {
			    if(!roleTypes.contains(role.getRoleType())){
			        roleForDel.add(role);
                }
            }
			roles.removeAll(roleForDel);
		}
		return roles;
	}

	/**
	 * A blank roleName leaves the recursive result unfiltered; otherwise only roles with exactly
	 * that name remain.
	 */
	@Override
	public List<Role> getRolesOfMemberById(Integer memberType,Integer memberId, String roleName,List<Integer> roleTypes) {
		List<Role> roles=this.getRoleOfMemberById(memberType, memberId, true,roleTypes);
		if (!CollectionUtils.isEmpty(roles)) {
			for (int i = roles.size() - 1; i > -1; i--) {
				if (StringUtils.isNotBlank(roleName)) {
					if (!StringUtils.equals(roles.get(i).getRoleName(), roleName)) {
						roles.remove(i);
					}
				}
			}
		}
		return roles;
	}
	
	/**
	 * withoutRoleGuids takes precedence: a role listed there is removed even if withinRoleGuids
	 * also lists it. A null withinRoleGuids applies no inclusion filter, but an empty one removes
	 * every role. Example: within [r1, r2] and without [r2] leaves only r1, if it was found.
	 */
	@Override
	public List<Role> getRolesOfMemberById(Integer memberType, Integer memberId, Collection<String> withinRoleGuids,
			Collection<String> withoutRoleGuids, boolean recursive,List<Integer> roleTypes) {
		List<Role> roles=this.getRoleOfMemberById(memberType, memberId, recursive,roleTypes);
		for(int i=roles.size()-1;i>-1;i--) {
			Role role=roles.get(i);
			if(!CollectionUtils.isEmpty(withoutRoleGuids)&&withoutRoleGuids.contains(role.getGuid())) {
				roles.remove(i);
			}else if(withinRoleGuids!=null){
				if(CollectionUtils.isEmpty(withinRoleGuids)||!withinRoleGuids.contains(role.getGuid())) {
					roles.remove(i);
				}
			}
		}
		return roles;
	}

	/**
	 * Builds the page of candidates that could be added to the role. Member type 1 lists users
	 * that are not already mutex members of the role, or every user from findNormal when there are
	 * none. Type 2 lists roles outside the role and its descendants, narrowed by filterRoleMutex.
	 * Any other memberType leaves the list null and yields an empty page.
	 */
	@Override
	public Page getRoleChildPrepare(Integer pageIndex, Integer pageSize, String roleGuid,String searchContent, int memberType, List<Integer> roleTypes,String realmGuid) {
		Page page = null;
		List usersOrRoles = null;
		RoleEntity role = this.roleDmn.loadByGuid(roleGuid);
		// A null mutex type on the role is treated as 0.
		Integer mutex = role.getMutexType() == null ? 0 : role.getMutexType();

		switch (memberType) {
            case 1: 
            	{
            		List<RoleMember> roleMembers = this.roleMemberDmn.getMutexMembersByType(roleGuid, 1, mutex,this.configSvc.detectTriRigthSeparationEnabled() );
    				if (CollectionUtils.isEmpty(roleMembers)) {
    					usersOrRoles = this.userSvc.findNormal();
    				} else {
    					
    					usersOrRoles = this.userSvc
    							.findByGuidNotInAndState(BeanHelper.copyPropertyToList(roleMembers,
    									String.class, "memberGuid"), 1);
    				}
            	}
    			break;
            case 2: 
            	{
            		// The exclusion list holds the role itself and every descendant, because the
            		// recursive getRolesOfRole returns the starting role too; this keeps a role
            		// from being offered under itself or under one of its descendants.
            		List<Role> childRole = getRolesOfRole(Arrays.asList(roleGuid), true,null);
					List<String> exceptions=new ArrayList<>();
					exceptions.addAll(BeanHelper.copyPropertyToList(childRole, String.class,"guid"));
            		//排除当前角色及其下级角色
            		usersOrRoles = roleDmn.getRoleChildPrepare(exceptions,roleTypes);
            		filterRoleMutex(usersOrRoles, mutex);
            	}
    			break;
		}
		
		//不在此租户下的角色和用户不能添加
		if(realmGuid != null && !CollectionUtil.isEmpty(usersOrRoles)){

		  // Reads the realmGuid field reflectively, so users and roles share one check; elements
		  // whose value differs or is null are removed, working from the back so that indexes stay
		  // valid.
		  for(int i = usersOrRoles.size()-1;i>-1;i--){

		     Object obj = usersOrRoles.get(i);
		     Object realm = BeanUtil.getFieldValue(obj, "realmGuid");
             if(!realmGuid.equals(realm)){
				 usersOrRoles.remove(i);
			 }

        }

		}
		

		// A null or empty list gives an unpaged empty page; search filtering and paging run only
		// otherwise.
		if (!CollectionUtil.isNotEmpty(usersOrRoles)) {

			page = new PageImpl(new ArrayList());

		} else {

			// Search is a case-sensitive substring test: users stay when their user name or login
			// name contains the text, and roles stay when their name does.
			if (StringUtils.isNotBlank(searchContent)) {

				for (int i = usersOrRoles.size() - 1; i > -1; i--) {

					Object userOrRole = usersOrRoles.get(i);

					if (userOrRole instanceof User) {
						User user = (User) userOrRole;

						if (!(StringUtils.contains(user.getUserName(), searchContent)
								|| StringUtils.contains(user.getLoginName(), searchContent))) {
							usersOrRoles.remove(i);
						}

					} else if (userOrRole instanceof Role) {

						Role r = (Role) userOrRole;

						if (!StringUtils.contains(r.getRoleName(), searchContent)) {

							usersOrRoles.remove(i);

						}
					}

				}
			}

			// pageIndex arrives 1-based and becomes 0-based, and null or values below 1 map to
			// page 0. A null or non-positive pageSize returns every item in one unpaged page.
			// Example: pageIndex 3, pageSize 10 and 25 candidates give PageRequest(2, 10) over the
			// slice EntityUtil.getSubList returns, with a total of 25.
			pageIndex = pageIndex == null ? 1 : pageIndex;
			pageIndex = pageIndex < 1 ? 0 : pageIndex - 1;
			pageSize = pageSize == null ? 0 : pageSize;

			int realSize = usersOrRoles.size();
			// 分页，根据入参确定起始及结束位置
			if (pageSize > 0) {
				Pageable pageable = new PageRequest(pageIndex, pageSize);
				page = new PageImpl(EntityUtil.getSubList(usersOrRoles, pageIndex, pageSize), pageable,
						realSize);
			} else {

				page = new PageImpl(usersOrRoles);

			}

		}

		return page;
	}

	/**
	 * Acts only when configSvc.detectTriRigthSeparationEnabled() returns true. It keeps roles
	 * whose mutex type equals mutex, reading a null type as 0. Example: mutex 2 keeps type 2 and
	 * removes 0, null and 1, while mutex 0 keeps only null and 0.
	 */
	void filterRoleMutex(Collection<Role> roles, int mutex) {

		if (this.configSvc.detectTriRigthSeparationEnabled()) {

			Collection<Role> roleForDel = new ArrayList();

			if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(roles)) {

				for (Role role : roles) {
					if (role.getMutexType() == null ? mutex != 0 : role.getMutexType() != mutex) {
						roleForDel.add(role);
					}

				}
				roles.removeAll(roleForDel);
			}
		}

	}

	/**
	 * Acts only when configSvc.detectTriRigthSeparationEnabled() returns true. It removes every
	 * user, matched by guid, that getUserByRoleMutexNot returns for mutex; that lookup runs even
	 * when users is empty.
	 */
	void filterUserMutex(Collection<User> users, int mutex) {

		if (this.configSvc.detectTriRigthSeparationEnabled()) {

			List<User> userNots = getUserByRoleMutexNot(mutex);

			Collection<User> userForDel = new ArrayList<>();

			if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(users)) {

				for (User user : users) {
					for (User userNot : userNots) {
						if (StringUtils.equals(user.getGuid(), userNot.getGuid())) {

							userForDel.add(user);
							break;

						}

					}

				}
				users.removeAll(userForDel);
			}

		}

	}

	/**
	 * Passes the mutex values other than the given one, as computed by getMutexNot, to
	 * roleMemberDmn.
	 */
	private List<User> getUserByRoleMutexNot(int mutex) {

		List<Integer> mutexes = getMutexNot(mutex);

		return roleMemberDmn.getUserByRoleMutexNot(mutexes);
	}

	/**
	 * Starts from 1, 2 and 3 and removes the first entry equal to mutex. Example: 2 gives [1, 3],
	 * while 0 or 5 matches nothing and gives [1, 2, 3].
	 */
	List<Integer> getMutexNot(int mutex) {

		List<Integer> mutexes = new ArrayList<>(Arrays.asList(1, 2, 3));

		for (int i = 0; i < mutexes.size(); i++) {

			if (mutexes.get(i) == mutex) {

				mutexes.remove(i);
				break;
			}

		}

		return mutexes;
	}

	
	/**
	 * A missing role is ignored silently. A role with child roles from getByParentGuid, or with
	 * any RoleMember row, is refused with BusinessException before anything is deleted. The role
	 * row is deleted first and its ACE rows are revoked afterwards.
	 */
	@Override
	public void deleteRoleByGuid(String roleGuid) {
		RoleEntity roleForDelete = this.roleDmn.getByGuid(roleGuid);
		if(roleForDelete==null){
		    return ;
        }
		List<RoleDTO> roles = this.roleDmn.getByParentGuid(roleForDelete.getGuid());
		if (!CollectionUtils.isEmpty(roles)) {
			throw new BusinessException("被删除的角色[{0}]中有角色作为成员,不允许删除。",roleForDelete.getRoleName());
		}
		int count = roleMemberDmn.countByRoleGuid(roleGuid);
		if (count > 0) {
			throw new BusinessException("被删除的角色[{0}]中有成员,不允许删除。",roleForDelete.getRoleName());
		}
		
		this.roleDmn.deleteByGuid(roleGuid);
		this.aceSvc.revokeBySubject(roleGuid);
	}

	/**
	 * Deletes in list order; the first BusinessException stops the loop and leaves the later guids
	 * untouched.
	 */
	@Override
	public void deleteRolesByGuids(List<String> roleGuids) {
	    if(!CollectionUtils.isEmpty(roleGuids)) {
            for (String guid : roleGuids) {
                deleteRoleByGuid(guid);
            }
        }
	}

	/**
	 * When a parent guid is given, the parent must load and its realm replaces the DTO's realm.
	 * Validation runs after that, so it sees the inherited realm.
	 */
	@Override
	public RoleDTO addRole(RoleDTO dto) {
		RoleEntity parent = null;
		if (StringUtils.isNotBlank(dto.getParentGuid())) {
			parent = this.roleDmn.loadByGuid(dto.getParentGuid());
			dto.setRealmGuid(parent.getRealmGuid());
		}
		this.fieldValidateDefinitionDmn.validate(dto, this.roleDmn.getEntityName());
		return BeanHelper.copyProperties(this.roleDmn.addRole(dto), RoleDTO.class);
	}    

	/**
	 * Lists roles that memberGuid could be added to. memberGuid itself and every role beneath it
	 * are excluded, so the new link cannot form a loop. If memberGuid is not a role, its mutex
	 * type defaults to 0. Candidates come from the realm and role types, are narrowed by
	 * filterByMutexType and the search text, and are paged in memory through PageUtil, with the
	 * total counted after filtering.
	 */
	@Override
	public Page<Role> prepareBelongings(Integer pageIndex,Integer pageSize,String searchContent,String realmGuid,String memberGuid,List<Integer> roleTypes) {
        List<Role> roleExist = getRolesOfRole(Arrays.asList(memberGuid), true,null);
        List<String> excludeGuids = new ArrayList<>(Arrays.asList(memberGuid));
        excludeGuids.addAll(BeanHelper.copyPropertyToList(roleExist,String.class,"guid"));
        RoleEntity role = roleDmn.getByGuid(memberGuid);
        int mutexType = 0;
		if(role != null){
            mutexType = role.getMutexType() == null ? mutexType:role.getMutexType();
        }
		
		List<Role> roles = this.roleDmn.getByRealmGuidAndRoleTypeInAndGuidNotIn(realmGuid, roleTypes, excludeGuids);
		
		filterByMutexType(roles, mutexType);
		
		Pageable pageable = PageUtil.getPageable(pageIndex, pageSize);

		if(StringUtils.isNotBlank(searchContent)&&!CollectionUtils.isEmpty(roles)) {
			for(int i=roles.size()-1;i>-1;i--) {
				if(!StringUtils.contains(roles.get(i).getRoleName(), searchContent)) {
					roles.remove(i);
				}
			}
		}
		int size = roles.size();
		roles = EntityUtil.getSubList(roles, pageable.getPageNumber(),  pageable.getPageSize());
        return new PageImpl(roles,pageable,size);
	}    

	/**
	 * 根据互斥状态过滤角色，保留互斥类型相同或无互斥 [0] 的角色
     */
    List<Role> filterByMutexType(List<Role> roles,int mutexType){
        if(CollectionUtils.isEmpty(roles)){
            return roles;
        }

        // Unlike filterRoleMutex, this applies whatever the configuration, and it keeps type 0
        // roles for every mutexType. Example: mutexType 2 keeps null, 0 and 2 and removes 1 and 3,
        // while mutexType 0 removes every role with a non-zero type.
        for(int i = roles.size()-1;i>-1;i--){
            Role role = roles.get(i);
            if(role.getMutexType() != null && role.getMutexType() != mutexType && role.getMutexType() != 0){
                roles.remove(i);
            }
        }
        
        return roles;
    }

	/**
	 * Normalises paging like getRoleChildPrepare, except that a non-positive size becomes
	 * Pageable.unpaged(). The org-user page from prepareStationUserMember is copied into DTOs,
	 * which are then filled with user name, login name and org short name by matching guids in
	 * nested loops. An empty page returns an unpaged empty PageImpl.
	 */
	@Override
	public Page<OrgUserDTO> getRoleStationPrepare(Integer pageIndex, Integer pageSize, String realmGuid,String roleGuid,String searchContent) {
	    pageIndex = pageIndex == null ? 1 : pageIndex;
        pageSize = pageSize == null ? 0 : pageSize;
        pageIndex = pageIndex < 1 ? 0 : pageIndex - 1;
        pageSize = pageSize < 1 ? 0 : pageSize;
		Pageable pageable = pageSize > 0 ? new PageRequest(pageIndex, pageSize) : Pageable.unpaged();
		Page<OrgUser> orgUsers = this.orgUserSvc.prepareStationUserMember(pageable, realmGuid,roleGuid,searchContent);
		Page<OrgUserDTO> page;
		if (orgUsers.hasContent()) {
			List<OrgUserDTO> orgUserDtos = BeanHelper.copyProperties(orgUsers.getContent(), OrgUserDTO.class);
			// The page wraps the same DTO objects that the loops below fill, so their updates show
			// in the returned page.
			page = new PageImpl(orgUserDtos,pageable,orgUsers.getTotalElements());
			
			List<User> users=EntityUtil.findByGuidInBigSize(userSvc, BeanHelper.copyPropertyToList(orgUserDtos, String.class, "userGuid"));
			
			for(OrgUserDTO ouDto:orgUserDtos) {
				if(CollectionUtil.isNotEmpty(users)) {
				  for(User user:users) {
				    if(StringUtils.equals(user.getGuid(), ouDto.getUserGuid())) {
					   ouDto.setUserName(user.getUserName());
					   ouDto.setUserLoginName(user.getLoginName());
					   break;
				    }
			      }
		        }
			}
            List<Org> orgs=EntityUtil.findByGuidInBigSize(orgSvc, BeanHelper.copyPropertyToList(orgUserDtos, String.class, "orgGuid"));
            for(OrgUserDTO ouDto:orgUserDtos) {
                for(Org org:orgs) {
                    if(StringUtils.equals(org.getGuid(), ouDto.getOrgGuid())) {
                        ouDto.setOrgName(org.getShortName());
                    }
                }
            }
		}else {
			
			page=new PageImpl(new ArrayList());
		}
		return page;
	}

	/**
	 * Null or empty input does nothing. For each org-user guid, the org-user row is loaded, its
	 * user is linked to the role through addRoleMember (no duplicate link), and orgUserSvc then
	 * records the org, user and role together.
	 */
	@Override
	public void addUserToStationRole(String roleGuid, List<String> orgUserGuids) {
		if(org.apache.commons.collections4.CollectionUtils.isNotEmpty(orgUserGuids)) {
			for(String orgUserGuid:orgUserGuids) {
				OrgUserEntity ou=this.orgUserDmn.loadByGuid(orgUserGuid);
				this.addRoleMember(roleGuid, 1, ou.getUserGuid());
				this.orgUserSvc.addUserToStationRole(ou.getOrgGuid(), ou.getUserGuid(), roleGuid);
			}
		}
	}

	/**
	 * Null or empty input does nothing. Otherwise the users' role-membership rows are removed
	 * first, then their station-role records.
	 */
	@Override
    public void deleteUserofStationRole(String roleGuid, List<String> userGuids) {
		
		if(org.apache.commons.collections4.CollectionUtils.isNotEmpty(userGuids)) {
			roleMemberDmn.deleteMembersFromRole(roleGuid, userGuids);
            this.orgUserSvc.deleteStationRoles(roleGuid, userGuids);
		}

	}
	/**
	 * Appended to a copied role's name by geneDuplicationName.
	 */
	final String DUPLICATE_SUFFIX="-副本";
	/**
	 * Copies the role into newRealmGuid, or keeps its own realm when newRealmGuid is blank. Direct
	 * child roles of type 1 are copied when memberSystem is set, and of type 2 when memberStation
	 * is set. Each copy gets its own suffixed name and is linked under the new role. Children of
	 * other types, and grandchildren, are not copied.
	 */
	@Override
	public Role duplicate(String roleGuid, boolean memberSystem, boolean memberStation, boolean ifDupUser,
			boolean ifDupAuth,boolean allowCrossRealm,String newRealmGuid) {
		RoleEntity roleEntity=this.roleDmn.loadByGuid(roleGuid);
		List<RoleMember> childRoles=this.roleMemberDmn.getMembersByType(roleGuid, 2);
		List<Role> roles=this.roleDmn.findByGuids(BeanHelper.copyPropertyToList(childRoles, String.class, "memberGuid"));
		List<RoleMemberEntity> childrenRole=new ArrayList<>();
		Role newRole=duplicate(roleEntity, newRealmGuid);
		for(Role role:roles) {
			if(1==(role.getRoleType()) && memberSystem) {
				Role child=duplicate(role, newRealmGuid);
				// The original link row supplies the sort number for the new link.
				RoleMember rm=EntityUtil.find(childRoles, "memberGuid", role.getGuid());
				RoleMemberEntity newRm=this.geneNewRoleMember(child.getGuid(), newRole.getGuid(), 2,rm );
				childrenRole.add(newRm);
			}
			if(2==role.getRoleType() && memberStation) {
				Role child=duplicate(role, newRealmGuid);
				RoleMember rm=EntityUtil.find(childRoles, "memberGuid", role.getGuid());
				RoleMemberEntity newRm=this.geneNewRoleMember(child.getGuid(), newRole.getGuid(), 2,rm );
				childrenRole.add(newRm);
			}
		}
		if(!CollectionUtils.isEmpty(childrenRole)) {
			this.roleMemberDmn.save(childrenRole);
		}
		// copyUserMembers drops users from other realms unless allowCrossRealm is set.
		if(ifDupUser) {
			List<RoleMember> memberUsers=this.roleMemberDmn.getMembersByType(roleGuid, 1);
			copyUserMembers(newRole,memberUsers,allowCrossRealm);
		}
		if(ifDupAuth) {
			duplicateDirectSubjectAce(roleGuid,newRole.getGuid());
		}
		return newRole;
	}
	/**
	 * With ifCreateNewMember, the overload above copies the child roles, keeping the source realm
	 * and allowing cross-realm users. Otherwise the copy, made in the source realm, is linked to
	 * the same existing members: child roles whose type is in dupRoleTypes, and user members when
	 * ifDupUser is set. Sort numbers come from the original rows.
	 */
	@Override
	public Role duplicate(String roleGuid,List<Integer> dupRoleTypes,boolean ifCreateNewMember,boolean ifDupUser,boolean ifDupAuth){
		if(ifCreateNewMember) {
			boolean ifDupSysRole = (CollectionUtil.isNotEmpty(dupRoleTypes)&&dupRoleTypes.contains(1));
			boolean ifDupStationRole =(CollectionUtil.isNotEmpty(dupRoleTypes)&&dupRoleTypes.contains(2));
			return duplicate(roleGuid, ifDupSysRole, ifDupStationRole,ifDupUser,ifDupAuth,true,null);

		}else {
			RoleEntity roleEntity=this.roleDmn.loadByGuid(roleGuid);
			//复制角色
			Role replicaRole = duplicate(roleEntity, roleEntity.getRealmGuid());
			List<RoleMember> rms = this.roleMemberDmn.getMembers(roleGuid);
			if(CollectionUtil.isNotEmpty(rms)) {
				List<Role> childRoles=this.roleDmn.findByGuids(BeanHelper.copyPropertyToList(EntityUtil.filter(rms, "memberType", 2), String.class, "memberGuid"));
				List<RoleMemberEntity> replicaMembers = new ArrayList<>();
				for(RoleMember roleMember:rms){
				    boolean needAssociate = false;
					Role childRole = EntityUtil.find(childRoles, "guid", roleMember.getMemberGuid());
					// A member guid with no loaded role is skipped, and so is every child role
					// when dupRoleTypes is null or empty.
					if(childRole != null && roleMember.getMemberType().intValue()==2 &&CollectionUtil.isNotEmpty(dupRoleTypes)&&dupRoleTypes.contains(childRole.getRoleType())) {
					    needAssociate = true;
					}
					if(roleMember.getMemberType().intValue()==1 && ifDupUser) {
                        needAssociate = true;
                    }
					if(needAssociate){
					    replicaMembers.add(associateNewRoleMember(roleMember,replicaRole.getGuid()));
                    }
				}
				if(CollectionUtil.isNotEmpty(replicaMembers)){
				    this.roleMemberDmn.save(replicaMembers);
                }
			}
			if(ifDupAuth){
			    duplicateDirectSubjectAce(roleGuid,replicaRole.getGuid());
            }

			return replicaRole;
		}
	}

	/**
	 * 复制授权记录
	 * @param subjectGuid
	 * @param newSubjectGuid
	 */
	void duplicateDirectSubjectAce(String subjectGuid,String newSubjectGuid){
        // Copies only the ACE rows whose subject is subjectGuid itself. Each copy gets a fresh
        // guid, a null id and the new subject, and all copies are saved in one call; with no rows,
        // nothing is saved.
        List<Ace> aces =this.aceDmn.getBySubjectGuids(Arrays.asList(subjectGuid));
        List<AceEntity> replicaAces = new ArrayList<>();
        if(CollectionUtil.isNotEmpty(aces)){
            for (Ace ace:aces){
                AceEntity replicaAce = BeanHelper.copyProperties(ace,AceEntity.class);
                replicaAce.setGuid(UUID.randomUUID().toString());
                replicaAce.setId(null);
                replicaAce.setSubjectGuid(newSubjectGuid);
                replicaAces.add(replicaAce);
            }
            this.aceDmn.save(replicaAces);
        }
    }

	/**
	 * 通过给定的角色成员信息实例化一个新的角色成员
	 * @param roleMember
	 * @param newRoleGuid
	 * @return
	 */
	RoleMemberEntity associateNewRoleMember(RoleMember roleMember,String newRoleGuid){
	    // Keeps the member guid, type and sort number of the source row and points the copy at
	    // newRoleGuid.
	    RoleMemberEntity replicaMember = new RoleMemberEntity();
	    replicaMember.setMemberGuid(roleMember.getMemberGuid());
	    replicaMember.setMemberType(roleMember.getMemberType());
	    replicaMember.setSortNo(roleMember.getSortNo());
	    replicaMember.setRoleGuid(newRoleGuid);
	    return replicaMember;
    }

	/**
	 * Member guids are de-duplicated through a set before loading, and users that
	 * userSvc.findByGuids does not return are not copied. Each kept user gets a new link to the
	 * new role, carrying the sort number of its old link found by member guid.
	 */
	private void copyUserMembers(Role newRole, List<RoleMember> memberUsers,boolean allowCrossRealm) {
		if(org.apache.commons.collections4.CollectionUtils.isNotEmpty(memberUsers)) {
			Set userGuids=new HashSet<>(BeanHelper.copyPropertyToList(memberUsers, String.class, "memberGuid"));
			List<User> users=this.userSvc.findByGuids(userGuids);
			if(org.apache.commons.collections4.CollectionUtils.isNotEmpty(users)) {
				List<RoleMemberEntity> newMemberUsers=new ArrayList<>();
				for(User user:users) {
					if(StringUtils.equals(user.getRealmGuid(), newRole.getRealmGuid())||allowCrossRealm) {
						RoleMember rm=EntityUtil.find(memberUsers, "memberGuid", user.getGuid());
						RoleMemberEntity newRm=this.geneNewRoleMember(null, newRole.getGuid(), 1, rm);
						newMemberUsers.add(newRm);
					}
				}
				this.roleMemberDmn.save(newMemberUsers);
			}
		}
	}
	/**
	 * A blank memberGuid falls back to the old member's guid. The new row takes the old sort
	 * number and a random UUID as its guid, and oldMember must not be null because its sort number
	 * is always read.
	 */
	RoleMemberEntity geneNewRoleMember(String memberGuid,String roleGuid,Integer memberType,RoleMember oldMember) {
		RoleMemberEntity newRm = new RoleMemberEntity();
		if(StringUtils.isNotBlank(memberGuid)) {
			newRm.setMemberGuid(memberGuid);
		}else {
			newRm.setMemberGuid(oldMember.getMemberGuid());
		}
		if(StringUtils.isNotBlank(roleGuid)) {
			newRm.setRoleGuid(roleGuid);
		}else {
			newRm.setRoleGuid(oldMember.getRoleGuid());
		}
		newRm.setRoleGuid(roleGuid);
		newRm.setMemberType(memberType);
		newRm.setSortNo(oldMember.getSortNo());
		newRm.setGuid(UUID.randomUUID().toString());
		return newRm;
	}

	/**
	 * Copies every property, then replaces the guid, clears the id and renames the role through
	 * geneDuplicationName. A non-blank newRealmGuid is loaded through realmDmn before it is set;
	 * otherwise the source realm stays. The saved entity is returned.
	 */
	Role duplicate(Role role,String newRealmGuid) {
		RoleEntity newRole=BeanHelper.copyProperties(role, RoleEntity.class);
		newRole.setGuid(UUID.randomUUID().toString());
		newRole.setId(null);
		newRole.setRoleName(geneDuplicationName(role));
		if(StringUtils.isNotBlank(newRealmGuid)) {
			realmDmn.loadByGuid(newRealmGuid);
			newRole.setRealmGuid(newRealmGuid);
		}
		return this.roleDmn.save(newRole);
		
	}
	/**
	 * The name is the role name plus DUPLICATE_SUFFIX, followed by the number of existing roles
	 * whose names start with that prefix when that number is positive. Example: a role named Sales
	 * with no earlier copies keeps the plain suffixed name, and with two earlier copies the count
	 * 2 is appended.
	 */
	String geneDuplicationName(Role role) {
		String newNamePrefix=role.getRoleName()+DUPLICATE_SUFFIX;
		long count=roleDmn.countByRoleNamePrefix(newNamePrefix);
		count=count<1?0:count;
		if(count!=0) {
			newNamePrefix=newNamePrefix+count;
		}
		return newNamePrefix;
	}

	

}
