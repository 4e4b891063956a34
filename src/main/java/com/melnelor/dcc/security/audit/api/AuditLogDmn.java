/*
 * Declares the audit log domain over AuditLogEntity with Integer ids: storing entries, searching
 * them in pages by keyword and realm, listing one realm's entries, counting per event over a time
 * range, and fetching or purging entries older than a date.
 */
package com.melnelor.dcc.security.audit.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dcc.security.audit.impl.jpa.AuditLogEntity;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface AuditLogDmn extends GenericDmn<AuditLogEntity, Integer> {

    AuditLog add(AuditLog auditLog);

    /** pageIndex 从 1 开始，pageSize 为 0 时返回全部；condition 以空格分隔的关键字须全部匹配 */
    Page<AuditLog> pageSearch(int pageIndex, int pageSize, String condition, Collection<String> realmGuids);

    Page pageLog(int pageIndex, int pageSize, String realmGuid);

    List getLog(String realmGuid);

    Date findMinDate();

    /** 行：[eventName, 数量] */
    List<Object[]> gatherByStartTimeAfterAndStartTimeBefore(Date begin, Date end);

    /** 行：[eventName, result, 数量] */
    List<Object[]> gatherEventForDownload(Date begin, Date end);

    /**
     * AuditTest expects begin to be exclusive. For day 1 to day 5, only the day 2 and day 3
     * entries come back.
     */
    List findDigestByStartTimeAfterAndStartTimeBefore(Date begin, Date end);

    List findByStartTimeBefore(Date before, Pageable pageable);

    long deleteByStartTimeBefore(Date before);
}
