/*
 * Getter and setter for a flow's shared context map.
 */
package cn.com.briberix.framework.web;

import java.util.Map;

public interface FlowGlobalInfo {
    public Map getFlowContextMap();
    public void setFlowContextMap(Map flowContextMap);

}
