/*
 * Decides whether a request may reach a protected resource. prefixDisposeSystemSecurityResource
 * turns the servlet path into a ResourceState. Then authorization, or authorizationMember for the
 * member headstream, grants access when any of the user's role IDs appears in the set the
 * registered headstream returns for that resource; a Behavior class named on the resource can
 * still veto. The headstreams live in a static map filled by regAuthHeadstream, and until it is
 * called both checks return false and the resource lookup returns null. isInnerAccess consumes a
 * one-time flag registered through setInnerAccessFlag, which is kept locally and, in cluster mode,
 * also in a CMSRedisDB map.
 */
package cn.com.briberix.framework.security.authorization;

import cn.com.briberix.cms.common.service.CMSRedisDB;
import cn.com.briberix.framework.behavior.Behavior;
import cn.com.briberix.framework.config.JTopServer;
import cn.com.briberix.framework.security.Auth;
import cn.com.briberix.framework.security.Role;
import cn.com.briberix.framework.security.SecuritrConstant;
import cn.com.briberix.framework.security.headstream.AuthorizationInfoHeadstream;
import cn.com.briberix.framework.security.headstream.bean.ResourceState;
import cn.com.briberix.framework.util.ObjectUtility;
import cn.com.briberix.framework.util.StringUtil;
import cn.com.briberix.framework.web.engine.InterceptFilter;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class AuthorizationHandler{
	
	private static final Logger logger = Logger.getLogger(AuthorizationHandler.class);
	
	/**
	 * Static map shared by all instances; it holds at most the two headstreams under fixed keys
	 * and is replaced as a whole by regAuthHeadstream.
	 */
	private static Map  headstreamMap = new HashMap();
	
	public Set getSystemSecurityResource(){
		
		AuthorizationInfoHeadstream infoHeadstream = (AuthorizationInfoHeadstream) headstreamMap.get("AuthorizationHandler.authorInfoHeadstream");
		if(null==infoHeadstream){
			// Returns an empty set instead of null when nothing is registered, so callers can
			// iterate without a null check.
			return new HashSet();
		}
		return infoHeadstream.getSecurityResource();
	}
	
	/**
	 * 系统授权 - 根据当前用户的角色信息，查询用户对资源的访问权限
	 */
	public boolean authorization(Auth auth ,ResourceState resState){
		logger.info("[权限] Manager authorization() [auth]:"+auth+", [resourceState]:"+resState);
		AuthorizationInfoHeadstream infoHeadstream = (AuthorizationInfoHeadstream) headstreamMap.get("AuthorizationHandler.authorInfoHeadstream");
		if(null==infoHeadstream){
			return false;
		}
		
		if(null==auth)
			return false;
		// Works on a copy, so the loop below does not see changes to the Auth's own array.
		Role[] roles = auth.getUserRoleCopy();
		if(roles==null || resState==null){
			return false;
		}
		String url = resState.getTargetKey();
		Set authorSet = null;
		// The protect type picks where the allowed role IDs come from. Type 1 looks them up by URL
		// and type 2 by the whole ResourceState. Any other value, including 100 or null, gives an
		// empty set and so denies.
		if(SecuritrConstant.GEN_PROTECT_TYPE.equals(resState.getDateProtectType())  ){
			authorSet = infoHeadstream.getAuthorizationInfoBatch(url);
		}else if(SecuritrConstant.SPEC_PROTECT_TYPE.equals(resState.getDateProtectType())  ){
			authorSet = infoHeadstream.getAccAuthorizationInfoBatch(resState);
		}else{
			authorSet = Collections.EMPTY_SET;
		}
		
		boolean result = false;
		// Stops at the first role whose ID is in the set; for example, roles with IDs 3 and 8
		// against an allowed set of {8} match on the second role.
		for(int i=0;i<roles.length;i++){
			if(authorSet.contains(roles[i].getRoleID())){
				result = true;
				break;
			}
		}
		
		if(result){
			// The behavior check runs only after a role match and can only turn true into false: a
			// null or false result from operation denies. If buildObject returns null, the role
			// result stands.
			if(StringUtil.isStringNotNull(resState.getAccBehaviorClass())){
				Behavior behaviorImpl= (Behavior) ObjectUtility.buildObject(resState.getAccBehaviorClass());
				if(null!=behaviorImpl){
					Boolean behaviorStatus = (Boolean) behaviorImpl.operation(resState, null);
					if(null==behaviorStatus || !behaviorStatus.booleanValue())
						result = false;
				}
			}
		}
		return result;
	}
	
	public boolean authorizationMember(Auth auth ,ResourceState resState){
		logger.info("[权限] Member authorization() [auth]:"+auth+", [resourceState]:"+resState);
		AuthorizationInfoHeadstream infoHeadstream = (AuthorizationInfoHeadstream) headstreamMap.get("AuthorizationHandler.memberAuthorInfoHeadstream");
		if(null==infoHeadstream){
			return false;
		}
		
		if(null==auth)
			return false;
		// Reads the Auth's role array directly rather than a copy.
		Role[] roles = auth.getUserRole();
		if(roles==null || resState==null){
			return false;
		}
		String url = resState.getTargetKey();
		// Starts empty, and only type 1 fills it, so type 2 and other types always deny here.
		Set authorSet = Collections.EMPTY_SET;
		if(SecuritrConstant.GEN_PROTECT_TYPE.equals(resState.getDateProtectType())  ){
			authorSet = infoHeadstream.getAuthorizationInfoBatch(url);
		}else if(SecuritrConstant.SPEC_PROTECT_TYPE.equals(resState.getDateProtectType())  ){
		}
		
		boolean result = false;
		for(int i=0;i<roles.length;i++){
			if(authorSet.contains(roles[i].getRoleID())){
				result = true;
				break;
			}
		}
		
		if(result){
			if(StringUtil.isStringNotNull(resState.getAccBehaviorClass())){
				Behavior behaviorImpl= (Behavior) ObjectUtility.buildObject(resState.getAccBehaviorClass());
				if(null!=behaviorImpl){
					Boolean behaviorStatus = (Boolean) behaviorImpl.operation(resState, null);
					if(null==behaviorStatus || !behaviorStatus.booleanValue())
						result = false;
				}
			}
		}
		return result;
		
	}
	/**
	 * 是否是系统内部访问 - 内部自由调用页面，标识只能使用一次
	 * @param resState
	 */
	public boolean isInnerAccess(ResourceState resState){
		// The cluster setting comes from the server object cached by InterceptFilter under the key
		// SERVER; that entry must exist before any flag call.
		JTopServer server = (JTopServer) InterceptFilter.serverCache.get("SERVER");
		boolean clusterMode = server.getClusterMode();
		// A null ResourceState is never inner access.
		if(null!=resState){
			boolean containFlag = false;
			
			// The check itself deletes the flag, so each flag can be checked just once.
			if(clusterMode){
				// In cluster mode the answer is the result of deleting the flag from the shared
				// map, so a second check of the same flag fails.
				containFlag = CMSRedisDB.delMapVal("AuthorizationHandler.innerAccessCheckMap", resState.getInnerAccessFlag());
				if(containFlag){
					logger.info("[权限] authorization() cmode ...当前为内部访问... targetKey:"+resState.getTargetKey());
					return true;
				}
			}else{
				// remove returns the stored value, which setInnerAccessFlag makes equal to the
				// flag, so a non-null result means the flag was registered and is now consumed.
				containFlag = innerAccessFlags.remove(resState.getInnerAccessFlag()) != null;
				if(containFlag){
					logger.info("[权限] authorization() ...当前为内部访问... targetKey:"+resState.getTargetKey());
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 根据请求路径返回资源状态信息
	 */
	public ResourceState prefixDisposeSystemSecurityResource(HttpServletRequest request, HttpServletResponse response)throws IOException{
		String servletPath = request.getServletPath();
		AuthorizationInfoHeadstream infoHeadstream = (AuthorizationInfoHeadstream) headstreamMap.get("AuthorizationHandler.authorInfoHeadstream");
		if(null==infoHeadstream){
			return null;
		}
		logger.info("[权限] Key:"+servletPath);
		// The result is used without a null check, so the headstream must return a state for every
		// path it is asked about.
		ResourceState resourceState = infoHeadstream.getTargetResource(servletPath);
		
		// Carries the one-time flag that isInnerAccess later checks; it is null when the parameter
		// is absent.
		String innerAccessFlag = request.getParameter("innerAccessJtopSysFlag");
		resourceState.setInnerAccessFlag(innerAccessFlag);
		resourceState.setTargetKey(servletPath);
		// Only protected type 2 resources read the extra parameter named by getAccSymbol and store
		// it as the symbol value; a null symbol looks up a parameter with an empty name.
		if(resourceState.isProtectResource() && SecuritrConstant.SPEC_PROTECT_TYPE.equals(resourceState.getDateProtectType())){
			String param = request.getParameter(resourceState.getAccSymbol()==null?"":resourceState.getAccSymbol());
			resourceState.setSymbolValue(param);
		}
		resourceState.setRequest(request);
		logger.info("[权限] ResourceState:"+resourceState);
		return resourceState;
	}


	/**
	 * 设置内部访问flag，集群模式下同时写入Redis
	 * @param innerAccessFlag
	 */
	public static void setInnerAccessFlag(String innerAccessFlag){
		// Always stored locally, and in cluster mode also in the shared map, so in cluster mode a
		// flag set on one node can be consumed on another.
		innerAccessFlags.put(innerAccessFlag, innerAccessFlag);
		JTopServer server = (JTopServer) InterceptFilter.serverCache.get("SERVER");
		if(server.getClusterMode()){
			CMSRedisDB.putMapVal("AuthorizationHandler.innerAccessCheckMap", innerAccessFlag, innerAccessFlag);
		}
	}
	
	/**
	 * 移除内部访问flag，集群模式下同时从Redis中移除
	 * @param innerAccessFlag
	 */
	public static void romoveInnerAccessFlag(String innerAccessFlag){
		innerAccessFlags.remove(innerAccessFlag);
		JTopServer server = (JTopServer) InterceptFilter.serverCache.get("SERVER");
		if(server.getClusterMode()){
			CMSRedisDB.delMapVal("AuthorizationHandler.innerAccessCheckMap", innerAccessFlag);
		}
	}
	
	/**
	 * Synchronized so concurrent requests can add and remove flags; each entry maps the flag
	 * string to itself.
	 */
	private static final Map innerAccessFlags = Collections.synchronizedMap(new HashMap());
	
	public static void regAuthHeadstream(AuthorizationInfoHeadstream authorInfoHeadstream , AuthorizationInfoHeadstream memberAuthorInfoHeadstream){
		
		// Clearing first drops earlier entries; a null argument stores null, which the checks
		// treat the same as no registration.
		headstreamMap.clear();
		headstreamMap.put("AuthorizationHandler.authorInfoHeadstream", authorInfoHeadstream);
		headstreamMap.put("AuthorizationHandler.memberAuthorInfoHeadstream",memberAuthorInfoHeadstream);
		
	}
	
	
}
