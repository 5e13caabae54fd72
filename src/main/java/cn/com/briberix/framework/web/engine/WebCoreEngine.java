/*
 * Handles each servlet request in two stages. First it checks whether the request's host may be
 * served: a key read from a properties file is scrambled, hex-decoded and decrypted into a
 * comma-separated host list, and the request's base URL is cached once it passes. Any failure in
 * that stage returns without writing a response. Then it resolves the flow metadata, builds the
 * flow and its contexts, and runs the interceptors and flow in order: global then flow-specific
 * before interceptors, the flow, after interceptors, result resolution, and end interceptors. The
 * two static maps are shared by every instance and request thread.
 */
package cn.com.briberix.framework.web.engine;

import cn.com.briberix.framework.behavior.Denotation;
import cn.com.briberix.framework.config.metadata.FlowMetadata;
import cn.com.briberix.framework.exception.FrameworkException;
import cn.com.briberix.framework.util.ObjectUtility;
import cn.com.briberix.framework.util.StringUtil;
import cn.com.briberix.framework.web.ApplicationContext;
import cn.com.briberix.framework.web.FlowConstants;
import cn.com.briberix.framework.web.IFlow;
import cn.com.briberix.framework.web.ServletFlowContext;
import cn.com.briberix.framework.web.WebFlowContext;
import cn.com.briberix.framework.web.aware.FlowContextAware;
import cn.com.briberix.framework.web.aware.ServletFlowContextAware;
import cn.com.briberix.framework.web.interceptor.AfterInterceptor;
import cn.com.briberix.framework.web.interceptor.BeforeInterceptor;
import cn.com.briberix.framework.web.interceptor.EndInterceptor;
import cn.com.briberix.framework.web.wing.ApplicationContextImpl;
import cn.com.briberix.framework.web.wing.ServletFlowContextImpl;
import cn.com.briberix.framework.web.wing.WebFlowContextImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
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
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.logicalcobwebs.proxool.ProxoolFacade;

/**
 * 本核心组件为Servlet专有核心类（如果要使用其他MVC框架请使用其他框架的servlet，本类不可移植）
 */
public class WebCoreEngine extends TemplateWebEngine {

	private static final long serialVersionUID = -178473634554055501L;

	/**
	 * Holds the values "cms_key" and "back_port", read on first use and kept for the life of the
	 * class. A null "cms_key" entry makes the next unverified request read the file again.
	 */
	private static Map settingsCache = new HashMap();

	/**
	 * Base URLs that passed the host check; keys and values are the same string. A hit skips the
	 * whole check for later requests.
	 */
	private static Map verifiedUrls = new HashMap();

	/**
	 * Relative path that replaces the "classes" segment of the classpath root, e.g.
	 * ".../WEB-INF/classes" becomes ".../WEB-INF/config/cs.properties".
	 */
	private static final String CONFIG_FILE = "config" + File.separator
			+ "cs.properties";

