// Stand-in for the maker's BDF class of this name, written from its callers in this project (stubs/, see README).
package com.melnelor.bdf.util.base;

import java.lang.reflect.Field;

import org.springframework.util.ReflectionUtils;

public class BeanUtil {

    /** The field may be declared on a superclass. */
    public static Object getFieldValue(Object bean, String fieldName) {
        Field field = ReflectionUtils.findField(bean.getClass(), fieldName);
        ReflectionUtils.makeAccessible(field);
        return ReflectionUtils.getField(field, bean);
    }
}
