package cn.com.briberix.framework.web;

import cn.com.briberix.framework.behavior.Denotation;
import cn.com.briberix.framework.validation.AbstractValidator;
import cn.com.briberix.framework.validation.Errors;
import cn.com.briberix.framework.validation.ValidateException;
import cn.com.briberix.framework.validation.ValidatorUtil;
import cn.com.briberix.framework.web.aware.CookieAware;
import cn.com.briberix.framework.web.aware.RequestAware;
import cn.com.briberix.framework.web.aware.ServletContextAware;
import cn.com.briberix.framework.web.aware.SessionAware;
import cn.com.briberix.framework.web.interceptor.AfterInterceptor;
import cn.com.briberix.framework.web.interceptor.BeforeInterceptor;
import cn.com.briberix.framework.web.interceptor.EndInterceptor;
import cn.com.briberix.framework.web.support.WebFlow;
import cn.com.briberix.framework.web.wing.CookieMap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The flow of every command in the test configuration (src/test/webapp/WEB-INF/config/butterfly.xml).
 * Flows and interceptors write what they run into TRACE.
 */
public class JobFlow extends WebFlow {

	public static final List<String> TRACE = Collections.synchronizedList(new ArrayList<String>());

	public String execute() throws Exception {
		String command = getFlowContext().getCommand();
		TRACE.add("flow " + command);
		if ("say".equals(command)) {
			String text = param("text") == null ? (String) getFlowContext().getRequest().get("msg") : param("text");
			if ("json".equals(param("kind")))
				return responseJSONMessage(text);
			if ("html".equals(param("kind")))
				return responseHTMLMessage(text);
			return responseAjaxTextMessage(text);
		}
		if ("context".equals(command))
			return responseAjaxTextMessage(contexts());
		if ("form".equals(command))
			return form();
		if ("direct".equals(command))
			return directUrl(param("url"), "true".equals(param("redirect")));
		getFlowContext().getRequest().put("msg", "m");
		if (param("ex") != null)
			throw (Exception) Class.forName(param("ex")).getConstructor(String.class).newInstance("boom");
		if (param("p") != null)
			getFlowContext().registerURLParameter(Collections.singletonMap("p", param("p")));
		return param("to") == null ? "flow" : param("to");
	}

	private String param(String name) {
		return (String) getFlowContext().getRequest().get(new Denotation(RequestAware.GET_PARAMETER, new Object[] { name }));
	}

	private String contexts() throws Exception {
		WebFlowContext context = getFlowContext();
		Map request = context.getRequest();
		Map session = context.getSession();
		Map application = context.getApplication();
		request.put("r", "1");
		session.put("s", "2");
		application.put("a", "3");
		CookieMap cookie = context.getCookie("c");
		context.addCookie("added", "v", 60);
		context.removeCookie("c");
		String sessionId = getServletFlowContext().getRequest().getSession().getId();
		String text = request.get("r") + " " + param("id") + " " + request.get(new Denotation(RequestAware.GET_CONTEXT_PATH)) + "|"
				+ request.get(new Denotation(RequestAware.GET_CONTENT_LENGTH)) + " " + session.get("s") + " "
				+ sessionId.equals(session.get(new Denotation(SessionAware.UNIQUE_SESSION_ID))) + " "
				+ application.get("a") + " " + application.get(new Denotation(ServletContextAware.GET_MAJOR_VERSION)) + " "
				+ cookie.get("c") + " " + cookie.get(new Denotation(CookieAware.GET_NAME)) + " "
				+ context.getHttpRequestSnapshot().get("id") + " " + context.getRequestAttributeSnapshot().get("r") + " "
				+ context.getSessionSnapshot().get("s") + " " + context.getApplicationSnapshot().get("a");
		session.put(new Denotation(SessionAware.INVALIDATE), null);
		return text + " " + context.getSessionExistent();
	}

	private String form() throws Exception {
		if (param("collect") != null) {
			Errors errors = new Errors();
			Form form = (Form) getFlowContext().getValueObject(Form.class, new FormValidator(), errors);
			return responseAjaxTextMessage(form.getName() + " " + errors.getErrorNames());
		}
		try {
			Form form = (Form) getFlowContext().getValueObject(Form.class, new FormValidator());
			return responseAjaxTextMessage(form.getName() + " " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(form.getDay()));
		} catch (ValidateException e) {
			return responseAjaxTextMessage("invalid " + e.getErrors().getErrorNames());
		}
	}

	public static class Form {
		private String name;
		private Date day;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Date getDay() {
			return day;
		}

		public void setDay(Date day) {
			this.day = day;
		}
	}

	public static class FormValidator extends AbstractValidator {
		public boolean supports(Class clazz) {
			return clazz == Form.class;
		}

		public void doValidate(Object target, Errors errors) {
			if (((Form) target).getName() == null)
				ValidatorUtil.addError(errors, "name", "required");
		}
	}

	/** Configured as the global before, after and end interceptor. */
	public static class GlobalTrace implements BeforeInterceptor, AfterInterceptor, EndInterceptor {
		public Object beforeHandle(ApplicationContext context, IFlow flow) throws Exception {
			TRACE.add(getClass().getSimpleName() + " before");
			return CONTINUE;
		}

		public void afterHandle(ApplicationContext context, String result) throws Exception {
			TRACE.add(getClass().getSimpleName() + " after " + result);
		}

		public void endHandle(ApplicationContext context, Exception e) throws Exception {
			TRACE.add(getClass().getSimpleName() + " end");
		}
	}

	/** Configured on the flow "act": its before interceptor returns the parameter "before" ("null" gives null). */
	public static class FlowTrace extends GlobalTrace {
		public Object beforeHandle(ApplicationContext context, IFlow flow) throws Exception {
			super.beforeHandle(context, flow);
			String before = context.getServletContext().getRequest().getParameter("before");
			return before == null ? CONTINUE : "null".equals(before) ? null : before;
		}
	}
}
