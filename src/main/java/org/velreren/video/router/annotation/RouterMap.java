package org.velreren.video.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the route URL of an activity and the registry ids (biz_id_biz_sub_id) that lead to it;
 * ActivityRouter reads it from the declared activities.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RouterMap {
    String value();

    String[] registry() default {};
}
