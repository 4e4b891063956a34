/*
 * Narrow service contract that exposes only revoking a subject's entries.
 */
package com.melnelor.dcc.security.authorization.api;

public interface AceSvc {
	/** 撤销授权主体的全部授权 */
	void revokeBySubject(String subjectGuid);
}
