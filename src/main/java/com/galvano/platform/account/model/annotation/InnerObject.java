package com.galvano.platform.account.model.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a JoypleObject type that a server response carries in a nested object (by default the
 * envelope's "result"), so that getInnerObject reads it from there.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InnerObject {
    String value() default "result";
}
