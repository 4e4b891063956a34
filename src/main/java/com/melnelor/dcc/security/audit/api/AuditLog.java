/*
 * Shared mapped superclass for one audited request: who made it, from where, which event and
 * result, when it started and finished, and a digest over the rest of the record.
 */
package com.melnelor.dcc.security.audit.api;

import java.util.Date;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@MappedSuperclass
public class AuditLog {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String guid;
    private String userLoginName;
    private String userName;
    private String url;
    private String serverityName;
    private String result;
    private String remotePort;
    private String params;
    private String remoteIp;
    private String remoteHost;
    private String eventName;
    private String appName;
    private String agentName;
    private String remark;
    private String realmGuid;
    /**
     * The time-window counts and the cleanup queries in AuditLogRepo all filter on startTime.
     */
    private Date startTime;
    private Date finishTime;
    /** 清空主键和摘要后其余内容的 MD5 */
    private String digest;
}
