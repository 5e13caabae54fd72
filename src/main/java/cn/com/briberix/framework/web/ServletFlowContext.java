/*
 * Exposes the raw servlet request, response, application context and config to flow code, together
 * with the shared flow context map inherited from FlowGlobalInfo.
 */
package cn.com.briberix.framework.web;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ServletFlowContext extends FlowGlobalInfo {

    HttpServletRequest getRequest();

    HttpServletResponse getResponse();

    ServletContext getApplication();

    ServletConfig getConfig();


}
