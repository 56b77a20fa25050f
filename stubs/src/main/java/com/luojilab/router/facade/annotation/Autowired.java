// Stand-in for the router annotation Autowired: marks a field filled from the route's extras.
package com.luojilab.router.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.CLASS)
public @interface Autowired {

    String name() default "";

    boolean required() default false;

    String desc() default "";
}
