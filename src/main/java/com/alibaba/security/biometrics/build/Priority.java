package com.alibaba.security.biometrics.build;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The rank of a Component class; a higher priority comes first. Kept at run time because
 * PriorityComparator reads it from the class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Priority {
    /**
     * Any int; components are ranked by comparing these values, the larger first.
     */
    int priority();
}
