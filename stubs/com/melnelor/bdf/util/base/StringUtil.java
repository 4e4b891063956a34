// Stand-in for the maker's BDF class of this name, written from its callers in this project (stubs/, see README).
package com.melnelor.bdf.util.base;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class StringUtil {

    /** Null or blank gives an empty array; empty pieces are dropped. */
    public static String[] split(String text, String separator) {
        return ArrayUtils.nullToEmpty(StringUtils.splitByWholeSeparator(text, separator));
    }
}
