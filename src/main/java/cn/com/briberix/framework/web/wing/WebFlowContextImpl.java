/*
 * Wraps one HTTP request, its response and the servlet context, and exposes the request, session
 * and application scopes and cookies as maps or direct calls. It also binds request parameters
 * onto value objects. Binding and the parameter snapshots share one cached map,
 * requestParamContext, which ServletUtil builds from the request on the first such call; every
 * later call reuses it. So that first call decides whether values are URL-decoded and which html
 * text parameter set applies. The two-argument validation forms throw ValidateException on errors,
 * while the forms that take an Errors only fill it.
 */
package cn.com.briberix.framework.web.wing;

import cn.com.briberix.framework.util.ObjectUtility;
import cn.com.briberix.framework.validation.Errors;
import cn.com.briberix.framework.validation.ValidateException;
import cn.com.briberix.framework.validation.Validator;
import cn.com.briberix.framework.web.FlowConstants;
import cn.com.briberix.framework.web.WebFlowContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * 基于标准ServletContext的上下文实现
 */
public class WebFlowContextImpl implements WebFlowContext {
	/**
	 * Log4j logger for this class; here it only records validation failures at debug level.
	 */
	private Logger log = Logger.getLogger(getClass());

	/**
	 * Flow-level map supplied from outside through setFlowContextMap; registerModel and
	 * registerURLParameter write into it, so it must be set before either is called.
	 */
	private Map flowContextMap;

	private HttpServletRequest request;

	private HttpServletResponse response;

	private ServletContext servletContext;

	/**
	 * RequestMap view returned by getRequest, built on first use and reused for the rest of this
	 * context's life.
	 */
	private Map requestMap;

	/**
	 * Parameter map cached for every getValueObject and snapshot method; null until the first of
	 * them runs, and replaceable through resetRequestParamInner.
	 */
	private Map requestParamContext;

	private String command;

	private String module;

	private String flowName;

	public WebFlowContextImpl(HttpServletRequest request, HttpServletResponse response, ServletContext application, String command, String module, String flowName) {
		super();
		this.request = request;
		this.response = response;
		this.servletContext = application;
		this.command = command;
		this.module = module;
		this.flowName = flowName;
	}

	public Map getFlowContextMap() {
		return flowContextMap;
	}

	public void setFlowContextMap(Map flowContextMap) {
		this.flowContextMap = flowContextMap;
	}

	/**
	 * 取得当前HTTP请求下的Request Map对象
	 * 
	 * @return the requestMap
	 */
	public Map getRequest() {
		// Built lazily so repeated calls return the same map object.
		if (this.requestMap == null) {
			this.requestMap = new RequestMap(this.request);
		}
		return this.requestMap;
	}

	/**
	 * 取得当前HTTP请求下的Session Map对象
	 */
	public Map getSession() {
		// A new wrapper on each call; request.getSession() creates a session when the client has
		// none, unlike getSessionExistent.
		return new SessionMap(this.request.getSession());
	}

	/**
	 * 取得当前HTTP请求下的Session Map对象
	 */
	public Map getSessionExistent() {
		// Passing false never creates a session, so null means the client has none yet.
		HttpSession session = request.getSession(false);
		if (session != null)
			return new SessionMap(session);
		return null;
	}

	/**
	 * 取得当前Flow环境下对应的Application Map对象
	 * 
	 */
	public Map getApplication() {
		return new ServletContextMap(this.servletContext);
	}

	/**
	 * 提供添加到HttpServletResponse中的Cookie。
	 */
	public void addCookie(String name, String value, int maxAge) {
		Cookie cookie = new Cookie(name, value);
		cookie.setMaxAge(maxAge);
		// HttpOnly keeps client scripts from reading the cookie; by the servlet rule, a negative
		// maxAge lasts until the browser closes and zero deletes it.
		cookie.setHttpOnly(true);
		this.response.addCookie(cookie);
	}

	/**
	 * 删除属性名子的cookie值
	 */
	public void removeCookie(String name) {
		Cookie[] cookies = this.request.getCookies();
		// The container gives null when the client sent no cookies, so there is nothing to remove.
		if (cookies == null) {
			return;
		} else {
			for (int i = 0; i < cookies.length; i++) {
				if (cookies[i].getName().equals(name)) {
					// Max age zero on the echoed cookie tells the client to delete it; every
					// cookie with this name is sent back, not only the first.
					cookies[i].setMaxAge(0);
					this.response.addCookie(cookies[i]);
				}
			}
		}
	}

	/**
	 * 通过指定的值域名称，返回cookie的MAP对象
	 */
	public CookieMap getCookie(String name) {
		Cookie[] cookies = this.request.getCookies();
		if (cookies == null)
			return null;
		else {
			// Wraps only the first cookie with the given name; null when none match.
			for (int i = 0; i < cookies.length; i++) {
				if (cookies[i].getName().equals(name)) {
					return new CookieMap(cookies[i], this.response);
				}
			}
		}
		return null;
	}

