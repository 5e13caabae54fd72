/*
 * Presents a ServletContext as a Map. String keys read and write context attributes. Denotation
 * keys dispatch to behaviors from ServletContextDenotation's shared get and set tables. The
 * context comes from the constructor or from setServletContext. While it is null, get and remove
 * return null, put returns its value unchanged, and putAll does nothing.
 */
package cn.com.briberix.framework.web.wing;

import cn.com.briberix.framework.behavior.Behavior;
import cn.com.briberix.framework.behavior.Denotation;
import cn.com.briberix.framework.web.aware.ServletContextAware;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;

public class ServletContextMap implements Map , ServletContextAware{
	
	private ServletContext servletContext;
	
	//获取行为的map
	private static Map getMap = ServletContextDenotation.getInstance().getDenotationGetMap();
	
	//设置行为的map
	private static Map setMap = ServletContextDenotation.getInstance().getDenotationSetMap();
	
	
	public ServletContextMap(){
		
	}
	
	public ServletContextMap(ServletContext servletContext){
		this.servletContext = servletContext;
	}
	
	
	/**
	 * Lets the map be created empty and wired to a context later; after this call the same map
	 * serves the new context.
	 */
	public void setServletContext(ServletContext context) {
		servletContext = context;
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
	 * The Denotation's own params are passed to the behavior, so one key carries both the
	 * operation and its arguments.
	 */
	public Object get(Object key) {
		if(null != servletContext){
			if(key instanceof String){
				return servletContext.getAttribute((String)key);
			}else if(key instanceof Denotation){
				Behavior behavior = (Behavior)getMap.get(key);
				if(null != behavior){
					return behavior.operation(servletContext, ((Denotation)key).getParams());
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
	 * For a Denotation key the value is the argument array for a set behavior such as logging, and
	 * the behavior's result is returned instead of the value.
	 */
	public Object put(Object key, Object value) {
		if(null != servletContext){
			if(key instanceof String){
				servletContext.setAttribute((String)key, value);
			}
			if(key instanceof Denotation){
				Behavior behavior = (Behavior)setMap.get(key);
				if(null != behavior){
					return behavior.operation(servletContext, (Object[])value);
				}else{
					return null;
				}
			}
		}
		return value;
	}

	public void putAll(Map map) {
		if(null != servletContext){
			for(Iterator it = map.entrySet().iterator(); it.hasNext(); ){
				Map.Entry en = (Map.Entry)it.next();
				servletContext.setAttribute((String)en.getKey(), en.getValue());
			}
		}

	}

	public Object remove(Object key) {
		if(null != servletContext){
			servletContext.removeAttribute((String)key);
		}
		return null;
	}

	public int size() {
		throw new UnsupportedOperationException();
	}

	public Collection values() {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Equality and text are taken from the wrapped context, so this map compares as the context
	 * object rather than as a map of entries.
	 */
	public boolean equals(Object obj){
		return this.servletContext.equals(obj);
	}
	
	public String toString(){
		return this.servletContext.toString();
	}

}
