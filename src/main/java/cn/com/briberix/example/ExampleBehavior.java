/*
 * Behavior that acts only when its first argument is a ServletContext. It loads the server
 * properties file from the web application and wraps it as an ExampleServer under serverCache key
 * "SERVER", which is the key CMSRedisDB and the cluster adapters read. It then registers two
 * MockInfoHeadstream instances with AuthorizationHandler. Every call returns null.
 */
package cn.com.briberix.example;

import cn.com.briberix.framework.behavior.Behavior;
import cn.com.briberix.framework.exception.FrameworkException;
import cn.com.briberix.framework.security.authorization.AuthorizationHandler;
import cn.com.briberix.framework.security.headstream.authorization.MockInfoHeadstream;
import cn.com.briberix.framework.web.engine.InterceptFilter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletContext;

/**
 * 示例应用的行为，用于butterfly.xml要求的rt-init、access、token-sec与init行为。
 * 作为init行为时(参数为ServletContext)读取 WEB-INF/config/server.properties 并注册服务配置与授权信息来源；其余情形不做任何事
 */
public class ExampleBehavior implements Behavior {

	public static final String SERVER_SETTINGS = "/WEB-INF/config/server.properties";

	public Object operation(Object target, Object[] args) {
		// Null args, empty args or a first argument of another type fall through to return null
		// with nothing registered.
		if (args != null && args.length > 0 && args[0] instanceof ServletContext) {
			Properties settings = new Properties();
			InputStream in = ((ServletContext) args[0]).getResourceAsStream(SERVER_SETTINGS);
			if (in == null) {
				// A missing properties file stops initialization with FrameworkException instead
				// of registering a server with no settings.
				throw new FrameworkException("服务配置不存在 : " + SERVER_SETTINGS);
			}
			try {
				settings.load(in);
				in.close();
			} catch (IOException e) {
				throw new FrameworkException(e);
			}
			InterceptFilter.serverCache.put("SERVER", new ExampleServer(settings));
			AuthorizationHandler.regAuthHeadstream(new MockInfoHeadstream(), new MockInfoHeadstream());
		}
		return null;
	}
}
