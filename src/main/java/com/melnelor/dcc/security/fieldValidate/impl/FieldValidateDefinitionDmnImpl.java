/*
 * Domain service over stored field validation definitions. It hands the generic base class its
 * repository and display name. Its validate method checks a bean against every definition stored
 * for an entity name and throws BusinessException on the first rule that fails.
 */
package com.melnelor.dcc.security.fieldValidate.impl;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.bdf.util.base.BeanUtil;
import com.melnelor.dcc.security.fieldValidate.api.FieldValidateDefinitionDmn;
import com.melnelor.dcc.security.fieldValidate.impl.jpa.FieldValidateDefinitionEntity;
import com.melnelor.dcc.security.fieldValidate.impl.jpa.FieldValidateDefinitionRepo;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FieldValidateDefinitionDmnImpl extends GenericDmnImpl<FieldValidateDefinitionEntity, Integer>
        implements FieldValidateDefinitionDmn {

    @Autowired
    FieldValidateDefinitionRepo fieldValidateDefinitionRepo;

    @Override
    public String getEntityName() {
        return "字段校验定义";
    }

    @Override
    public GuidCrudRepository<FieldValidateDefinitionEntity, Integer> getRepository() {
        return fieldValidateDefinitionRepo;
    }

    @Override
    public void validate(Object bean, String entityName) {
        // Definitions are checked in the order the repository returns them; when none are stored
        // for the name, validation passes.
        for (FieldValidateDefinitionEntity definition : fieldValidateDefinitionRepo.findByEntityName(entityName)) {
            // Objects.toString turns a null field into a null value, and any non-string field is
            // checked by its toString text.
            String value = Objects.toString(BeanUtil.getFieldValue(bean, definition.getFieldName()), null);
            // Only Boolean.TRUE enforces the rule, so a null required flag means optional; isBlank
            // treats null, empty and whitespace-only text alike.
            if (Boolean.TRUE.equals(definition.getRequired()) && StringUtils.isBlank(value)) {
                throw new BusinessException("{0}的[{1}]不能为空", entityName, definition.getFieldName());
            }
            // StringUtils.length of null is 0, so a missing optional field passes any limit; for
            // example, "abcdef" with maxLength 5 fails.
            if (definition.getMaxLength() != null && StringUtils.length(value) > definition.getMaxLength()) {
                throw new BusinessException("{0}的[{1}]长度不能超过{2}", entityName, definition.getFieldName(),
                        definition.getMaxLength());
            }
        }
    }
}