	/**
	 * <p>
	 * 取得当前Flow环境下Request的值对象
	 * 
	 * @param targetClazz
	 *            目标对象类
	 * @param validator
	 *            值对象验证器
	 * @return 实例后的对象
	 */
	public Object getValueObject(Class targetClazz, Validator validator) throws Exception {
		// The instance is created from the class by ObjectUtility and then filled and validated,
		// so a validation failure surfaces as ValidateException and no object is returned.
		Object resultPojo = ObjectUtility.buildObject(targetClazz);
		this.getValueObject(resultPojo, validator);
		return resultPojo;
	}

	public Object getValueObject(Class targetClazz) throws Exception {
		return this.getValueObject(targetClazz, null);
	}

	/**
	 * 取得当前Flow环境下Request的值对象
	 */
	public void getValueObject(Object targetObject) throws Exception {
		this.getValueObject(targetObject, null);
	}

	/**
	 * 根据htmltextParamSet数据获取注入数据
	 */
	public void getValueObjectHtmlparam(Object targetObject, Set htmltextParamSet) throws Exception {
		this.getValueObject(targetObject, null, false, htmltextParamSet);
	}

	/**
	 * 取得请求的值对象，并对数据进行URL解码操作。
	 * 
	 * @param targetClazz
	 * @return the object that given targetClass
	 * @throws Exception
	 */
	public Object getValueObjectDecode(Class targetClazz) throws Exception {
		Object resultPojo = ObjectUtility.buildObject(targetClazz);
		this.getValueObjectDecode(resultPojo);
		return resultPojo;
	}

	public void getValueObjectDecode(Object targetObject) throws Exception {
		this.getValueObject(targetObject, null, true, null);
	}

	public void getValueObjectDecode(Object targetObject, Validator validator) throws Exception {
		this.getValueObject(targetObject, validator, true, null);
	}

	/**
	 * 取得当前Flow环境下Request的值对象
	 * 
	 * @param targetObject
	 *            目标对象
	 * @param validator
	 *            针对目标对象的验证器
	 */
	public void getValueObject(Object targetObject, Validator validator) throws Exception {
		this.getValueObject(targetObject, validator, false, null);
	}

	/**
	 * 取得当前Flow环境下Request的值对象
	 * 
	 * @param targetObject
	 *            目标对象
	 * @param validator
	 *            针对目标对象的验证器
	 * @param decodeMode
	 *            是否解码
	 * @param htmltextParamSet
	 *            提交的参数集合
	 */
	private void getValueObject(Object targetObject, Validator validator, boolean decodeMode, Set htmltextParamSet) throws Exception {
		// A null target is ignored: no parameters are read and no validation runs.
		if (targetObject == null)
			return;
		// The decode flag and html text set count only while the cache is empty; after
		// getValueObject(a), a call to getValueObjectDecode(b) gives b the undecoded values
		// already cached.
		if (requestParamContext == null) {
			if (decodeMode)
				requestParamContext = ServletUtil.getRequestDecodeInfo(this.request, htmltextParamSet);
			else
				requestParamContext = ServletUtil.getRequestInfo(this.request, htmltextParamSet);
		}
		ServletUtil.parameterToPojo(targetObject, requestParamContext);
		if (validator != null) {
			// A fresh Errors is used for each call; any recorded error throws ValidateException
			// carrying the request URI.
			Errors errors = new Errors();
			validator.validate(targetObject, errors);
			if (errors.hasError()) {
				log.debug("规则验证出现错误记录");
				throw new ValidateException(this.request.getRequestURI(), errors);
			}
		}
	}

	/**
	 * 取得当前Flow环境下Request的值对象
	 * 
	 * @param targetObject
	 *            目标对象
	 * @param validator
	 *            针对目标对象的验证器
	 * @param errors
	 *            验证错误记录
	 */
	public void getValueObject(Object targetObject, Validator validator, Errors errors) throws Exception {
		if (targetObject == null)
			return;

		// With nothing cached yet, this builds an undecoded map with no html text set.
		if (this.requestParamContext == null)
			this.requestParamContext = ServletUtil.getRequestInfo(this.request, null);

		ServletUtil.parameterToPojo(targetObject, this.requestParamContext);

		if (validator != null) {
			// Errors are only collected into the caller's object, never thrown, so the caller must
			// check them.
			validator.validate(targetObject, errors);
		}
	}

