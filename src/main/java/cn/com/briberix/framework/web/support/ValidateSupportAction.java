/*
 * Abstract base that joins WebFlow's response helpers to the Validator contract and adds no
 * members of its own.
 */
package cn.com.briberix.framework.web.support;

import cn.com.briberix.framework.validation.Validator;

public abstract class ValidateSupportAction extends WebFlow implements Validator {
}
