/*
 * Wraps one HttpSession as a Map. String keys read, write and remove session attributes. A
 * Denotation key selects a behavior from SessionDenotation's get table on read, or from its set
 * table on write, and the session plus arguments are handed to it. When the session is null, get,
 * put, putAll and remove log at info level and leave everything untouched; get and remove return
 * null and put returns its value.
 */
package cn.com.briberix.framework.web.wing;

import cn.com.briberix.framework.behavior.Behavior;
import cn.com.briberix.framework.behavior.Denotation;
import cn.com.briberix.framework.web.aware.SessionAware;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * 持有如何读取session中的标志的方法
 *
 */
public class SessionMap implements Map , SessionAware{
	
	private Logger logger = Logger.getLogger(getClass());
	
	//属性 - 标志行为映射
	private static Map getMap = SessionDenotation.getInstance().getDenotationGetMap();
	//属性 - 数据映射
	private static Map setMap = SessionDenotation.getInstance().getDenotationSetMap();
	
	//操作的session
	private  HttpSession session;

	//构造函数
	public SessionMap(HttpSession session){
		// A null session is accepted here; get, put, putAll and remove then only log.
		logger.debug("[构造SessionMap对象] [当前操作session对象 : " + session + "]");
		this.session = session;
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

	public Object get(Object key) {
		if(null != session){
			logger.debug("[get操作] [当前操作session对象 : " + session + "]");
			if(key instanceof String){
				return session.getAttribute((String)key);
			}else if(key instanceof Denotation){
				Behavior behavior = (Behavior)getMap.get(key);
				if(null != behavior){
					// Arguments come from the Denotation itself, so a read through a denotation
					// needs no extra value.
					return behavior.operation(session, ((Denotation)key).getParams());
				}else{
					return null;
				}
			}
		}else{
			logger.info("当前session为null， SessionMap ： " + this.toString());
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
	 * A Denotation value must be an Object[] of arguments for the set behavior, and that
	 * behavior's result is returned. A String key returns the value just stored.
	 */
	public Object put(Object key, Object value) {
		if(null != session){
			logger.debug("[put操作] [当前操作session对象 : " + session + "]");
			if(key instanceof String){
				session.setAttribute((String)key, value);
			}
			if(key instanceof Denotation){
				Behavior behavior = (Behavior)setMap.get(key);
				if(null != behavior){
					return behavior.operation(session, (Object[])value);
				}else{
					return null;
				}
			}
		}else{
			logger.info("当前session为null， SessionMap ： " + this.toString());
		}
		return value;
	}

	public void putAll(Map map) {
		if(null != session){
			logger.debug("[putAll操作] [当前操作session对象 : " + session + "]");
			for(Iterator it = map.entrySet().iterator(); it.hasNext(); ){
				Map.Entry en = (Map.Entry)it.next();
				session.setAttribute((String)en.getKey(), en.getValue());
			}
		}else{
			logger.info("当前session为null， SessionMap ： " + this.toString());
		}
	}

	/**
	 * The key is cast to String, so any other key type throws ClassCastException; the result is
	 * always null rather than the removed value.
	 */
	public Object remove(Object key) {
		if(null != session){
			logger.debug("[romove操作] [当前操作session对象 : " + session + "]");
			session.removeAttribute((String)key);
		}else{
			logger.info("当前session为null， SessionMap ： " + this.toString());
		}
		return null;
	}

	public int size() {
		throw new UnsupportedOperationException();
	}

	public Collection values() {
		throw new UnsupportedOperationException();
	}

	public boolean equals(Object obj){
		return this.session.equals(obj);
	}
	
	public String toString(){
		// String.valueOf keeps this working for a null session, which the null-session log lines
		// rely on because they call toString.
		return String.valueOf(this.session);
	}
}
