/*
 * Static shortcut that records one message on an Errors instance under a path.
 */
package cn.com.briberix.framework.validation;

public class ValidatorUtil {
    public static void addError(Errors errors, String path, String msg){
        errors.addError(path, msg);
    }
}
