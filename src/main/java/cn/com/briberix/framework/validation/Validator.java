package cn.com.briberix.framework.validation;

/**
 * Pairs a type filter, supports, with validate, which records problems into the given Errors.
 */
public interface Validator {

    /**
     * 目标对象是否支持校验
     *
     * @param clazz
     * @return
     */
    boolean supports(Class clazz);

    /**
     * 校验目标对象
     *
     * @param target
     * @param errors
     */
    void validate(Object target, Errors errors);

}
