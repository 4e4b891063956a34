/*
 * Persisted JPA entity form of User, adding no fields of its own.
 */
package com.melnelor.dcc.security.account.entity;

import com.melnelor.dcc.security.api.account.User;

import javax.persistence.Entity;

@Entity
public class UserEntity extends User {
}
