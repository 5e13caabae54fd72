/*
 * Adapts an HttpServletRequest to the Map interface so callers can read and write it by key. A
 * String key goes straight to request attributes. A Denotation key is looked up in one of two
 * shared behavior tables taken from RequestDenotation, and the matching Behavior is run against
 * the request. Whole-map queries such as size or keySet throw UnsupportedOperationException.
 */
package cn.com.briberix.framework.web.wing;

import cn.com.briberix.framework.behavior.Behavior;
import cn.com.briberix.framework.behavior.Denotation;
import cn.com.briberix.framework.web.aware.RequestAware;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * 持有如何将request中的标志转为数据的方法
 *
 */
public class RequestMap implements Map , RequestAware{
	
	private Logger logger = Logger.getLogger(getClass());
	
	//属性 - 标志行为映射
	private static Map getMap = RequestDenotation.getInstance().getDenotationGetMap();
	//属性 - 数据映射
	private static Map setMap = RequestDenotation.getInstance().getDenotationSetMap();
	//请求对象
	private HttpServletRequest request;
	
	/**
	 * 默认的构造函数
	 * */
	public RequestMap(){
		
	}

	/**
	 * The request may be null; get then returns null and put hands the value back without storing
	 * it.
	 */
	public RequestMap(HttpServletRequest request){
		this.request = request;
	}

	public void clear() {
		throw new UnsupportedOperationException();
	}

	public boolean containsKey(Object key) {
		throw new UnsupportedOperationException();
	}

	public boolean containsValue(Object value) {
		throw new UnsupportedOperationException();
	}

	public Set entrySet() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Keys of any other type, or a Denotation with no registered behavior, give null; the table
	 * lookup needs Denotation's equals and hashCode to match the keys the table was built with.
	 */
	public Object get(Object key) {
		logger.info("request -> get() [ key : " + key + "]");
		if(null != request){
			if(key instanceof String){
				return request.getAttribute((String)key);
			}else if(key instanceof Denotation){
				Behavior behavior = (Behavior)getMap.get(key);
				if(null != behavior){
					return behavior.operation(request , ((Denotation)key).getParams());
				}else{
					return null;
				}
			}
		}
		return null;
	}

	public boolean isEmpty() {
		throw new UnsupportedOperationException();
	}

	public Set keySet() {
		throw new UnsupportedOperationException();
	}
	/**
	 * A String key is stored and then falls through to return the new value, not the previous one.
	 * For a Denotation key the value must be an Object[] of behavior arguments, or the cast fails.
	 */
	public Object put(Object key, Object value) {
		logger.info("request对象将进行put动作  -> put() [key : " + key + ", value : " + value + "]");
		if(null != request){
			if(key instanceof String){
				request.setAttribute((String)key, value);
			}
			if(key instanceof Denotation){
				Behavior behavior = (Behavior)setMap.get(key);
				if(null != behavior){
					return behavior.operation(request, (Object[])value);
				}else{
					return null;
				}
			}
		}
		return value;
	}

	/**
	 * The key is cast to String, and the result is always null rather than the removed value.
	 */
	public Object remove(Object key) {
		if(null != request){
			request.removeAttribute((String)key);
		}
		return null;
	}

	public void putAll(Map map) {
		if(null != request){
			for(Iterator it = map.entrySet().iterator(); it.hasNext(); ){
				Map.Entry en = (Map.Entry)it.next();
				request.setAttribute((String)en.getKey(), en.getValue());
			}
		}
	}

	public int size() {
		throw new UnsupportedOperationException();
	}

	public Collection values() {
		throw new UnsupportedOperationException();
	}

}
