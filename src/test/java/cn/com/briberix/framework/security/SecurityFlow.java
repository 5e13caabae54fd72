package cn.com.briberix.framework.security;

import cn.com.briberix.framework.behavior.Behavior;
import cn.com.briberix.framework.security.authorization.AuthorizationHandler;
import cn.com.briberix.framework.security.headstream.AuthorizationInfoHeadstream;
import cn.com.briberix.framework.security.headstream.bean.ResourceState;
import cn.com.briberix.framework.security.session.SecuritySessionImpl;
import cn.com.briberix.framework.security.session.SecuritySessionKeeper;
import cn.com.briberix.framework.web.support.WebFlow;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * The flow of module sec in the test configuration. login and context take the session from the
 * parameters manager (true/false), id and roles (comma separated role ids); general, special and
 * vetoed are the resources that Headstream protects.
 */
public class SecurityFlow extends WebFlow {

	public String execute() throws Exception {
		String command = getFlowContext().getCommand();
		HttpServletRequest request = getServletFlowContext().getRequest();
		if ("login".equals(command)) {
			Session session = session(request);
			Map out = SecuritySessionKeeper.setCurrentUserSessionContextToHttpSession(request,
					getServletFlowContext().getResponse(), session, Long.valueOf(request.getParameter("id")), 600);
			return responseAjaxTextMessage(out.get("token") + " " + out.get("secToken") + " " + session.getUUID());
		}
		if ("logout".equals(command)) {
			SecuritySessionKeeper.invalidCurrentUserSessionContext(request);
			return responseAjaxTextMessage("out");
		}
		if ("context".equals(command)) {
			Session session = session(request);
			session.setUUID("context");
			SecuritySessionKeeper.setContext(session);
			return directUrl("/sec/general.do", true);
		}
		if ("inner".equals(command)) {
			AuthorizationHandler.setInnerAccessFlag(request.getParameter("flag"));
			return responseAjaxTextMessage("flag");
		}
		if ("cookie".equals(command)) {
			Cookie cookie = new Cookie(request.getParameter("name"), "v");
			cookie.setPath("/");
			SecuritySessionKeeper.addHttpOnlyCookie(getServletFlowContext().getResponse(), cookie, "given");
			return responseAjaxTextMessage("cookie");
		}
		return responseAjaxTextMessage("reached " + command);
	}

	private static Session session(HttpServletRequest request) {
		String[] ids = request.getParameter("roles").split(",");
		Role[] roles = new Role[ids.length];
		for (int i = 0; i < ids.length; i++)
			roles[i] = new GenericRole("role" + ids[i], Long.valueOf(ids[i]));
		return new Session("true".equals(request.getParameter("manager")), new Account(roles));
	}

	/** A logged-in user as an application writes one. */
	public static class Session extends SecuritySessionImpl {
		private final boolean manager;
		private final Auth auth;

		public Session(boolean manager, Auth auth) {
			this.manager = manager;
			this.auth = auth;
		}

		public boolean isManager() {
			return manager;
		}

		public Auth getAuth() {
			return auth;
		}
	}

	public static class Account extends AbstractAuth {
		private boolean authenticated = true;

		public Account(Role[] roles) {
			super(roles);
		}

		public Object getApellation() {
			return null;
		}

		public Object getCredence() {
			return null;
		}

		public boolean isAuthenticated() {
			return authenticated;
		}

		public void setAuthenticated(boolean authenticated) {
			this.authenticated = authenticated;
		}

		public RoleSqlHelper getRoleSqlHelper() {
			return null;
		}

		public Object getIdentity() {
			return null;
		}

		public void setAuthorities(Role[] roles) {
			userRoles = roles;
		}

		public Object getOrgIdentity() {
			return null;
		}

		public Object getOrgCode() {
			return null;
		}
	}

	/**
	 * Protects /sec/general.do and /sec/vetoed.do (general protection, role 1; Veto withdraws the
	 * second) and /sec/special.do (special protection by its parameter id: role 2 when id is 7).
	 */
	public static class Headstream implements AuthorizationInfoHeadstream {

		public Set getAuthorizationInfoBatch(String url) {
			return url.equals("/sec/general.do") || url.equals("/sec/vetoed.do") ? Collections.singleton(1L)
					: new HashSet();
		}

		public Set getAccAuthorizationInfoBatch(ResourceState state) {
			return "7".equals(state.getSymbolValue()) ? Collections.singleton(2L) : new HashSet();
		}

		public Set getSecurityResource() {
			return new HashSet();
		}

		public ResourceState getTargetResource(String servletPath) {
			ResourceState state = new ResourceState();
			state.setProtectResource(servletPath.matches("/sec/(general|special|vetoed)\\.do"));
			state.setDateProtectType(servletPath.equals("/sec/special.do") ? SecuritrConstant.SPEC_PROTECT_TYPE
					: SecuritrConstant.GEN_PROTECT_TYPE);
			state.setAccSymbol("id");
			if (servletPath.equals("/sec/vetoed.do"))
				state.setAccBehaviorClass(Veto.class.getName());
			return state;
		}
	}

	public static class Veto implements Behavior {
		public Object operation(Object target, Object[] args) {
			return Boolean.FALSE;
		}
	}
}
