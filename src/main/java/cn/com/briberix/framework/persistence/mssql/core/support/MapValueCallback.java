/*
 * Callback that receives a map of field values to transform.
 */
package cn.com.briberix.framework.persistence.mssql.core.support;

import java.util.Map;

public interface MapValueCallback {

	public void transformVlaue(Map fieldMap);
	
}
