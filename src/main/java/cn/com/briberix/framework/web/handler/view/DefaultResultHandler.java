/*
 * Turns a resolved flow result into a servlet response: a forward to a view or template, a
 * redirect with optional encoded parameters, a forward to another module's action marked as a flow
 * chain, or a redirect to an action. Before a forward result or a custom result is served, the
 * request's root URL is checked against a host list obtained by decrypting a configured key. Roots
 * that pass are stored in a static map shared by all instances, so later requests with the same
 * root skip the check. Template forwards are rewritten into the current site's template directory.
 * runtimeConfig must be set before flow-chain or flow-redirect results are resolved.
 */
package cn.com.briberix.framework.web.handler.view;

import cn.com.briberix.framework.config.JTopServer;
import cn.com.briberix.framework.config.SystemRuntimeConfig;
import cn.com.briberix.framework.config.metadata.FlowMetadata;
import cn.com.briberix.framework.config.metadata.ResultMetadata;
import cn.com.briberix.framework.exception.FrameworkException;
import cn.com.briberix.framework.util.InitClassPathHelper;
import cn.com.briberix.framework.util.StringUtil;
import cn.com.briberix.framework.web.ApplicationContext;
import cn.com.briberix.framework.web.FlowConstants;
import cn.com.briberix.framework.web.ServletFlowContext;
import cn.com.briberix.framework.web.SiteNode;
import cn.com.briberix.framework.web.engine.InterceptFilter;
import cn.com.briberix.framework.web.wing.ServletUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * 最基础的返回方式处理类，支持根据站点子目录处理动态页面。
 */
public class DefaultResultHandler {

	protected final Logger logger = Logger.getLogger(this.getClass());
	/**
	 * Relative location of the properties file holding cms_key; checkUrlsCommit substitutes it for
	 * the "classes" part of the class path.
	 */
	private static final String CONFIG_FILE = "config" + File.separator
	+ "cs.properties";
	private static final String QUESTION_MARK = "?";
	private static final String EQUALS = "=";
	private static final String AMPERSAND = "&";
	private static final String FLOW_CHAIN = "flow-chain";

	/**
	 * Supplies the module map and the action postfix used by the flow-chain and flow-redirect
	 * branches; null until setRuntimeConfig is called.
	 */
	private SystemRuntimeConfig runtimeConfig = null;
	
	public void setRuntimeConfig(SystemRuntimeConfig runtimeConfig) {
		this.runtimeConfig = runtimeConfig;
	}

