/*
 * Persisted JPA entity form of AuditLog, adding no fields of its own.
 */
package com.melnelor.dcc.security.audit.impl.jpa;

import com.melnelor.dcc.security.audit.api.AuditLog;

import javax.persistence.Entity;

@Entity
public class AuditLogEntity extends AuditLog {
}
