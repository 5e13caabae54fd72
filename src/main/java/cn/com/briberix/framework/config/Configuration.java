/*
 * Contract for reading configuration from a URL, a location string, a File or a stream, each with
 * an isInit flag, then handing back the SystemRuntimeConfig and applying init behaviors to a
 * ServletContext.
 */
package cn.com.briberix.framework.config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.servlet.ServletContext;

public interface Configuration {
	
	public void parse(URL url,boolean isInit)throws Exception;
	
	public void parse(String location,boolean isInit)throws Exception;
	
	public void parse(File file,boolean isInit)throws Exception;
	
	public void parse(InputStream in,boolean isInit)throws Exception;
	
	public  SystemRuntimeConfig getSystemConfig();
	
	public void initBehavior(ServletContext context);
}