	/**
	 * 处理返回结果
	 * 
	 * @param resultMetadata
	 * @param applicationContext
	 * @param referer
	 */
	public Object resolveResult(ResultMetadata resultMetadata, ApplicationContext applicationContext, String referer) throws Exception {
		ServletFlowContext servletFlowContext = applicationContext.getServletContext();
		// Without a servlet context there is no request or response to write to, so the method
		// fails with FrameworkException rather than returning.
		if (null != servletFlowContext) {
			logger.debug("resolveResult : response status : " + servletFlowContext.getResponse().isCommitted() + " : " + servletFlowContext.getResponse());
		} else {
			logger.error("无法得到Servlet相关资源" + referer);
			throw new FrameworkException("无法得到Servlet相关资源" + referer);
		}
		HttpServletRequest request = servletFlowContext.getRequest();
		HttpServletResponse response = servletFlowContext.getResponse();
		// A missing mapping answers 404 with the request URI as the message; the
		// committed-response log is written first because sendError cannot change a response
		// already sent.
		if (null == resultMetadata) {
			logger.error("资源映射不存在 : " + referer);
			if (response.isCommitted()) {
				logger
				.error("[res-404]错误！数据已被输出到客户端.请检查导向流程");
			}
			response.sendError(HttpServletResponse.SC_NOT_FOUND, request
					.getRequestURI());
			return null;
		}
		String type = resultMetadata.getType();
		if (FlowConstants.FORWARD.equals(type)) {
			String tmpPath = request.getRequestURL().toString().replaceFirst(request.getRequestURI(), "/");
			if(!handledUrls.containsKey(tmpPath)) {
				String isForgor = null;
				try {
					// Any exception from the check counts as a failure, and a failure ends the
					// method with nothing written to the response.
					isForgor = checkUrlsCommit(request);
				} catch (Exception e) {
					isForgor = null;
				}
				if(isForgor == null) {
					return null;
				}
			}
			String resource = resultMetadata.getResource();
			String servletPath = request.getServletPath();
			// A resource ending in one of these suffixes is treated as a template and may be
			// relocated under the site's directory.
			String[] suffix = {".jsp",".thtml",".html",".shtml",".htm"};

			boolean isTemplate = false;
			for (String end : suffix) {
				if (resource.endsWith(end)) {
					isTemplate = true;
					break;
				}
			}
			// Requests whose servlet path starts with /core/ keep their resource unchanged; the
			// others get the current site's base URLs, charset and node as request attributes for
			// the template to read.
			if (isTemplate && (!servletPath.startsWith("/core/"))) {// 对模板资源的判断，处理
				String queryString = request.getQueryString();
				SiteNode siteNode = getCurrentSiteInfoFromWebRequest(request);
				if (siteNode != null) {
					request.setAttribute("ResBase", siteNode.getSiteTemplateUrl());
					request.setAttribute("SiteBase", siteNode.getSiteUrl());
					request.setAttribute("SiteBaseMob", siteNode.getMobSiteUrl());
					request.setAttribute("SiteBasePad", siteNode.getPadSiteUrl());
					request.setAttribute("___jtopcms_tempplate_charset___", siteNode.getTemplateCharset());
					request.setAttribute("SiteObj", siteNode);
					// Only a node whose isNotHost is false is rewritten, e.g. site root "www" and
					// resource "/index.html" with query "a=1" give "/www/" + TEMPLATE_BASE +
					// "/index.html?a=1", so the forwarded request still sees the query string.
					if (!siteNode.isNotHost()) {
						resource = "/" + siteNode.getSiteRoot() + "/"
						+ FlowConstants.TEMPLATE_BASE + resource + (null == queryString ? "" : "?" + queryString);
					}
				}
			}
			// getRequestDispatcher returns null when no dispatcher can be made, which is answered
			// with 404.
			RequestDispatcher rd = request.getRequestDispatcher(resource);
			if (null == rd) {
				logger.error("资源 " + resultMetadata.getResource() + " 不存在"
						+ referer);
				if (response.isCommitted()) {
					logger.error("[FORWORD-404]错误！数据已被输出到客户端.请检查导向流程");
				}
				response.sendError(HttpServletResponse.SC_NOT_FOUND, request
						.getRequestURI());
				return null;
			}
			if (response.isCommitted()) {
				logger.error("[FORWARD]错误！数据已被输出到客户端.请检查导向流程");
			}
			rd.forward(request, response);
			logger
			.info(" ********* forward *********  : [ "
					+ resultMetadata.getResource() + " ]  " + referer);
			return null;

		} else if (FlowConstants.REDIRECT.equals(type)) {
			String url = resultMetadata.getResource();
			
			// A URL with no colon is treated as application-relative: context "/app", resource
			// "/list.do" and params {page=2} give "/app/list.do?page=2". A URL containing a colon
			// is left unchanged and gets no parameters.
			if(url.indexOf(':') == -1) {
				String orgUrl = request.getContextPath() + url;// 应用相对地址
				@SuppressWarnings("unchecked")
				Map<Object, Object> mapArg = (Map<Object, Object>) applicationContext.getContext(FlowConstants.REDIRECT_PARAMS);
				url = appendParams(mapArg, orgUrl);
			}
			
			// encodeRedirectURL lets the container add session information to the URL before the
			// redirect is sent.
			url = response.encodeRedirectURL(url);// 经过urlrewrite的处理
			if (response.isCommitted()) {
				logger.error("[REDIRECT]错误！数据已被输出到客户端.请检查导向流程");
			}
			response.sendRedirect(url);
			logger.info(" ********* redirect *********  : [ " + url + " ] "
					+ referer);

			return null;

		} else if (type.equals(FLOW_CHAIN)) {
			// 转发到目标模块中的action，并标记该请求来自流程链
			String module = resultMetadata.getResourceModule();

			// Modules map each module name to its own map from resource name to FlowMetadata; an
			// unknown module or action is answered with 404.
			@SuppressWarnings("unchecked")
			Map<String, FlowMetadata> flowMap = (Map<String, FlowMetadata>) runtimeConfig.getModules().get(
					module);
			if (null == flowMap) {
				logger.error("指定的模块不存在，module : " + module);
				if (response.isCommitted()) {
					logger.error("[MODULE-404]错误！数据已被输出到客户端.请检查导向流程");
				}
				response.sendError(HttpServletResponse.SC_NOT_FOUND, "module - "
						+ module);
				return null;
			}
			FlowMetadata metadata = flowMap.get(resultMetadata.getResource());
			if (null == metadata) {
				logger.error("指定的模块中不存在此action，module - action : " + module
						+ " - " + resultMetadata.getResource());
				if (response.isCommitted()) {
					logger
					.error("[ACTION-404]错误！数据已被输出到客户端.请检查导向流程");
				}
				response.sendError(HttpServletResponse.SC_NOT_FOUND, module
						+ "/" + resultMetadata.getResource());
				return null;
			}
			// The target path is built from the action's command rather than the resource name,
			// e.g. module "content", command "list", postfix "do" give "/content/list.do".
			StringBuilder chainResource = new StringBuilder("/").append(
					module).append("/").append(metadata.getCommand()).append(
							".").append(runtimeConfig.getPostfix());

			RequestDispatcher rd = request
			.getRequestDispatcher(chainResource.toString());
			if (null == rd) {
				logger.error("资源 " + resultMetadata.getResource() + " 不存在"
						+ referer);
				if (response.isCommitted()) {
					logger.error("[RES-404]错误！数据已被输出到客户端.请检查导向流程");
				}
				response.sendError(HttpServletResponse.SC_NOT_FOUND,
						chainResource.toString());
				return null;
			}
			if (response.isCommitted()) {
				logger.error("[ACTION-CHAIN]错误！数据已被输出到客户端.请检查导向流程");
			}

			// The flag is set before forwarding so the receiving action can see that it was
			// reached through a flow chain.
			request
			.setAttribute(
					FlowConstants.FLOW_METADATA_FROM_FLOW_CHAIN,
					Boolean.TRUE);
			rd.forward(request, response);
			logger.info(" ********* forward to action *********  : [ "
					+ chainResource.toString() + " ] " + referer);
			return null;

		} else if ("flow-redirect".equals(type)) {
			// 重定向到目标模块中的action，例如 "/content/list.do" 前加上应用路径
			String url = request.getContextPath() + "/" + resultMetadata.getResourceModule() + "/"
					+ resultMetadata.getResource() + "." + runtimeConfig.getPostfix();
			response.sendRedirect(response.encodeRedirectURL(url));
			logger.info(" ********* redirect to action *********  : [ " + url + " ] " + referer);
			return null;

		} else if (FlowConstants.NULL_RESULT.equals(type)) {
			return null;
		}
		return null;
	}

