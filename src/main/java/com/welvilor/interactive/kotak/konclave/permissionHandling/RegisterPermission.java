package com.welvilor.interactive.kotak.konclave.permissionHandling;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Activities which intend to ask permissions from user to perform a certain task may require
 * to be annotated with this annotation.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RegisterPermission {
    //Requested permissions for the particular Activity or Fragment.
    String[] permissions();
}
