/*
 * JPA entity holding one validation rule: whether a named entity's field is required and its
 * maximum text length. Either check is skipped when its value is null.
 */
package com.melnelor.dcc.security.fieldValidate.impl.jpa;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
public class FieldValidateDefinitionEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String guid;
    private String entityName;
    private String fieldName;
    private Boolean required;
    private Integer maxLength;
}