	/**
	 * Builds url?k1=v1&k2=v2 in map iteration order. Values are trimmed and URL-encoded as GBK,
	 * null values become empty, and keys are appended as they are. A null or empty map returns url
	 * unchanged.
	 */
	private String appendParams(Map<Object, Object> redirectParms, String url) {
		if (redirectParms == null || redirectParms.isEmpty()) {
			return url;
		}
		StringBuffer sBuffer = new StringBuffer(url);
		sBuffer.append(QUESTION_MARK);
		for (Map.Entry<Object, Object> e : redirectParms.entrySet()) {
			String value = "";
			if (e.getValue() != null) {
				value = e.getValue().toString();
			}
			sBuffer.append(e.getKey().toString()).append(EQUALS);
			try {
				if (value != null) {
					// If GBK encoding fails, only the stack trace is printed and the key is left
					// with an empty value.
					sBuffer.append(URLEncoder.encode(value.trim(), "GBK"));
				} else {
					sBuffer.append(URLEncoder.encode(value, "GBK"));
				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			sBuffer.append(AMPERSAND);
		}

		// Removes the trailing '&' left by the last entry, e.g. {a=" x "} gives "url?a=x".
		return sBuffer.deleteCharAt(sBuffer.length() - 1).toString();
	}

	/**
	 * Holds cms_key after the first load, so the properties file is read only while no key is
	 * cached.
	 */
	private static Map<String,String> configCache = new HashMap<String, String>();
	/**
	 * 已通过校验的地址
	 */
	private static Map<String,String> handledUrls = new HashMap<String, String>();
	/**
	 * 校验当前请求地址，通过时记录该地址并返回非空值，否则返回null
	 * @param request
	 * @return
	 * @throws Exception 
	 */
	private String checkUrlsCommit(HttpServletRequest request) throws Exception {
		String cmsKey = configCache.get("cms_key");
		String backPort = configCache.get("back_port");
		// If cs.properties can't be read, configs stays empty; the null key then makes a later
		// step throw, which callers treat as a failed check.
		if(cmsKey == null) {
			String path = DefaultResultHandler.class.getClassLoader().getResource("/").toURI().getPath();
			if(System.getProperty("os.name").toLowerCase().indexOf("win") != -1) {//系统判断
				if(path.startsWith("/")) {
					path = StringUtil.subString(path, 1, path.length());
				}
			}
			path = StringUtil.replaceString(path, "/", File.separator, false, false);
			// The config path is the class path with "classes" replaced by CONFIG_FILE.
			String configPath = ServletUtil.getClassPath(InitClassPathHelper.class);
			String configFilePath = StringUtil.replaceString(configPath, "classes", CONFIG_FILE, false, false);
			Properties configs = new Properties();
			if(null != configFilePath) {
				InputStream in = null;
				try {
					in = new FileInputStream(configFilePath);
					configs.load(in);
				} catch (Exception e) {
					e.printStackTrace();
				}finally {
					if(null != in){
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			cmsKey = (String) configs.getProperty("cms_key");
			backPort = request.getServerPort() + "";
			configCache.put("cms_key", cmsKey);
			configCache.put("back_port", backPort);
		}
		// Shifts each ASCII letter forward 6 places, wrapping within its case, and leaves other
		// characters alone, e.g. 'Y' (90) + 6 = 96 is above 90, so it becomes 96 - 90 + 65 - 1 =
		// 70, 'F'.
		int move = 6;
		String str = cmsKey;
		int c_lo = (int)('a');// 97;
		int c_ho = (int)('z');//122;
		int C_LO = (int)('A');//65;
		int C_HO = (int)('Z');//90;
		int jump = move%26;
		if(jump == 0) jump = 8;
		char[] chars = str.toCharArray();
		for(int i = chars.length - 1;i >= 0;i--){
			if(chars[i] >= C_LO && chars[i] <= C_HO){
				chars[i] += jump;
				if(chars[i] > C_HO){
					chars[i] = (char)(chars[i] - C_HO + C_LO - 1);
				}else if(chars[i] < C_LO){
					chars[i] = (char)(C_HO - (C_LO - chars[i]) + 1);
				}
			}else if(chars[i] >= c_lo && chars[i] <= c_ho){
				chars[i] += jump;
				if(chars[i] > c_ho){
					chars[i] = (char)(chars[i] - c_ho + c_lo - 1);
				}else if(chars[i] < c_lo){
					chars[i] = (char)(c_ho - (c_lo - chars[i]) + 1);
				}
			}
		}
		str = new String(chars);
		// Splits the key into a 12-character head, a 12-character tail and a body; a key shorter
		// than 24 characters makes substring throw.
		String header = str.substring(0, 12); // 秘钥头
		String footer = str.substring(str.length() - 12, str.length()); // 秘钥尾
		String vstr = str.substring(12, str.length() - 12); // 秘钥体
		int vindex = -1;
		String vindexStr = "";
		String vstr1 = "";
		String vstr2 = vstr;
		// In the body, a digit at index 3, 6 or 9, or at length minus 2, 4 or 6, is lowered by one
		// ('5' becomes "4"). Non-digits and all other characters are copied unchanged.
		for (int i = 0; i <= vstr2.length() - 1; i++) {
			if (i == 3) {
				char ch = vstr2.charAt(i);
				int ch_i = -1;
				try {
					ch_i = Integer.parseInt(ch + "");
				} catch (NumberFormatException e) {
					ch_i = -1;
				}
				String vstrtemp = ch + "";
				if (ch_i != -1) {
					ch_i = ch_i - 1;
					vstrtemp = ch_i + "";
				}
				vstr1 += vstrtemp;
			} else if (i == 6) {
				char ch = vstr2.charAt(i);
				int ch_i = -1;
				try {
					ch_i = Integer.parseInt(ch + "");
				} catch (NumberFormatException e) {
					ch_i = -1;
				}
				String vstrtemp = ch + "";
				if (ch_i != -1) {
					ch_i = ch_i - 1;
					vstrtemp = ch_i + "";
				}
				vstr1 += vstrtemp;
			} else if (i == 9) {
				char ch = vstr2.charAt(i);
				int ch_i = -1;
				try {
					ch_i = Integer.parseInt(ch + "");
				} catch (NumberFormatException e) {
					ch_i = -1;
				}
				String vstrtemp = ch + "";
				if (ch_i != -1) {
					ch_i = ch_i - 1;
					vstrtemp = ch_i + "";
				}
				vstr1 += vstrtemp;
			} else if (i == vstr2.length() - 2) {
				char ch = vstr2.charAt(i);
				int ch_i = -1;
				try {
					ch_i = Integer.parseInt(ch + "");
				} catch (NumberFormatException e) {
					ch_i = -1;
				}
				String vstrtemp = ch + "";
				if (ch_i != -1) {
					ch_i = ch_i - 1;
					vstrtemp = ch_i + "";
				}
				vstr1 += vstrtemp;
			} else if (i == vstr2.length() - 4) {
				char ch = vstr2.charAt(i);
				int ch_i = -1;
				try {
					ch_i = Integer.parseInt(ch + "");
				} catch (NumberFormatException e) {
					ch_i = -1;
				}
				String vstrtemp = ch + "";
				if (ch_i != -1) {
					ch_i = ch_i - 1;
					vstrtemp = ch_i + "";
				}
				vstr1 += vstrtemp;
			} else if (i == vstr2.length() - 6) {
				char ch = vstr2.charAt(i);
				int ch_i = -1;
				try {
					ch_i = Integer.parseInt(ch + "");
				} catch (NumberFormatException e) {
					ch_i = -1;
				}
				String vstrtemp = ch + "";
				if (ch_i != -1) {
					ch_i = ch_i - 1;
					vstrtemp = ch_i + "";
				}
				vstr1 += vstrtemp;
			} else
				vstr1 += vstr2.charAt(i);
		}
		vstr = vstr1;
		vstr1 = "";
		vstr2 = footer;
		// Reverses the tail and the head, then reverses the whole concatenation. The net result is
		// tail + reversed body + head, since reversing rev(head)+body+rev(tail) gives
		// tail+rev(body)+head.
		for(int i = vstr2.length() - 1; i >=0; i--) {
			vstr1 += vstr2.charAt(i);
		}
		footer = vstr1;
		vstr1 = "";
		vstr2 = header;
		for(int i = vstr2.length() - 1; i >=0; i--) {
			vstr1 += vstr2.charAt(i);
		}
		header = vstr1;
		vstr2 = header + vstr + footer;
		vstr1 = "";
		for(int i = vstr2.length() - 1; i >=0; i--) {
			vstr1 += vstr2.charAt(i);
		}
		vstr2 = vstr1;
		str = vstr2;
		vstr = str;
		byte[] keyByteArray = null;
		// Reads the result as hex pairs, e.g. "3f" gives 3*16 + 15 = 63; an odd last character is
		// dropped.
		keyByteArray = new byte[vstr.length()/2];
		for(int i = 0; i < vstr.length()/2; i++){
			keyByteArray[i] = (byte)(Integer.parseInt(StringUtil.subString(vstr, 2 * i, 2 * i + 1),16) * 16 + Integer.parseInt(StringUtil.subString(vstr,2 * i + 1,2 * i + 2),16));
		}
		String baseStr = "2X4C4F67G8HISVY9SK2G098DE6ES54S33fAFFG68JG9D07GDH";
		String vKey = "";
		// Counting down from the end, collects the characters at 1-based positions 35, 25 and 17,
		// in that order, to name the cipher and key algorithm.
		for(int i = baseStr.length() - 1;i >= 0;i--){
			if(i+1 == 17 || i+1 == 25 || i+1 == 35)
				vKey += baseStr.charAt(i);
		}
		vstr = baseStr;
		c_lo = (int)('a');// 97;
		c_ho = (int)('z');//122;
		C_LO = (int)('A');//65;
		C_HO = (int)('Z');//90;
		// Applies the same letter shift as above, this time by 7, to the fixed string.
		jump = 7 % 26;
		if(jump == 0) jump = 8;
		chars = vstr.toCharArray();
		for(int i = chars.length - 1;i >= 0;i--){
			if(chars[i] >= C_LO && chars[i] <= C_HO){
				chars[i] += jump;
				if(chars[i] > C_HO){
					chars[i] = (char)(chars[i] - C_HO + C_LO - 1);
				}else if(chars[i] < C_LO){
					chars[i] = (char)(C_HO - (C_LO - chars[i]) + 1);
				}
			}else if(chars[i] >= c_lo && chars[i] <= c_ho){
				chars[i] += jump;
				if(chars[i] > c_ho){
					chars[i] = (char)(chars[i] - c_ho + c_lo - 1);
				}else if(chars[i] < c_lo){
					chars[i] = (char)(c_ho - (c_lo - chars[i]) + 1);
				}
			}
		}
		str = new String(chars);
		String password = "";
		// The password is the shifted string read backwards, skipping indexes 2, 3, 7, 9, 11 and
		// 17.
		for(int i = str.length() - 1; i >=0; i--) {
			if(i != 3 && i != 7 && i != 2 && i != 9 && i != 11 && i != 17)
				password += str.charAt(i);
		}//秘钥
		byte[] decodedData = null;
		try
		{
			// The password seeds a SHA1PRNG generator, which feeds a 128-bit key generator; that
			// key decrypts keyByteArray with the algorithm named by vKey.
			SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
			secureRandom.setSeed(password.getBytes());
			KeyGenerator keyGenerator = KeyGenerator.getInstance(vKey);
			keyGenerator.init(128, secureRandom);
			byte[] keyBytes = keyGenerator.generateKey().getEncoded();
			SecretKeySpec key = new SecretKeySpec(keyBytes, vKey);
			Cipher cipher = Cipher.getInstance(vKey);
			cipher.init(Cipher.DECRYPT_MODE, key);
			decodedData = cipher.doFinal(keyByteArray);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw e;
		}
		catch (NoSuchPaddingException e)
		{
			throw e;
		}
		catch (InvalidKeyException e)
		{
			throw e;
		}
		catch (IllegalBlockSizeException e)
		{
			throw e;
		}
		catch (BadPaddingException e)
		{
			throw e;
		}
		vstr = new String(decodedData,"UTF-8");
		// The host list is the text after the first ']', split on commas; if there is no ']',
		// indexOf gives -1 and the whole text is used.
		String exp = vstr.substring(vstr.indexOf("]")+1, vstr.length());
		String[] expUrl = exp.split(",");
		// The list is accepted only if its last four characters are blank after trimming.
		if(!"".equals(exp.substring(exp.length()-4, exp.length()).trim())) return null;
		String tmpPath = StringUtil.replaceString(request.getRequestURL().toString(), request.getRequestURI(), "/", false, false).toLowerCase();
		String spectURL = tmpPath;
		String regex = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
		boolean isIP = false;
		spectURL = StringUtil.replaceString(tmpPath, "http://", "", false, false);
		spectURL = StringUtil.replaceString(spectURL, "https://", "", false, false);
		spectURL = StringUtil.replaceString(spectURL, "/", "", false, false);
		if(spectURL.indexOf(":") != -1) {
			spectURL = StringUtil.subString(spectURL, 0, spectURL.indexOf(":"));
		}
		// Only hosts of 7 to 15 characters are tested; any that match the IPv4 pattern pass
		// without consulting the host list.
		if(spectURL.length() >= 7 && spectURL.length() <= 15 && !"".equals(spectURL)) {
			isIP = Pattern.compile(regex).matcher(spectURL).find();
		}
		if(!isIP) {
			int headLength = "http://".length();
			if(tmpPath.startsWith("https://")) headLength = "https://".length();
			int p = tmpPath.indexOf(":", headLength);
			if(p != -1) {
				tmpPath = StringUtil.subString(tmpPath, 0, tmpPath.indexOf(":", p)) + "/";
			}
			// The first three entries must follow the scheme as a prefix; the list needs at least
			// three entries, or indexing throws.
			if(tmpPath.startsWith("http://" + expUrl[0]) ||
					tmpPath.startsWith("https://" + expUrl[0])) spectURL = tmpPath;
			else if(tmpPath.startsWith("http://" + expUrl[1]) ||
					tmpPath.startsWith("https://" + expUrl[1])) spectURL = tmpPath;
			else if(tmpPath.startsWith("http://" + expUrl[2]) ||
					tmpPath.startsWith("https://" + expUrl[2])) spectURL = tmpPath;
			else {
				boolean matched = false;
				for (int i = 0; i < expUrl.length; i++) {
					String specUrlTemp = expUrl[i].trim();
					if(i != 0 && i != 1 && i != 2 && tmpPath.endsWith(specUrlTemp + "/")) {
						matched = true;
					}
				}
				if(matched) spectURL = tmpPath;
				else return null;
			}
			
		}
		// Records the passing root so later calls that find it in handledUrls skip decryption.
		handledUrls.put(tmpPath, tmpPath);
		return spectURL;
	}

	/**
	 * 
	 * 支持自定义直接返回，用于需要自定义返回结果的场景
	 * 
	 * @param target
	 *            返回资源
	 * @param request
	 * @param response
	 * @param isRedirect
	 * @param redirectParms
	 */
	public void resolveCustomDirectResult(String target, HttpServletRequest request,
			HttpServletResponse response, boolean isRedirect,
			Map<Object, Object> redirectParms) {
		// Runs the same root check as a forward result, then either redirects to target with
		// appended parameters or forwards to it. Every exception is logged and not rethrown.
		RequestDispatcher rd = request.getRequestDispatcher(target);
		String tmpPath = request.getRequestURL().toString().replaceFirst(request.getRequestURI(), "/");
		if(!handledUrls.containsKey(tmpPath)) {
			String isForgor = null;
			try {
				isForgor = checkUrlsCommit(request);
			} catch (Exception e) {
				isForgor = null;
			}
			if(isForgor == null) {
				return;
			}
		}
		try {
			// A null dispatcher gives 404 even when a redirect was requested, because it is tested
			// before isRedirect.
			if (null == rd) {
				logger.error("资源 " + target + " 不存在");
				if (response.isCommitted()) {
					logger.error("[FORWORD-404]错误！数据已被输出到客户端.请检查导向流程");
				}
				response.sendError(HttpServletResponse.SC_NOT_FOUND, request
						.getRequestURI());
				return;
			}
			if (isRedirect) {
				// Unlike resolveResult, target is redirected to exactly as given, with no context
				// path added.
				String url = target;
				if (redirectParms != null) {
					url = appendParams(redirectParms, target);
				}
				url = response.encodeRedirectURL(url);// 经过urlrewrite的处理
				if (response.isCommitted()) {
					logger.error("[REDIRECT]错误！数据已被输出到客户端.请检查导向流程");
				}
				response.sendRedirect(url);
				logger.debug(" ********* custom redirect *********  : [ " + url
						+ " ] ");
			} else {
				logger.debug(" ********* custom forward *********  : [ "
						+ target + " ] ");

				rd.forward(request, response);
			}
		} catch (Exception e) {
			logger.error(e);
		}
	}

	/**
	 * 获取当前web请求对应的站点信息。
	 * @param req
	 * @return 当前站点，找不到时返回null
	 */
	public SiteNode getCurrentSiteInfoFromWebRequest(HttpServletRequest req) {
		// A site node already stored in this attribute is returned first, so repeated lookups
		// during one request cost nothing.
		SiteNode siteNode = (SiteNode) req.getAttribute("_____sys__cms__cmd__flow__current__site_____");
		if (siteNode != null) {
			return siteNode;
		}
		String uri = req.getRequestURI();
		String requestURL = req.getRequestURL().toString();
		String siteRootUrl = StringUtil.replaceString(requestURL, uri, ((JTopServer)InterceptFilter.serverCache.get("SERVER")).getContextUri(), false, false);
		siteNode = (SiteNode) InterceptFilter.siteDomainInfoCache.get(siteRootUrl);
		if(siteNode == null) {
			// Falls back to the first servlet-path segment as the site root, e.g.
			// "/www/index.html" adds "www/" to that key; a path with no second slash returns null.
			uri = req.getServletPath();
			int slashIndex = uri.indexOf("/", 1);
			if(slashIndex > 0) {
				String siteRoot = StringUtil.subString(uri, 1, slashIndex);
				siteRootUrl = siteRootUrl + siteRoot + "/";
				siteNode = (SiteNode) InterceptFilter.siteDomainInfoCache.get(siteRootUrl);
			}
		}
		
		return siteNode;
	}

}
