/*
 * Exercises AuditLogDmn against stored audit entries. It covers digests and field checks on add,
 * keyword and realm search in pages, per-realm listing, and counts, lookups and deletion by start
 * time. Entries sit on whole days after the epoch, so each range bound is easy to place.
 */
package com.melnelor.dcc.security;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.dcc.security.audit.api.AuditLog;
import com.melnelor.dcc.security.audit.api.AuditLogDmn;
import com.melnelor.dcc.security.audit.impl.jpa.AuditLogEntity;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;

public class AuditTest extends SecurityTestBase {

    @Autowired
    AuditLogDmn auditLogDmn;

    /**
     * Day n is n × 86,400,000 ms after the epoch, so day(3) is 259,200,000.
     */
    static Date day(int day) {
        return new Date(day * 86_400_000L);
    }

    AuditLog log(String eventName, int day, String result, String realmGuid, String userName, String url) {
        AuditLog log = new AuditLog();
        log.setEventName(eventName);
        log.setStartTime(day(day));
        log.setFinishTime(day(day));
        log.setResult(result);
        log.setRealmGuid(realmGuid);
        log.setUserName(userName);
        log.setUrl(url);
        return auditLogDmn.add(log);
    }

    /** 各行拼成 "a/b/n" 并排序 */
    static List<String> rows(List<Object[]> rows) {
        // A row like [A, 2] becomes "A/2". Sorting makes the check ignore the order the query
        // returns.
        return rows.stream().map(row -> StringUtils.join(row, "/")).sorted().collect(Collectors.toList());
    }

    @Test
    public void addDigestsAndValidates() {
        AuditLog first = log("登录", 1, "ok", "r", "zhang", "/login");
        AuditLog same = log("登录", 1, "ok", "r", "zhang", "/login");
        AuditLog changed = log("登录", 1, "fail", "r", "zhang", "/login");
        assertTrue(first instanceof AuditLogEntity);
        assertNotNull(auditLogDmn.getByGuid(first.getGuid()));
        // Equal fields give an equal digest, and changing only the result changes it.
        assertEquals(first.getDigest(), same.getDigest());
        assertNotEquals(first.getDigest(), changed.getDigest());
        // Both a null event name and a 101-character one are refused with a message naming
        // [eventName].
        for (String eventName : asList(null, StringUtils.repeat("x", 101))) {
            assertTrue(refusal(() -> log(eventName, 1, "ok", "r", "zhang", "/login")).startsWith("审计日志的[eventName]"));
        }
    }

    @Test
    public void pageSearchMatchesEveryKeywordAndRealm() {
        log("新增", 1, "ok", "r", "Zhang", "/Role/add");
        log("新增", 2, "ok", "other", "zhang", "/user");
        log("新增", 3, "ok", null, "li", "/role");

        // ZHANG matches both zhang entries regardless of case, and role matches /Role/add and
        // /role. Only /Role/add has both.
        assertEquals(asList("/Role/add"), values(auditLogDmn.pageSearch(1, 10, "ZHANG role", null).getContent(), "url"));
        // The realm filter [r] still lets through the entry that has no realm.
        assertEquals(asList("/Role/add", "/role"), values(auditLogDmn.pageSearch(0, 0, " ", asList("r")).getContent(), "url"));
        // With no condition and no realm list, all three entries count, and page 2 of size 1 holds
        // /user.
        Page<AuditLog> page = auditLogDmn.pageSearch(2, 1, null, null);
        assertEquals(3, page.getTotalElements());
        assertEquals(asList("/user"), values(page.getContent(), "url"));
        assertEquals(3, auditLogDmn.pageSearch(1, 0, "新增", null).getContent().size());
    }

    @Test
    public void logsOfRealmNewestFirst() {
        log("a", 1, "ok", "r", "u", "/1");
        log("b", 2, "ok", "r", "u", "/2");
        log("c", 3, "ok", "other", "u", "/3");
        // Left unsorted here, so the order shows the newest entry first. Realm other's /3 is left
        // out.
        assertEquals(asList("/2", "/1"), BeanHelper.copyPropertyToList(auditLogDmn.getLog("r"), String.class, "url"));
        Page page = auditLogDmn.pageLog(1, 1, "r");
        assertEquals(2, page.getTotalElements());
        assertEquals(asList("/2"), BeanHelper.copyPropertyToList(page.getContent(), String.class, "url"));
        assertEquals(2, auditLogDmn.pageLog(1, 0, "r").getContent().size());
    }

    @Test
    public void minDateAndGatherWithinRange() {
        log("A", 1, "ok", "r", "u", "/");
        log("A", 2, "ok", "r", "u", "/");
        log("A", 2, "fail", "r", "u", "/");
        log("B", 3, "ok", "r", "u", "/");
        log("B", 10, "ok", "r", "u", "/");
        assertEquals(day(1), auditLogDmn.findMinDate());
        // The day 1 entry falls outside because begin is exclusive, and day 10 lies past the end,
        // so A counts 2 and B counts 1.
        assertEquals(asList("A/2", "B/1"), rows(auditLogDmn.gatherByStartTimeAfterAndStartTimeBefore(day(1), day(5))));
        assertEquals(asList("A/fail/1", "A/ok/1", "B/ok/1"), rows(auditLogDmn.gatherEventForDownload(day(1), day(5))));
    }

    @Test
    public void digestsPagesAndDeletionBeforeDate() {
        log("A", 1, "ok", "r", "u", "/1");
        log("A", 2, "ok", "r", "u", "/2");
        log("A", 3, "ok", "r", "u", "/3");
        log("A", 10, "ok", "r", "u", "/10");
        assertEquals(asList("/2", "/3"), values(auditLogDmn.findDigestByStartTimeAfterAndStartTimeBefore(day(1), day(5)), "url"));
        // Three entries precede day 5, but the page of size 2 caps the result.
        assertEquals(2, auditLogDmn.findByStartTimeBefore(day(5), PageRequest.of(0, 2)).size());
        // Deletion returns the number removed, leaving only the day 10 entry.
        assertEquals(3, auditLogDmn.deleteByStartTimeBefore(day(5)));
        assertEquals(asList("/10"), values(auditLogDmn.getLog("r"), "url"));
    }
}
