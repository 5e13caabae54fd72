/*
 * Holds the one shared pair of tables that map session denotations to behaviors. getMap has six
 * read behaviors, and setMap has two that change the session: invalidation and setting the
 * inactive interval. SessionMap copies both table references into static fields, so every
 * SessionMap uses these same map objects.
 */
package cn.com.briberix.framework.web.wing;

import cn.com.briberix.framework.behavior.Denotation;
import cn.com.briberix.framework.web.aware.SessionAware;
import cn.com.briberix.framework.web.wing.behavior.session.SessionGetAttributeNames;
import cn.com.briberix.framework.web.wing.behavior.session.SessionGetCreationTime;
import cn.com.briberix.framework.web.wing.behavior.session.SessionGetId;
import cn.com.briberix.framework.web.wing.behavior.session.SessionInvalidate;
import cn.com.briberix.framework.web.wing.behavior.session.SessionIsNew;
import cn.com.briberix.framework.web.wing.behavior.session.SessionLastAccessedTime;
import cn.com.briberix.framework.web.wing.behavior.session.SessionMaxInacitiveInterval;
import cn.com.briberix.framework.web.wing.behavior.session.SessionSetMaxInactiveInteravl;

import java.util.HashMap;
import java.util.Map;

/**
 * 对于session 中的属性的标志化 使其在EL表达式中可用
 *
 */
public class SessionDenotation {
	
	//该类的实例变量
	private static volatile SessionDenotation instance = null;
	
	//存储对session的获取行为
	private Map getMap;
	
	//存储对session的设置行为
	private Map setMap;

	
	//构造函数
	private SessionDenotation(){
		init();
	}
	
	//加锁创建实例
	private static synchronized void createInstance(){
		// Rechecked under the lock so that callers racing through getInstance build only one
		// instance.
		if(null == instance){
			instance = new SessionDenotation();
		}
	}
	
	//获取实例
	public static SessionDenotation getInstance(){
		// Reading the volatile field without locking keeps later calls cheap once the instance
		// exists.
		if(null == instance){
			createInstance();
		}
		return instance;
	}
	
	//初始化
	private void init(){
		// Both tables exist before any put. A denotation not registered below finds no behavior,
		// so SessionMap returns null for it.
		getMap = new HashMap();
		setMap = new HashMap();
		
		//返回session的创建时间
		getMap.put(new Denotation(SessionAware.CREATION_TIME), new SessionGetCreationTime());
		//返回session是不是新建的
		getMap.put(new Denotation(SessionAware.IS_NEW), new SessionIsNew());
		//返回最后一次访问session的时间
		getMap.put(new Denotation(SessionAware.LSAT_ACCESSED_TIME), new SessionLastAccessedTime());
		//返回当前session的有效间隔时长
		getMap.put(new Denotation(SessionAware.MAX_INACTIVE_INTERVAL), new SessionMaxInacitiveInterval());
		//返回sessionID
		getMap.put(new Denotation(SessionAware.UNIQUE_SESSION_ID), new SessionGetId());
		
		//返回session 中存放的key
		getMap.put(new Denotation(SessionAware.GET_ATTRIBUTE_NAMES), new SessionGetAttributeNames());
		
		//销毁session
		setMap.put(new Denotation(SessionAware.INVALIDATE), new SessionInvalidate());
		//重置session有效时长
		setMap.put(new Denotation(SessionAware.SET_MAX_INACTIVE_INTERVAL), new SessionSetMaxInactiveInteravl());
		
	}
	
	//返回获取行为
	public Map getDenotationGetMap(){
		return getMap;
	}
	
	//返回存入行为
	public Map getDenotationSetMap(){
		return setMap;
	}
}
