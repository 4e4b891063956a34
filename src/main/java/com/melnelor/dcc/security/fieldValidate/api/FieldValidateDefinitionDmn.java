/*
 * Domain service over stored field validation definitions, adding a check of any bean against the
 * definitions kept for one entity name.
 */
package com.melnelor.dcc.security.fieldValidate.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dcc.security.fieldValidate.impl.jpa.FieldValidateDefinitionEntity;

public interface FieldValidateDefinitionDmn extends GenericDmn<FieldValidateDefinitionEntity, Integer> {

    /** 按该实体名下的字段定义校验 bean，第一处不符即抛出 BusinessException；无定义时不校验 */
    void validate(Object bean, String entityName);
}
