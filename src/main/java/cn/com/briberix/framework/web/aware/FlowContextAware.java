/*
 * Implementers receive a WebFlowContext through setFlowContext.
 */
package cn.com.briberix.framework.web.aware;

import cn.com.briberix.framework.web.WebFlowContext;

public interface FlowContextAware {

    public void setFlowContext(WebFlowContext context);
}
