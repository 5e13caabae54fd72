/*
 * Base for validators: validate checks supports against the target's runtime class, then runs
 * doValidate or logs and throws ClassCastException.
 */
package cn.com.briberix.framework.validation;

import org.apache.log4j.Logger;

public abstract class AbstractValidator implements Validator {

    private Logger logger = Logger.getLogger(getClass());

    public void validate(Object target, Errors errors) {
        // A null target fails here with NullPointerException from getClass.
        if (supports(target.getClass())) {
            doValidate(target, errors);
        } else {
            this.logger.error("当前验证器不支持目标对象类型 : " + target);
            throw new ClassCastException("当前验证器不支持目标对象类型 : " + target);
        }
    }

    abstract public void doValidate(Object target, Errors errors);
}
