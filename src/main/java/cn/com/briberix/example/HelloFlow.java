/*
 * Reads the name request parameter through a Denotation key and filters it with
 * SystemSafeCharUtil.filterHTML, or uses "world" when it is absent. The result is stored as the
 * greeting request entry, and the flow returns the result name "success".
 */
package cn.com.briberix.example;

import cn.com.briberix.framework.behavior.Denotation;
import cn.com.briberix.framework.util.SystemSafeCharUtil;
import cn.com.briberix.framework.web.aware.RequestAware;
import cn.com.briberix.framework.web.support.WebFlow;

import java.util.Map;

/**
 * 示例flow：/example/hello.do?name=... 将问候语交给 /example/hello.jsp
 */
public class HelloFlow extends WebFlow {

	public String execute() throws Exception {
		Map request = getFlowContext().getRequest();
		String name = (String) request.get(new Denotation(RequestAware.GET_PARAMETER, new Object[] { "name" }));
		request.put("greeting", "Hello, " + (name == null ? "world" : SystemSafeCharUtil.filterHTML(name)));
		return "success";
	}
}
