/*
 * Spring Data repository for audit records, with realm-scoped paging and sorting, per-event counts
 * over a time window, and cleanup by startTime.
 */
package com.melnelor.dcc.security.audit.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.Date;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.Query;

public interface AuditLogRepo extends GuidCrudRepository<AuditLogEntity, Integer> {

    Page<AuditLogEntity> findByRealmGuid(String realmGuid, Pageable pageable);

    List<AuditLogEntity> findByRealmGuid(String realmGuid, Sort sort);

    /**
     * Null when no records exist.
     */
    @Query("select min(a.startTime) from AuditLogEntity a")
    Date findMinDate();

    /**
     * Both bounds are strict, so a record starting exactly at begin or end is not counted; each
     * row is [eventName, count].
     */
    @Query("select a.eventName, count(a) from AuditLogEntity a where a.startTime > ?1 and a.startTime < ?2 group by a.eventName")
    List<Object[]> gatherByStartTimeAfterAndStartTimeBefore(Date begin, Date end);

    /**
     * Rows are [eventName, result, count], one for each event and result pair.
     */
    @Query("select a.eventName, a.result, count(a) from AuditLogEntity a where a.startTime > ?1 and a.startTime < ?2"
            + " group by a.eventName, a.result")
    List<Object[]> gatherEventForDownload(Date begin, Date end);

    /**
     * Spring Data ignores the word between find and By, so whole entities are returned, not only
     * digests.
     */
    List<AuditLogEntity> findDigestByStartTimeAfterAndStartTimeBefore(Date begin, Date end);

    List<AuditLogEntity> findByStartTimeBefore(Date before, Pageable pageable);

    /**
     * Returns how many records were deleted.
     */
    long deleteByStartTimeBefore(Date before);
}
