/*
 * Callback that receives a query result as a Map.
 */
package cn.com.briberix.framework.persistence.oracle.core.support;

import java.util.Map;

/**
 * 获取数据库查询返回后的结果
 */
public interface MapValueCallback {

	public void transformVlaue(Map result);
}