	/**
	 * 取得当前Flow环境下Request的值对象
	 * 
	 * @param targetClazz
	 *            目标对象类
	 * @param validator
	 *            针对目标对象的验证器
	 * @param errors
	 *            验证错误记录
	 * @return initialized pojo
	 */
	public Object getValueObject(Class targetClazz, Validator validator, Errors errors) throws Exception {
		Object resultPojo = ObjectUtility.buildObject(targetClazz);
		this.getValueObject(resultPojo, validator, errors);
		return resultPojo;

	}

	/**
	 * 取得Servlet容器中指定路径的上下文对象，以Map形式包装ServletContext
	 */
	public ServletContextMap getContext(String uripath) {
		// Looks up the context that the container maps to this URI path and wraps it as a map.
		return new ServletContextMap(this.servletContext.getContext(uripath));
	}

	public Map getHttpRequestSnapshot() throws IOException {
		// Shares the binding cache, so if a decoded map was built earlier, that map is returned as
		// is.
		if (this.requestParamContext == null)
			this.requestParamContext = ServletUtil.getRequestInfo(this.request, null);
		return this.requestParamContext;
	}

	public void resetRequestParamInner(Map newParam) {
		// Replaces the map used by every later binding and snapshot call; null makes the next call
		// rebuild it from the request.
		this.requestParamContext = newParam;
	}

	/**
	 * 指定htmlTextParams说明提交参数集合，便于优化性能提升。
	 */
	public Map getHttpRequestSnapshot(Set htmltextParamSet) throws IOException {
		if (this.requestParamContext == null)
			this.requestParamContext = ServletUtil.getRequestInfo(this.request, htmltextParamSet);
		return this.requestParamContext;
	}

	/**
	 * 指定htmlTextParams说明提交参数集合，便于优化性能提升。并将数据进行URL解码。
	 */
	public Map getHttpRequestDecodeSnapshot(Set htmltextParamSet) throws IOException {
		if (this.requestParamContext == null)
			this.requestParamContext = ServletUtil.getRequestDecodeInfo(this.request, htmltextParamSet);
		return this.requestParamContext;
	}

	/**
	 * 取得请求参数快照，并将数据进行URL解码。
	 */
	public Map getHttpRequestDecodeSnapshot() throws IOException {
		if (this.requestParamContext == null)
			this.requestParamContext = ServletUtil.getRequestDecodeInfo(this.request, null);
		return this.requestParamContext;
	}

	/**
	 * @return the requestAttributeMap
	 */
	public Map getRequestAttributeSnapshot() {
		// Rebuilt on every call, unlike the parameter snapshot; null only when no request is held.
		Map map = null;
		if (this.request != null) {
			map = ServletUtil.requestAttributesToMap(this.request);
		}
		return map;
	}

	/**
	 * @return the sessionMap
	 */
	public Map getSessionSnapshot() {
		Map map = null;
		// Checks for a session without creating one, so null means no session rather than an empty
		// map.
		HttpSession session = request.getSession(false);
		if (session != null) {
			map = ServletUtil.sessionMap(this.request);
		}
		return map;
	}

	/**
	 * @return the applicationMap
	 */
	public Map getApplicationSnapshot() {
		Map map = null;
		if (this.servletContext != null) {
			map = ServletUtil.applicationToMap(this.servletContext);
		}
		return map;
	}

	public URL getResource(String path) throws MalformedURLException {
		URL url = null;
		if (this.servletContext != null) {
			url = this.servletContext.getResource(path);
		}
		return url;
	}

	public BufferedReader getRequestReader() throws IOException {
		BufferedReader reader = null;
		if (this.request != null) {
			// Per the servlet API, the reader is unavailable once getInputStream has been used on
			// this request.
			reader = this.request.getReader();
		}
		return reader;
	}

	public void setCharacterEncoding(String env) throws UnsupportedEncodingException {
		if (this.request != null) {
			// Per the servlet API, this must run before parameters or the reader are first read,
			// or the encoding is not applied to them.
			this.request.setCharacterEncoding(env);
		}
	}

	/**
	 * 注册重定向时使用的URL参数
	 */
	public void registerURLParameter(Map paramMap) {
		// Stored under REDIRECT_PARAMS, replacing any map registered earlier.
		this.getFlowContextMap().put(FlowConstants.REDIRECT_PARAMS, paramMap);
	}

	/**
	 * 对模型进行注册
	 */
	public void registerModel(Object obj) {
		// Stored under FTL_MODEL; a second call replaces the earlier model.
		this.getFlowContextMap().put(FlowConstants.FTL_MODEL, obj);
	}

	/**
	 * 获得当前框架指令
	 */
	public String getCommand() {
		return this.command;
	}

	/**
	 * 获取当前流程名称
	 */
	public String getFlowName() {
		return this.flowName;
	}

	/**
	 * 获得模块名称
	 */
	public String getModule() {
		return this.module;
	}

}
