/*
 * One flow step: execute returns a String and may throw any exception.
 */
package cn.com.briberix.framework.web;

public interface IFlow {

    String execute() throws Exception;

}
