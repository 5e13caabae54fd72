/*
 * Map-based view of the current web request for flow code: request, session and application scopes
 * as maps, cookie handling, binding request parameters onto value objects with optional
 * validation, snapshots of parameters and attributes, and request metadata such as command, module
 * and flow name.
 */
package cn.com.briberix.framework.web;

import cn.com.briberix.framework.validation.Errors;
import cn.com.briberix.framework.validation.Validator;
import cn.com.briberix.framework.web.wing.CookieMap;
import cn.com.briberix.framework.web.wing.ServletContextMap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Set;

public interface WebFlowContext extends FlowGlobalInfo {

    Map getRequest();

    Map getSession();

    Map getSessionExistent();

    Map getApplication();

    void addCookie(String name, String value, int maxAge);

    void removeCookie(String name);

    CookieMap getCookie(String name);

    /**
     * Overloads taking a Class return an Object, while those given an existing Object return void.
     */
    Object getValueObject(Class cls, Validator validator) throws Exception;

    Object getValueObject(Class cls) throws Exception;

    void getValueObject(Object obj) throws Exception;

    void getValueObjectHtmlparam(Object model, Set html) throws Exception;

    Object getValueObjectDecode(Class cls) throws Exception;

    void getValueObjectDecode(Object obj) throws Exception;

    void getValueObject(Object obj, Validator validator) throws Exception;

    void getValueObjectDecode(Object obj, Validator validator) throws Exception;

    /**
     * The variants with an Errors parameter let the caller pass the collector that a Validator
     * writes into through validate.
     */
    void getValueObject(Object obj, Validator validator, Errors errors) throws Exception;

    Object getValueObject(Class cls, Validator validator, Errors errors) throws Exception;

    Map getHttpRequestSnapshot() throws IOException;

    Map getHttpRequestSnapshot(Set html) throws IOException;

    Map getHttpRequestDecodeSnapshot(Set html) throws IOException;

    Map getHttpRequestDecodeSnapshot() throws IOException;

    void resetRequestParamInner(Map params);

    Map getRequestAttributeSnapshot();

    Map getSessionSnapshot();

    Map getApplicationSnapshot();

    ServletContextMap getContext(String contextPath);

    String getCommand();

    String getModule();

    String getFlowName();

    URL getResource(String path) throws MalformedURLException;

    BufferedReader getRequestReader() throws IOException;

    /**
     * Declares the same checked exception as the servlet request method of this name.
     */
    void setCharacterEncoding(String decode) throws UnsupportedEncodingException;


    void registerURLParameter(Map params);

    void registerModel(Object obj);


}
