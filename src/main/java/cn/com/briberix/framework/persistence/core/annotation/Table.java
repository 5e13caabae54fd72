/*
 * Runtime annotation, inherited by subclasses, that marks a class with its table name, id and
 * integer id mode.
 */
package cn.com.briberix.framework.persistence.core.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 *Bean标注表类型
 *
 */
@Documented
@Target({ ElementType.TYPE })
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
	public String name();

	public String id();

	public int idMode();
}