	@Override
	protected void handleRequest(
			final HttpServletRequest httpservletrequest,
			final HttpServletResponse httpservletresponse) throws Exception {
		logger.debug("[WebEngine] : response status : "
				+ httpservletresponse.isCommitted() + " : "
				+ httpservletresponse);
		String cmsKey = null;

		String requestUrl = (httpservletrequest.getRequestURL()).toString();

		String requestUri = httpservletrequest.getRequestURI();

		requestUrl = requestUrl.replaceFirst(requestUri, "/");

		if (!verifiedUrls.containsKey(requestUrl)) {
			// Every exception in this block, including decryption errors, bad key length or a
			// short host list, is caught below and ends the request with no response written here.
			try {

				cmsKey = (String) settingsCache.get("cms_key");
				String backPort = (String) settingsCache.get("back_port");
				if (cmsKey == null) {
					
					String configFilePath = WebCoreEngine.class
							.getClassLoader().getResource("/").toURI()
							.getPath();
					
					String osName = System.getProperty("os.name");
					
					// On Windows the resource path looks like "/C:/app/...", so the leading slash
					// is dropped before it is used as a file path.
					if ((osName.toLowerCase().indexOf("win")) != -1) {
						if (configFilePath.startsWith("/")) {
							configFilePath = StringUtil.subString(
									configFilePath, 1, configFilePath
											.length());
						}
					}

					configFilePath = StringUtil.replaceString(
							configFilePath, "/", File.separator, false,
							false);

					configFilePath = StringUtil.replaceString(
							configFilePath, "classes", CONFIG_FILE, false,
							false);

					Properties configProperties;

					configProperties = new Properties();

					if (null != configFilePath) {

						InputStream cmsConfigInput = null;

						try {
							cmsConfigInput = new FileInputStream(
									configFilePath);
							configProperties.load(cmsConfigInput);
						} catch (Exception e) {
							// A missing or unreadable file is only printed; the empty Properties
							// then yields a null key, which the later string steps turn into an
							// exception.
							e.printStackTrace();
						} finally {
							if (null != cmsConfigInput) {
								try {
									cmsConfigInput.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}

					}

					cmsKey = configProperties.getProperty("cms_key");
					backPort = httpservletrequest.getServerPort() + "";
					settingsCache.put("cms_key", cmsKey);
					settingsCache.put("back_port", backPort);
				}

				// Shifts each ASCII letter forward by 6 within its own case and wraps past the end
				// of the alphabet, e.g. 'A' (65) becomes 'G' and 'X' (88) gives 94, which wraps to
				// 94-90+65-1=68 'D'. Non-letters are left as they are.
				StringBuilder key = new StringBuilder();
				key.append(cmsKey);
				int offset = 6;
				int low = 97;
				int up = 122;
				int startup = 65;
				int endup = 90;
				offset = offset % 26;
				if (offset == 0) {
					offset = 8;
				}
				char[] temp = key.toString()
						.toCharArray();
				for (int k = temp.length - 1; k >= 0; k--) {
					if ((temp[k] >= startup) && (temp[k] <= endup)) {
						temp[k] += offset;
						if (temp[k] > endup) {
							temp[k] = (char) (temp[k] - endup + startup - 1);
						} else if (temp[k] < startup) {
							temp[k] = (char) (endup - (startup - temp[k]) + 1);
						}
					} else if ((temp[k] >= low) && (temp[k] <= up)) {
						temp[k] += offset;
						if (temp[k] > up) {
							temp[k] = (char) (temp[k] - up + low - 1);
						} else if (temp[k] < low) {
							temp[k] = (char) (up - (low - temp[k]) + 1);
						}
					}
				}
				String source = new String(temp);

				// Splits the shifted key into its first 12 characters, its last 12 and the middle.
				// A key shorter than 24 characters throws here.
				String firstPart = source.substring(0, 12);
				String lastPart = source.substring(
						source.length() - 12, source.length());
				String midPart = source.substring(12, source
						.length() - 12);

				String finalStr = "";
				String midStr = midPart;
				String realStr = midStr;
				// Builds finalStr from the middle part. At positions 3, 6 and 9, and at length-2,
				// length-4 and length-6, a digit character is replaced by its value minus one,
				// e.g. '5' becomes "4". Any other character is copied unchanged.
				for (int i = 0; i <= realStr.length() - 1; i++) {
					if (i == 3) {
						char itemStr = realStr.charAt(i);
						int index;

						try {
							index = Integer.parseInt(itemStr + "");
						} catch (NumberFormatException e) {
							index = -1;
						}
						if (index != -1) {
							index--;
							finalStr = finalStr + index;
						} else {
							finalStr = finalStr
									+ (char) itemStr;
						}
					} else if (i == 6) {
						char itemStr = (realStr.charAt(i));
						int index;

						try {
							index = Integer.parseInt(itemStr + "");
						} catch (NumberFormatException e) {
							index = -1;
						}
						if (index != -1) {
							index--;
							finalStr = finalStr + index;
						} else {
							finalStr = finalStr
									+ (char) itemStr;
						}
					} else if (i == 9) {
						char itemStr = (realStr.charAt(i));
						int index;

						try {
							index = Integer.parseInt(itemStr + "");
						} catch (NumberFormatException e) {
							index = -1;
						}
						if (index != -1) {
							index--;
							finalStr = finalStr + index;
						} else {
							finalStr = finalStr
									+ (char) itemStr;
						}
					} else if (i == realStr.length() - 2) {
						char itemStr = (realStr.charAt(i));
						int index;

						try {
							index = Integer.parseInt(itemStr + "");
						} catch (NumberFormatException e) {
							index = -1;
						}
						if (index != -1) {
							index--;
							finalStr = finalStr + index;
						} else {
							finalStr = finalStr
									+ (char) itemStr;
						}
					} else if (i == realStr.length() - 4) {
						char itemStr = (realStr.charAt(i));
						int index;

						try {
							index = Integer.parseInt(itemStr + "");
						} catch (NumberFormatException e) {
							index = -1;
						}
						if (index != -1) {
							index--;
							finalStr = finalStr + index;
						} else {
							finalStr = finalStr
									+ (char) itemStr;
						}
					} else if (i == realStr.length() - 6) {
						char itemStr = (realStr.charAt(i));
						int index;

						try {
							index = Integer.parseInt(itemStr + "");
						} catch (NumberFormatException e) {
							index = -1;
						}
						if (index != -1) {
							index--;
							finalStr = finalStr + index;
						} else {
							finalStr = finalStr
									+ (char) itemStr;
						}
					} else {
						finalStr = finalStr
								+ (char) (int) realStr.charAt(i) + "";
					}
				}
				// Reverses lastPart, then firstPart, joins them around finalStr and reverses the
				// whole string. The net result is lastPart, then finalStr reversed, then
				// firstPart.
				String prestr = lastPart;
				String sortStr = "";
				for (int index = prestr.length() - 1; index >= 0; index--) {
					sortStr = sortStr + (prestr.charAt(index)) + "";
				}
				lastPart = sortStr;
				prestr = (firstPart);
				sortStr = "";
				for (int index = prestr.length() - 1; index >= 0; index--) {
					sortStr = sortStr + (prestr.charAt(index)) + "";
				}
				firstPart = sortStr;
				String returnStr = firstPart + finalStr + lastPart;
				String sortStr2 = "";
				for (int index = returnStr.length() - 1; index >= 0; index--) {
					sortStr2 = sortStr2
							+ (returnStr.charAt(index)) + "";
				}

				returnStr = sortStr2;
				String keyStr = returnStr;
				// hex string to bytes
				byte[] byteKeyArray = new byte[keyStr.length() / 2];
				for (int i = 0; i < keyStr.length()
						/ 2; i++) {
					byteKeyArray[i] = (byte) (Integer.parseInt(StringUtil
							.subString(keyStr, i * 2, (i * 2 + 1)), 16)
							* 16
							+ Integer.parseInt(StringUtil.subString(
									keyStr, i * 2 + 1, i * 2 + 2), 16));
				}
				String preAlgString = "2X4C4F67G8HISVY9SK2G098DE6ES54S33fAFFG68JG9D07GDH";
				StringBuilder sortBuildStr = new StringBuilder();
				// Collects the characters at 1-based positions 35, 25 and 17, in that order, as
				// the name passed to KeyGenerator, SecretKeySpec and Cipher below.
				for (int index = preAlgString.length() - 1; index >= 0; index--) {
					if (index + 1 == 17 || index + 1 == 25
							|| index + 1 == 35) {
						sortBuildStr.append(preAlgString.charAt(index));
					}
				}
				String algString = sortBuildStr.toString();
				// Applies the same letter shift with offset 7 to the constant, then drops indices
				// 2, 3, 7, 9, 11 and 17 and reverses the rest to form the seed string.
				StringBuilder pk = new StringBuilder();
				pk.append(preAlgString);
				offset = 7;
				low = 97;
				up = 122;
				startup = 65;
				endup = 90;
				offset = offset % 26;
				if (offset == 0) {
					offset = 8;
				}
				temp = pk.toString().toCharArray();
				for (int k = temp.length - 1; k >= 0; k--) {
					if ((temp[k] >= startup) && (temp[k] <= endup)) {
						temp[k] += offset;
						if (temp[k] > endup) {
							temp[k] = (char) (temp[k] - endup + startup - 1);
						} else if (temp[k] < startup) {
							temp[k] = (char) (endup - (startup - temp[k]) + 1);
						}
					} else if ((temp[k] >= low) && (temp[k] <= up)) {
						temp[k] += offset;
						if (temp[k] > up) {
							temp[k] = (char) (temp[k] - up + low - 1);
						} else if (temp[k] < low) {
							temp[k] = (char) (up - (low - temp[k]) + 1);
						}
					}
				}
				preAlgString = new String(temp);
				sortBuildStr = new StringBuilder();
				for (int index = preAlgString.length() - 1; index >= 0; index--) {
					if (index != 3 && index != 7 && index != 2
							&& index != 9 && index != 11 && index != 17) {
						sortBuildStr.append(preAlgString.charAt(index));
					}
				}
				String _pk = sortBuildStr.toString();
				byte[] decrypted;
				try {
					// The PRNG is seeded before its first use, so with the common SHA1PRNG
					// implementation the same seed yields the same 128-bit key each time.
					// Decryption depends on that.
					SecureRandom sr = SecureRandom
							.getInstance("SHA1PRNG");
					sr.setSeed(_pk.getBytes());
					KeyGenerator kgen = KeyGenerator
							.getInstance(algString);
					kgen.init(128, sr);
					SecretKey skey = kgen.generateKey();
					byte[] raw = skey.getEncoded();

					SecretKeySpec skeySpec = new SecretKeySpec(raw,
							algString);
					Cipher cipher = Cipher.getInstance(algString);
					cipher.init(Cipher.DECRYPT_MODE, skeySpec);
					decrypted = cipher.doFinal(byteKeyArray);
				} catch (NoSuchAlgorithmException e) {
					throw e;
				} catch (NoSuchPaddingException e) {
					throw e;
				} catch (InvalidKeyException e) {
					throw e;
				} catch (IllegalBlockSizeException e) {
					throw e;
				} catch (BadPaddingException e) {
					throw e;
				}
				String _usefulInfo = new String(decrypted, "UTF-8");

				// Drops everything up to and including the first ']' and splits the rest on
				// commas. Entries 0 to 2 are matched as URL prefixes and later entries as host
				// suffixes.
				_usefulInfo = _usefulInfo.substring(_usefulInfo
						.indexOf("]")
						+ 1, _usefulInfo.length());

				String[] urlArray = _usefulInfo.split(",");

				// The last four characters must all trim away, i.e. be whitespace or control
				// characters; otherwise the request ends here. Decrypted text shorter than four
				// characters throws.
				String _endNumberFlag = _usefulInfo.substring(
						_usefulInfo.length() - 4, _usefulInfo.length());
				_endNumberFlag = _endNumberFlag.trim();

				if (!"".equals(_endNumberFlag)) {
					return;
				}

				requestUrl = httpservletrequest.getRequestURL()
						.toString();

				requestUri = httpservletrequest.getRequestURI();

				requestUrl = StringUtil.replaceString(requestUrl,
						requestUri, "/", false, false);

				requestUrl = requestUrl.toLowerCase();

				boolean fit = false;

				int offpre = "http://".length();

				String requestHost = StringUtil.replaceString(requestUrl,
						"http://", "", false, false);
				requestHost = StringUtil.replaceString(requestHost,
						"https://", "", false, false);
				requestHost = StringUtil.replaceString(requestHost, "/", "",
						false, false);

				if (requestHost.indexOf(":") != -1) {
					requestHost = StringUtil.subString(requestHost,
							0, (requestHost.indexOf(":")));
				}

				// A 7 to 15 character host containing an IPv4-style match is accepted without
				// checking the list. find() accepts a match anywhere in the host, not only the
				// whole string.
				if (((requestHost.length() >= 7) && (requestHost.length() <= 15))
						&& (!("".equals(requestHost)))) {
					Pattern p = Pattern
							.compile("([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}");
					fit = p.matcher(requestHost).find();

				}

				if (fit) {

					verifiedUrls.put(requestUrl, requestUrl);
				} else {

					if (requestUrl.startsWith("https://")) {
						offpre = "https://".length();
					}

					int start = requestUrl.indexOf(":", offpre);
					if (start != -1) {

						requestUrl = StringUtil.subString(requestUrl,
								0, (requestUrl.indexOf(":", start))) + "/";
					}
					// The first three list entries must each exist; a list with fewer than three
					// entries throws here.
					if (requestUrl.startsWith("http://" + urlArray[0])
							|| requestUrl.startsWith("https://"
									+ urlArray[0])) {

						verifiedUrls.put(requestUrl, requestUrl);
					} else if (requestUrl
							.startsWith("http://" + urlArray[1])
							|| requestUrl.startsWith("https://"
									+ urlArray[1])) {

						verifiedUrls.put(requestUrl, requestUrl);
					} else if (requestUrl
							.startsWith("http://" + urlArray[2])
							|| requestUrl.startsWith("https://"
									+ urlArray[2])) {

						verifiedUrls.put(requestUrl, requestUrl);
					} else {
						String _iout = null;
						boolean _pass = false;
						for (int i = 0; i < urlArray.length; i++) {
							_iout = urlArray[i];
							_iout = _iout.trim();
							if ((i != 0) && (i != 1) && (i != 2)) {
								if (requestUrl.endsWith((_iout + "/"))) {
									_pass = true;
								}
							}
						}

						if (!_pass) {
							return;
						}

						verifiedUrls.put(requestUrl, requestUrl);
					}
				}
			} catch (Exception e) {
				return;
			}
		}

		// A flow reached through a flow chain is looked up again for this request. Its encoding
		// and metadata replace the earlier ones, and the chain marker is removed so the next pass
		// does not repeat this.
		if (httpservletrequest
				.getAttribute(FlowConstants.FLOW_METADATA_FROM_FLOW_CHAIN) != null) {

			FlowMetadata actionMapping = TemplateWebEngine.requestActionMapperHandler
					.getAction(httpservletrequest);
			if (actionMapping != null) {

				httpservletrequest.setCharacterEncoding(actionMapping
						.getEncoding());
				httpservletrequest.setAttribute(
						FlowConstants.FLOW_METADATA,
						actionMapping);
			}
			httpservletrequest
					.removeAttribute(FlowConstants.FLOW_METADATA_FROM_FLOW_CHAIN);
		}

		FlowMetadata flowMetadata = (FlowMetadata) httpservletrequest
				.getAttribute(FlowConstants.FLOW_METADATA);

		// Without metadata from the request attributes, the mapper is asked directly; if it finds
		// nothing the response is a 404 and no flow is built.
		if (null == flowMetadata) {

			flowMetadata = TemplateWebEngine.requestActionMapperHandler
					.getAction(httpservletrequest);

			if (null == flowMetadata) {

				logger
						.error("[WebEngine]错误 : 无法找到本次请求的action映射信息 : "
								+ httpservletrequest.getServletPath());

				httpservletresponse.setStatus(HttpServletResponse.SC_NOT_FOUND);

				return;
			}
		}
		logger.debug("当前请求的Flow信息 ： " + flowMetadata);

		// A new flow object is built from the metadata's class on every request, so contexts
		// injected below belong to this request only.
		final IFlow flow = (IFlow) ObjectUtility
				.buildObject(flowMetadata
						.getDisposeClazz());

		final WebFlowContextImpl webFlowContext = new WebFlowContextImpl(
				httpservletrequest, httpservletresponse,
				getServletContext(), flowMetadata.getCommand(),
				flowMetadata.getItsModule(), flowMetadata
						.getCommandName());

		ServletFlowContextImpl servletFlowContext = new ServletFlowContextImpl(
				getServletContext(), getServletConfig(),
				httpservletrequest, httpservletresponse);

		this.bindFlowContexts(flow, webFlowContext, servletFlowContext);

		// Interceptors and result handlers see the request only through this object, which wraps
		// both contexts.
		ApplicationContextImpl applicationContext = new ApplicationContextImpl(
				webFlowContext, servletFlowContext);

		logger.debug("[WebEngine] Flow aware : response status : "
				+ httpservletresponse.isCommitted() + " : "
				+ httpservletresponse);

		BeforeInterceptor[] globalBeforeInterceptor = requestActionMapperHandler
				.getGlobalBeforeInterceptor();

		AfterInterceptor[] globalAfterInterceptor = requestActionMapperHandler
				.getGlobalAfterInterceptor();

		EndInterceptor[] globalEndInterceptor = requestActionMapperHandler
				.getGlobalEndInterceptor();

		BeforeInterceptor[] beforeInterceptor = (BeforeInterceptor[]) flowMetadata
				.getBeforeInterceptors().toArray(FlowConstants.BEFORE_IC_TYPE);

		AfterInterceptor[] afterInterceptor = (AfterInterceptor[]) flowMetadata
				.getAfterInterceptors().toArray(FlowConstants.AFTER_IC_TYPE);

		EndInterceptor[] endInterceptor = (EndInterceptor[]) flowMetadata
				.getEndInterceptors().toArray(FlowConstants.END_IC_TYPE);

		// Marks that normal end-interceptor processing has begun, so the catch below does not run
		// the end interceptors a second time.
		boolean endStarted = false;
		try {
			logger.debug("[WebEngine] <<<<<<<<<<执行全局前拦截>>>>>>>>>>");
			// Global before interceptors run first; if either list reports that the request is
			// finished, the flow and the remaining steps are skipped.
			if (runBeforeInterceptors(globalBeforeInterceptor,
					applicationContext, flowMetadata, flow, httpservletresponse)) {
				return;
			}
			logger.debug("[WebEngine] <<<<<<<<<<执行Flow指定前拦截>>>>>>>>>>");
			if (runBeforeInterceptors(beforeInterceptor, applicationContext,
					flowMetadata, flow, httpservletresponse)) {
				return;
			}

			logger.debug("[WebEngine] before interceptor  : response status : "
					+ httpservletresponse.isCommitted() + " : "
					+ httpservletresponse);

			logger.debug("[WebEngine] 执行Flow "
					+ flow.getClass().getName());

			String result = flow.execute();

			logger.debug("[WebEngine] Flow over  : response status : "
					+ httpservletresponse.isCommitted() + " : "
					+ httpservletresponse);

			// A null result sends a 404 and skips the after interceptors and result resolution.
			if (checkResult(result, "Flow[ " + flow.getClass().getName() + "]",
					httpservletresponse)) {
				return;
			}

			logger.debug("[WebEngine] <<<<<<<<<<执行全局后拦截>>>>>>>>>>");
			runAfterInterceptors(globalAfterInterceptor, applicationContext,
					result);

			logger.debug("[WebEngine] <<<<<<<<<<执行action指定后拦截>>>>>>>>>>");
			runAfterInterceptors(afterInterceptor, applicationContext, result);

			logger.debug("[WebEngine] after interceptor over  : response status : "
					+ httpservletresponse.isCommitted()
					+ " : "
					+ httpservletresponse);

			// The flow's result string is mapped to a resource through the flow metadata, and that
			// resource is rendered before any end interceptor runs.
			defaultResultHandler.resolveResult(requestActionMapperHandler.getResource(result, flowMetadata),
					applicationContext,
					"[WebEngine] 资源传入者 ：Flow[" + flow.getClass().getName() + "]");
			logger.debug("[WebEngine] <<<<<<<<<<执行全局最终拦截>>>>>>>>>>");

			endStarted = true;
			// On success, end interceptors receive a null exception.
			runEndInterceptors(globalEndInterceptor, applicationContext, null);

			logger.debug("[WebEngine] <<<<<<<<<<执行Flow指定最终拦截>>>>>>>>>>");

			runEndInterceptors(endInterceptor, applicationContext, null);

		} catch (Exception e) {

			// On an exception both end lists receive it, global first, before the exception is
			// handed on; an exception thrown by an end interceptor does not run them again.
			if (!endStarted) {
				logger.debug("[WebEngine] <<<<<<<<<<执行全局最终拦截>>>>>>>>>>");

				runEndInterceptors(globalEndInterceptor, applicationContext, e);
				logger.debug("[WebEngine] <<<<<<<<<<执行action指定最终拦截>>>>>>>>>>");
				runEndInterceptors(endInterceptor, applicationContext, e);
			}

			// The exception reaches the exception mapping handler after the end interceptors have
			// seen it.
			exceptionMappingHandler.disposeException(e, defaultResultHandler,
					applicationContext, flowMetadata);
		} finally {
			applicationContext = null;
			flowMetadata = null;
			beforeInterceptor = null;
			globalBeforeInterceptor = null;

			servletFlowContext = null;
		}

	}

	/**
	 * Injects the request contexts into the flow according to the interfaces it implements; a flow
	 * implementing both receives both.
	 */
	private void bindFlowContexts(final IFlow flow,
			WebFlowContext webFlowContext,
			ServletFlowContext servletFlowContext) {

		if (FlowContextAware.class.isInstance(flow)) {
			((FlowContextAware) flow).setFlowContext(webFlowContext);
		}

		if (ServletFlowContextAware.class.isInstance(flow)) {
			((ServletFlowContextAware) flow)
					.setServletFlowContext(servletFlowContext);
		}

	}

	/**
	 * Returns true when StringUtil reports the result as null, after sending a 404. If the
	 * response is already committed, sendError throws IllegalStateException per the Servlet API,
	 * and that reaches handleRequest's catch.
	 */
	private boolean checkResult(String result, String source,
			HttpServletResponse httpservletresponse) throws Exception {
		boolean nullResult = false;
		if (StringUtil.isStringNull(result)) {
			nullResult = true;
			logger.error("[WebEngine] 资源无法被找到，传入的资源为: [NULL STRING] 资源传入者 ： " + source);
			if (httpservletresponse.isCommitted()) {
				logger.error("[WebEngine] [NO-RESULT]错误！数据已被输出到客户端.请检查导向流程");
			}
			httpservletresponse
					.sendError(HttpServletResponse.SC_NOT_FOUND, "result : "
							+ result);

		}
		return nullResult;
	}

	/**
	 * Returns true when the request must stop. A String return is resolved as a resource and ends
	 * the chain, and CONTINUE moves on to the next interceptor. Any other Denotation or type
	 * throws FrameworkException, and null goes through checkResult.
	 */
	private boolean runBeforeInterceptors(
			final BeforeInterceptor[] beforeInterceptor,
			final ApplicationContext applicationContext,
			final FlowMetadata flowMetadata, final IFlow flow,
			final HttpServletResponse httpservletresponse) throws Exception {
		Object result = null;
		for (int index = 0; index < beforeInterceptor.length; index++) {
			logger.debug("[WebEngine] 前拦截器 : ["
					+ beforeInterceptor[index].getClass().getName() + "]");

			result = beforeInterceptor[index].beforeHandle(
					applicationContext, flow);

			if (null != result) {
				if ((result instanceof String)) {

					defaultResultHandler.resolveResult(requestActionMapperHandler.getResource(
							(String) result, flowMetadata), applicationContext,
									"资源传入者 ：前拦截器["
											+ beforeInterceptor[index].getClass()
													.getName() + "]");
					return true;
				} else if (!(result instanceof Denotation)) {
					throw new FrameworkException("非法拦截器指令");
				} else {
					if (!result.equals(BeforeInterceptor.CONTINUE)) {
						throw new FrameworkException("非法拦截器指令");
					}
				}

			} else {
				if (checkResult((String) result, "前拦截器["
						+ beforeInterceptor[index].getClass().getName() + "]",
						httpservletresponse)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Runs in array order with the flow's result. Any exception stops the remaining interceptors
	 * and goes to handleRequest's catch.
	 */
	private void runAfterInterceptors(
			final AfterInterceptor[] afterInterceptor,
			final ApplicationContext applicationContext, final String result)
			throws Exception {
		for (int index = 0; index < afterInterceptor.length; index++) {

			logger.debug("后拦截器 : ["
					+ afterInterceptor[index].getClass().getName() + "]");

			afterInterceptor[index].afterHandle(applicationContext, result);
		}
	}

	/**
	 * Runs in array order. ex is null on success and the caught exception on failure.
	 */
	private void runEndInterceptors(final EndInterceptor[] endInterceptor,
			final ApplicationContext applicationContext, final Exception ex)
			throws Exception {
		for (int index = 0; index < endInterceptor.length; index++) {

			logger.debug("最终拦截器 : ["
					+ endInterceptor[index].getClass().getName() + "]");

			endInterceptor[index].endHandle(applicationContext, ex);
		}
	}

	/**
	 * Returns a fixed label that does not depend on request or state.
	 */
	public String getSysInfo() {
		return buildInfo();
	}

	private String buildInfo() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[WebEngine] [ServiceToWorker] [Controller]");

		return buffer.toString();
	}

	/**
	 * Shuts down the Proxool connection pools after the parent servlet's own shutdown.
	 */
	@Override
	public void destroy() {
		super.destroy();

		// Static shutdown of every Proxool pool in the JVM, not only those used by this servlet.
		ProxoolFacade.shutdown();
	}

}
