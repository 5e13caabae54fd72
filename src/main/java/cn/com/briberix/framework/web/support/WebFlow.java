/*
 * Base class for flow actions that answer a request by writing straight to the servlet response.
 * The framework injects a WebFlowContext and a ServletFlowContext through the two aware setters,
 * and every helper reads them, so both must be set before any helper runs. The three response
 * methods set a UTF-8 content type, write the message and close the writer. directUrl passes
 * redirection to a shared DefaultResultHandler. Each helper returns FlowConstants.NULL_RESULT on
 * every path.
 */
package cn.com.briberix.framework.web.support;

import cn.com.briberix.framework.web.FlowConstants;
import cn.com.briberix.framework.web.IFlow;
import cn.com.briberix.framework.web.ServletFlowContext;
import cn.com.briberix.framework.web.WebFlowContext;
import cn.com.briberix.framework.web.aware.FlowContextAware;
import cn.com.briberix.framework.web.aware.ServletFlowContextAware;
import cn.com.briberix.framework.web.handler.view.DefaultResultHandler;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class WebFlow implements IFlow, FlowContextAware, ServletFlowContextAware {
	private WebFlowContext flowContext;
	private ServletFlowContext servletFlowContext;
	/**
	 * Static, so one handler instance serves every WebFlow subclass and every request thread.
	 */
	private static DefaultResultHandler resultHandler = new DefaultResultHandler();

	public WebFlowContext getFlowContext() {
		return flowContext;
	}

	@Override
	public void setFlowContext(WebFlowContext flowContext) {
		this.flowContext = flowContext;
	}

	public ServletFlowContext getServletFlowContext() {
		return servletFlowContext;
	}

	@Override
	public void setServletFlowContext(ServletFlowContext servletFlowContext) {
		this.servletFlowContext = servletFlowContext;
	}

	public String responseAjaxTextMessage(String message) {
		HttpServletResponse response = this.getServletFlowContext().getResponse();
		// The content type, and with it the UTF-8 charset, is set before getWriter because the
		// servlet writer's encoding is fixed once the writer has been obtained.
		response.setContentType("text/plain;charset=UTF-8");
		PrintWriter out = null;
		try {
			out = response.getWriter();
			if (message != null) {
				out.write(message);
			} else {
				// A null message produces an empty body rather than the text "null".
				out.write("");
			}
		} catch (IOException e) {
			e.printStackTrace();
			// The IOException path returns the same NULL_RESULT as success, so a caller cannot
			// tell the two apart; the stack trace goes only to standard error.
			return FlowConstants.NULL_RESULT;
		} finally {
			// Closing the writer ends the response body, so nothing more can be written after this
			// helper returns.
			if (out != null)
				out.close();
		}
		return FlowConstants.NULL_RESULT;
	}

	public String responseJSONMessage(String message) {
		HttpServletResponse response = this.getServletFlowContext().getResponse();
		// Same steps as responseAjaxTextMessage except for the application/json type; the message
		// is written as given and is not checked to be valid JSON.
		response.setContentType("application/json;charset=UTF-8");
		PrintWriter out = null;
		try {
			out = response.getWriter();
			if (message != null) {
				out.write(message);
			} else {
				out.write("");
			}
		} catch (IOException e) {
			e.printStackTrace();
			return FlowConstants.NULL_RESULT;
		} finally {
			if (out != null)
				out.close();
		}
		return FlowConstants.NULL_RESULT;
	}

	public String responseHTMLMessage(String message) {
		HttpServletResponse response = this.getServletFlowContext().getResponse();
		// Same steps again with text/html; the message is written without any escaping.
		response.setContentType("text/html;charset=UTF-8");
		PrintWriter out = null;
		try {
			out = response.getWriter();
			if (message != null) {
				out.write(message);
			} else {
				out.write("");
			}
		} catch (IOException e) {
			e.printStackTrace();
			return FlowConstants.NULL_RESULT;
		} finally {
			if (out != null)
				out.close();
		}
		return FlowConstants.NULL_RESULT;
	}

	/**
	 * 由工作流直接指向新的页面
	 * 
	 * @param newURL
	 *            指定的新的页面资连接
	 * @param parameter
	 *            是否将工作流变量以参数的形式带给新页面
	 * @return 返回空结果标识，表示不再进行视图处理
	 * 
	 */
	public String directUrl(String newURL, boolean parameter) {
		HttpServletResponse response = this.getServletFlowContext().getResponse();
		HttpServletRequest servletRequest = this.getServletFlowContext().getRequest();
		// The redirect parameters come from the flow context's map under REDIRECT_PARAMS. The
		// value is null if nothing was stored there, and a stored non-Map value fails with
		// ClassCastException. This line reads the flowContext field directly, so setFlowContext
		// must have run first.
		Map parameterMap = (Map) flowContext.getFlowContextMap().get(FlowConstants.REDIRECT_PARAMS);
		resultHandler.resolveCustomDirectResult(newURL, servletRequest, response, parameter, parameterMap);
		return FlowConstants.NULL_RESULT;
	}

}
