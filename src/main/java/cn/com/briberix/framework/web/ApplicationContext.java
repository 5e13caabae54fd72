/*
 * Gives access to the web and servlet flow contexts plus an id-keyed object store.
 */
package cn.com.briberix.framework.web;

public interface ApplicationContext {
    WebFlowContext getFlowContext();
    ServletFlowContext getServletContext();
    Object getContext(String id);
    void setContext(String id,Object obj);
}
