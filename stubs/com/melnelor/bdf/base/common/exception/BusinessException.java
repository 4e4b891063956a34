// Stand-in for the maker's BDF class of this name, written from its callers in this project (stubs/, see README).
package com.melnelor.bdf.base.common.exception;

import java.text.MessageFormat;

public class BusinessException extends RuntimeException {

    public BusinessException(String pattern, Object... args) {
        super(MessageFormat.format(pattern, args));
    }
}
