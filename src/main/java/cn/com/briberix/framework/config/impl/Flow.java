package cn.com.briberix.framework.config.impl;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 配置flow的注释
 */
@Documented
@Target(ElementType.METHOD)
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface Flow {
	/**
	 * <p>
	 * 模块名称
	 * </p>
	 */
	public String mod() default "_sys_no_";

	/**
	 * <p>
	 * flow命令
	 * </p>
	 */
	public String cmd() default "_sys_no_";

	/**
	 * <p>
	 * 本方法的描述，例如“用户登录系统”.可以为空
	 * </p>
	 */
	public String name() default "";

}
