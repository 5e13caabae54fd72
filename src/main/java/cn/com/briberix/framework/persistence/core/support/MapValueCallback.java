package cn.com.briberix.framework.persistence.core.support;

import java.util.Map;

/**
 * Map值转换回调接口。
 */
public interface MapValueCallback {
    /**
	 * 对结果Map中的值进行转换。
	 * 
	 * @param contentMap 待转换的结果Map
	 */
    public void transformVlaue(Map contentMap);
}
