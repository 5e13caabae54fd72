/*
 * Runnable demo of AbstractValidator: it validates an instance of itself and prints the error map,
 * which holds the two fixed entries doValidate adds.
 */
package cn.com.briberix.framework.validation;

public class test extends AbstractValidator {
    public static void main(String[] args) {
        Validator v = new test();

        Errors errors = new Errors();
        v.validate(v,errors);
        System.out.println(errors.getErrors());


    }
    public boolean supports(Class clazz) {
        return clazz == test.class;
    }

    public void doValidate(Object target, Errors errors) {
        errors.addError("11111","您错了拉!");
        errors.addError("22222","您错了拉1!");

    }
}
