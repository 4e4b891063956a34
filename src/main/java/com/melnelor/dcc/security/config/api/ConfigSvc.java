/*
 * One configuration check; AuthorizationTest switches its triRightSeparation field by reflection.
 */
package com.melnelor.dcc.security.config.api;

public interface ConfigSvc {
	/** 是否启用三权分立：设置项 dcc.security.tri-right-separation，未设置时为 false */
	boolean detectTriRigthSeparationEnabled();
}
