package com.calratro.core.classtodb;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Mapping of a field to a column and to the JSON sent to the web, or of a method to the web.
 * save "1" makes a column; json_Include "1" puts the property in the JSON; type: 0 int, 1 long,
 * 2 short text (size or 255), 5 boolean, 6 long text, 8 not a column.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface INAnnClass {

    String save() default "0";

    int type() default 0;

    String json_Include() default "0";

    String defaultValue() default "";

    int size() default 0;

    boolean createIndex() default false;

    boolean uniqueIndex() default false;

    boolean exposeOnWeb() default false;
}
