/*
 * Stores and queries audit log records as a Spring component, over a JPA repository and a generic
 * HQL DAO. A new entry goes through fieldValidateDefinitionDmn.validate, is converted to
 * AuditLogEntity if needed, gets an MD5 digest of its JSON form and is saved. pageSearch splits a
 * free-text condition on spaces and requires every term to match at least one of several text
 * columns, optionally limited to given realms. Paged methods turn a 1-based page index into
 * Spring's 0-based one. A page size of zero or less returns every match wrapped in one page.
 */
package com.melnelor.dcc.security.audit.impl;

import com.alibaba.fastjson.JSON;
import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.base.common.helper.EncryptHelper;
import com.melnelor.bdf.springboot.dao.springdata.GenericDao;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.bdf.util.base.ArrayUtil;
import com.melnelor.bdf.util.base.StringUtil;
import com.melnelor.dcc.security.audit.api.AuditLog;
import com.melnelor.dcc.security.audit.api.AuditLogDmn;
import com.melnelor.dcc.security.audit.impl.jpa.AuditLogEntity;
import com.melnelor.dcc.security.audit.impl.jpa.AuditLogRepo;
import com.melnelor.dcc.security.fieldValidate.api.FieldValidateDefinitionDmn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component
public class AuditLogDmnImpl extends GenericDmnImpl<AuditLogEntity, Integer> implements AuditLogDmn {

    @Autowired
    AuditLogRepo auditLogRepo;

    @Autowired
    FieldValidateDefinitionDmn fieldValidateDefinitionDmn;

    @Autowired
    GenericDao genericDao;

    /**
     * Newest startTime first, shared by pageLog and getLog; pageSearch sorts by finishTime in its
     * own HQL instead.
     */
    Sort defaultSort = new Sort(Sort.Direction.DESC, "startTime");

    @Override
    public String getEntityName() {
        // This name is also the key passed to field validation in add.
        return "审计日志";
    }

    @Override
    public GuidCrudRepository<AuditLogEntity, Integer> getRepository() {
        return auditLogRepo;
    }

    @Override
    public AuditLog add(AuditLog auditEntity) {
        // Validation runs on the caller's object, before any conversion to the entity type.
        fieldValidateDefinitionDmn.validate(auditEntity, getEntityName());
        if (!(auditEntity instanceof AuditLogEntity)) {
            auditEntity = BeanHelper.copyProperties(auditEntity, AuditLogEntity.class);
        }
        // 清空主键和摘要后，根据其余内容生成摘要
        auditEntity.setId(null);
        // With id and digest both null, the digest covers only the remaining fields, so
        // recomputing it later needs the same two fields cleared first.
        auditEntity.setDigest(null);
        String plainText = JSON.toJSONString(auditEntity);
        auditEntity.setDigest(EncryptHelper.md5(plainText));

        // The cast holds because any non-entity input was replaced by a copy above.
        save((AuditLogEntity) auditEntity);
        return auditEntity;
    }

