/*
 * Unchecked exception for a validation failure that can carry the Errors gathered while
 * validating. Only the constructors taking Errors, or setErrors, fill that field; otherwise
 * getErrors returns null.
 */
package cn.com.briberix.framework.validation;

import cn.com.briberix.framework.exception.NestedRuntimeException;

public class ValidateException extends NestedRuntimeException {
    
    private Errors errors;

    public ValidateException(Throwable cause) {
        super(cause);
    }
    public ValidateException(String msg) {
        super(msg);
    }

    public ValidateException(String msg, Throwable cause) {
        super(msg, cause);
    }
    
    /**
     * Keeps the caller's Errors instance itself, so errors added to it later show through
     * getErrors.
     */
    public ValidateException(String msg, Errors errors) {
        super(msg);
        this.errors = errors; 
    }
    
    public ValidateException(String msg, Throwable cause, Errors errors) {
        super(msg, cause);
        this.errors = errors; 
    }

    public Errors getErrors() {
        return errors;
    }

    public void setErrors(Errors errors) {
        this.errors = errors;
    }

}
