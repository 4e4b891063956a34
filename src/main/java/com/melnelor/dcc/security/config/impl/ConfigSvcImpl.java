/*
 * Reports whether tri-right separation is enabled, read from the dcc.security.tri-right-separation
 * property.
 */
package com.melnelor.dcc.security.config.impl;

import com.melnelor.dcc.security.config.api.ConfigSvc;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class ConfigSvcImpl implements ConfigSvc {
	/**
	 * Defaults to false when the property is not set.
	 */
	@Value("${dcc.security.tri-right-separation:false}")
	boolean triRightSeparation;

	@Override
	public boolean detectTriRigthSeparationEnabled() {
		return triRightSeparation;
	}
}
