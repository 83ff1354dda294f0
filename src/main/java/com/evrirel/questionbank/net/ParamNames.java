/*
 * Field annotation kept at runtime that carries one string, so reflection can read it.
 */
package com.evrirel.questionbank.net;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ParamNames
{
  // Has no default, so each use must supply a string.
  String value();
}
