/*
 * Implementers receive a ServletFlowContext through setServletFlowContext.
 */
package cn.com.briberix.framework.web.aware;

import cn.com.briberix.framework.web.ServletFlowContext;

public interface ServletFlowContextAware {

    public void setServletFlowContext(ServletFlowContext context);
}