    @Override
    public Page<AuditLog> pageSearch(int pageIndex, int pageSize, String condition, Collection<String> realmGuids) {
        // For example, a pageIndex of 3 becomes 2, and 0 or a negative value becomes the first
        // page.
        pageIndex = pageIndex <= 0 ? 0 : pageIndex - 1;
        pageSize = pageSize <= 0 ? 0 : pageSize;
        String[] strArray = StringUtil.split(condition, " ");

        StringBuilder sbHql = new StringBuilder("from AuditLogEntity where 1=1");
        List<Object> args = new ArrayList<>();
        // The counter ends one past the number of terms, so the realm parameter takes the next
        // index: "foo bar" binds ?1 and ?2 and the realms bind ?3, while an empty condition gives
        // the realms ?1.
        int i = 1;
        if (!ArrayUtil.isEmpty(strArray)) {
            sbHql.append(" and (");
            for (; i < strArray.length + 1; i++) {
                // Lowercasing both the term and each column makes the match case-insensitive; the
                // % on each side matches the term anywhere in the value.
                args.add("%".concat(strArray[i - 1].toLowerCase()).concat("%"));
                sbHql.append("(lower(userLoginName) like ?" + i)
                        .append(" or lower(userName) like ?" + i)
                        .append(" or lower(url) like ?" + i)
                        .append(" or lower(serverityName) like ?" + i)
                        .append(" or lower(result) like ?" + i)
                        .append(" or lower(remotePort) like ?" + i)
                        .append(" or lower(params) like ?" + i)
                        .append(" or lower(remoteIp) like ?" + i)
                        .append(" or lower(remoteHost) like ?" + i)
                        .append(" or lower(eventName) like ?" + i)
                        .append(" or lower(appName) like ?" + i)
                        .append(" or lower(agentName) like ?" + i)
                        .append(" or lower(remark) like ?" + i)
                        .append(") and ");
            }
            // Cuts the trailing "and " left by the loop and closes the outer parenthesis, so "(a)
            // and (b) and " becomes "(a) and (b))".
            sbHql.delete(sbHql.lastIndexOf("and"), sbHql.length()).append(")");
        }
        if (!CollectionUtils.isEmpty(realmGuids)) {
            args.add(realmGuids);
            // Rows with a null realmGuid still match when a realm filter is given.
            sbHql.append(" and (realmGuid in ?" + i + " or realmGuid is null)");
        }
        sbHql.append(" order by finishTime DESC");

        Page<AuditLog> page = null;
        // A pageSize of 0 runs the unpaged query and wraps the full list in one page.
        if (pageSize > 0) {
            page = genericDao.query(pageIndex, pageSize, AuditLogEntity.class, sbHql.toString(), args.toArray());
        } else {
            page = new PageImpl(genericDao.query(AuditLogEntity.class, sbHql.toString(), args.toArray()));
        }
        return page;
    }

    @Override
    public Page pageLog(int pageIndex, int pageSize, String realmGuid) {
        pageIndex = pageIndex <= 0 ? 0 : pageIndex - 1;
        pageSize = pageSize <= 0 ? 0 : pageSize;
        Page page = null;
        // Same rule as pageSearch: a non-positive size returns all of the realm's rows in one
        // page.
        if (pageSize > 0) {
            page = auditLogRepo.findByRealmGuid(realmGuid, new PageRequest(pageIndex, pageSize, defaultSort));
        } else {
            page = new PageImpl(auditLogRepo.findByRealmGuid(realmGuid, defaultSort));
        }
        return page;
    }

    @Override
    public List getLog(String realmGuid) {
        return auditLogRepo.findByRealmGuid(realmGuid, defaultSort);
    }

    @Override
    public Date findMinDate() {
        return auditLogRepo.findMinDate();
    }

    @Override
    public List<Object[]> gatherByStartTimeAfterAndStartTimeBefore(Date begin, Date end) {
        return auditLogRepo.gatherByStartTimeAfterAndStartTimeBefore(begin, end);
    }

    @Override
    public List<Object[]> gatherEventForDownload(Date begin, Date end) {
        return auditLogRepo.gatherEventForDownload(begin, end);
    }


    @Override
    public List findDigestByStartTimeAfterAndStartTimeBefore(Date begin, Date end) {
        return auditLogRepo.findDigestByStartTimeAfterAndStartTimeBefore(begin, end);
    }

    /**
     * NOT_SUPPORTED runs this read outside any transaction and suspends the caller's transaction
     * while it runs.
     */
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    @Override
    public List findByStartTimeBefore(Date before, Pageable pageable) {
        return auditLogRepo.findByStartTimeBefore(before, pageable);
    }

    @Override
    public long deleteByStartTimeBefore(Date before) {
        // Returns the count reported by the repository's delete query.
        return auditLogRepo.deleteByStartTimeBefore(before);
    }
}
