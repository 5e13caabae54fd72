/*
 * Loads the framework's XML configuration with dom4j into one process-wide SystemRuntimeConfig,
 * held by a lazily created singleton. Every parse overload reads a Document and hands it to
 * parseDocument, which fills system settings, global results, interceptor definitions, global
 * exception handlers, global interceptor lists and the per-module flow tree, then registers date
 * converters and builds the access and token behaviors. The interceptor definitions must be read
 * before any interceptor-ref is resolved, because refs are looked up by name in that map.
 * initBehavior depends on a prior parse, since it runs the init-behavior nodes that parseDocument
 * stores.
 */
package cn.com.briberix.framework.config.impl;

import cn.com.briberix.framework.behavior.Behavior;
import cn.com.briberix.framework.config.Configuration;
import cn.com.briberix.framework.config.ConfigurationException;
import cn.com.briberix.framework.config.SystemRuntimeConfig;
import cn.com.briberix.framework.config.metadata.AfterInterceptorMetadata;
import cn.com.briberix.framework.config.metadata.BeforeInterceptorMetadata;
import cn.com.briberix.framework.config.metadata.EndInterceptorMetadata;
import cn.com.briberix.framework.config.metadata.ExceptionHandlerMappingMetadata;
import cn.com.briberix.framework.config.metadata.FlowMetadata;
import cn.com.briberix.framework.config.metadata.ResultMetadata;
import cn.com.briberix.framework.exception.FrameworkException;
import cn.com.briberix.framework.util.BeanUtilDateSupport;
import cn.com.briberix.framework.util.ObjectUtility;
import cn.com.briberix.framework.web.interceptor.AfterInterceptor;
import cn.com.briberix.framework.web.interceptor.BeforeInterceptor;
import cn.com.briberix.framework.web.interceptor.EndInterceptor;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

/**
 * <p>
 * 系统的默认配置类
 * </p>
 */
public final class SystemConfiguration implements Configuration {
	/**
	 * Written to only in initBehavior, to log a failure to build an init behavior before it is
	 * rethrown.
	 */
	Logger logger = Logger.getLogger(SystemConfiguration.class);

	/**
	 * <p>
	 * 配置文件的文件名
	 * </p>
	 */
	public static final String CS_FILE_NAME = "config" + File.separator + "cs.properties";

	public static final String RT_FILE_NAME = "config" + File.separator + "runtime.properties";

	/**
	 * <p>
	 * 配置实例
	 * </p>
	 */
	private static volatile SystemConfiguration instance = null;

	/**
	 * <p>
	 * 运行时配置
	 * </p>
	 */
	private SystemRuntimeConfig runtimeConfig = new SystemRuntimeConfig();

	/**
	 * <p>
	 * XML读取对象
	 * </p>
	 */
	private SAXReader reader = null;

	/**
	 * <p>
	 * 应用自定义的初始化行为结点
	 * </p>
	 */
	private List initBehaviorNodes;

	/**
	 * <p>
	 * 私有构造
	 * </p>
	 */
	private SystemConfiguration() {
		// One reader serves all four parse overloads; they are synchronized on this instance, so
		// the reader is never used by two parses at once.
		reader = new SAXReader();
	}

	/**
	 * <p>
	 * 创建实例
	 * </p>
	 */
	private static synchronized void createInstance() {
		// Checked again under the class lock because two threads can both pass the unlocked check
		// in getInstance; only the first creates the object.
		if (null == instance) {
			instance = new SystemConfiguration();
		}
	}

	/**
	 * <p>
	 * 获得实例
	 * </p>
	 * 
	 * @return 对象实例
	 */
	public static SystemConfiguration getInstance() {
		// Lock-free fast path; synchronization happens only while the instance is still null.
		if (null == instance) {
			createInstance();
		}
		return instance;
	}

	/**
	 * Each overload only differs in the dom4j input source; all of them parse the whole document
	 * and merge it into the shared runtime config.
	 */
	public synchronized void parse(File f, boolean strict) throws Exception {
		this.parseDocument(this.reader.read(f), strict);
	}

	public synchronized void parse(InputStream in, boolean strict) throws Exception {
		this.parseDocument(this.reader.read(in), strict);
	}

	/**
	 * The trimmed string is passed to SAXReader as a system identifier, so surrounding whitespace
	 * in a configured location is ignored.
	 */
	public synchronized void parse(String url, boolean strict) throws Exception {
		this.parseDocument(this.reader.read(url.trim()), strict);
	}

	public synchronized void parse(URL url, boolean strict) throws Exception {
		this.parseDocument(this.reader.read(url), strict);
	}

	/**
	 * <p>
	 * 开始解析标准的配置文档
	 * </p>
	 * 
	 * @param doc
	 *            dom4j的Document
	 * @param strict
	 *            是否严格检查
	 * @throws Exception
	 */
	private void parseDocument(Document doc, boolean strict) throws Exception {
		// The rt-init-behavior target-class element is required: if it is missing, get(0) throws
		// before any setting is touched. Sections are applied one after another to the shared
		// config, so an exception later on leaves the sections before it already applied.
		Element e = (Element) doc.selectNodes("/butterfly-config/system-set/rt-init-behavior/target-class").get(0);
		Behavior bh = (Behavior) ObjectUtility.buildObject(e.getText().trim());
		// Runs on every parse, before anything else is read, and receives null for both arguments,
		// so it cannot rely on the runtime config being filled.
		bh.operation(null, null);
		// Each parse fills this same runtime config object, so map entries from an earlier parse
		// stay and entries with the same key are replaced. The global interceptor lists are
		// emptied before they are filled again.
		SystemRuntimeConfig runtimeConfig = this.runtimeConfig;
		Node n = doc.selectSingleNode("/butterfly-config/system-set/debug");
		if (null != n) {
			String value = n.getText().trim();
			// Only the exact lowercase words are accepted after trimming; for example "TRUE" or
			// "yes" throws. Without the element, the earlier debug value is kept.
			if (!"false".equals(value) && !"true".equals(value)) {
				throw new ConfigurationException("[<system-set>][<debug>]存在非法值.");
			} else {
				runtimeConfig.setDebug(new Boolean(n.getText().trim()));
			}
		}
		// 初始化flow后缀
		n = doc.selectSingleNode("/butterfly-config/system-set/cmd-postfix");
		if (null != n) {
			String value = n.getText().trim();
			// A blank postfix is rejected, while a missing element keeps the current postfix.
			if ("".equals(value)) {
				throw new ConfigurationException("[<system-set>][<action-postfix>]flow后缀值为空.");
			}
			runtimeConfig.setPostfix(value.trim());
		}
		// 初始化编码
		n = doc.selectSingleNode("/butterfly-config/system-set/template-encoding");
		if (null != n) {
			// Encoding and locale are copied as trimmed text with no validation, so an empty
			// element stores an empty string.
			runtimeConfig.setEncoding(n.getText().trim());
		}
		// 初始化语言种类
		n = doc.selectSingleNode("/butterfly-config/system-set/locale");
		if (null != n) {
			runtimeConfig.setLocale(n.getText().trim());
		}
		// 设置文本文件
		n = doc.selectSingleNode("/butterfly-config/system-set/resource");
		// The resource element is mandatory and must have non-blank text; its optional path
		// attribute is stored untrimmed when present.
		if (null == n) {
			throw new ConfigurationException("[system-set][resource]不存在");
		}
		String value = n.getText().trim();
		if ("".equals(value)) {
			throw new ConfigurationException("[system-set][resource](text)不能为空");
		} else {
			runtimeConfig.setBaseResource(value);
		}
		Element eResource = (Element) n;
		String path = eResource.attributeValue("path");
		if (path != null) {
			runtimeConfig.setTextResourcePath(path);
		}

		// 所有的全局结果集结点
		List globalResultList = doc.selectNodes("/butterfly-config/global-results/result");
		Map globalResults = runtimeConfig.getGlobalResult();
		for (Iterator iterGlobalResult = globalResultList.iterator(); iterGlobalResult.hasNext();) {
			ResultMetadata rsm = new ResultMetadata();
			Element elementGlobalResult = (Element) iterGlobalResult.next();
			String name = elementGlobalResult.attributeValue("name");
			String siteMode = elementGlobalResult.attributeValue("siteMode");
			String result = elementGlobalResult.getText().trim();
			// The name is the map key, so it is required; a later result with the same trimmed
			// name replaces an earlier one, including one left over from a previous parse.
			if (null == name) {
				throw new ConfigurationException("[global-results][<result>(name)]不存在.");
			}
			// 判断是否为flow类型，必填module项
			String type = elementGlobalResult.attributeValue("type");
			String resourceModule = elementGlobalResult.attributeValue("module");
			// Only flow-chain and flow-redirect results need a target module, and a blank module
			// counts as missing. For example, type="flow-chain" module=" " throws, while
			// type="page" with no module is stored with resourceModule "".
			if (type != null
					&& (type.trim().equals("flow-chain") || type.trim().equals("flow-redirect"))) {
				if (resourceModule == null) {
					throw new ConfigurationException(
							"[global-results][<result>(moudle)]flow类型result必须指定moudle.");
				} else if (resourceModule.trim().equals("")) {
					throw new ConfigurationException(
							"[global-results][<result>(moudle)]flow类型result必须指定moudle.");
				}
			}
			rsm.setName(name.trim());
			rsm.setResource(result.trim());
			// siteMode is stored as given and stays null when the attribute is absent, unlike type
			// and module, which become "" when absent.
			rsm.setSiteMode(siteMode);
			rsm.setType(type == null ? "" : type.trim());
			rsm.setResourceModule(resourceModule == null ? "" : resourceModule.trim());
			globalResults.put(name.trim(), rsm);
		}

		// 全局拦截器结点
		List interceptorNodes = doc.selectNodes("/butterfly-config/interceptors/interceptor");
		// 如果是非严格模式，那么抛弃全局拦截器的结点
		if (!strict) {
			// In non-strict mode the definitions in this document are ignored, so the interceptor
			// map keeps only what earlier parses put there, and later refs can resolve only to
			// those.
			interceptorNodes = new ArrayList();
		}
		Map interceptors = runtimeConfig.getInterceptors();
		for (Iterator iterInter = interceptorNodes.iterator(); iterInter.hasNext();) {
			Element elementInterceptor = (Element) iterInter.next();
			String name = elementInterceptor.attributeValue("name");
			if (null == name) {
				throw new ConfigurationException("[interceptors][<interceptor>(name)]不存在.");
			}
			String type = elementInterceptor.attributeValue("type");
			if (null == type) {
				throw new ConfigurationException("[interceptors][<interceptor>(type)]不存在.");
			}
			String result = elementInterceptor.getText().trim();
			// The type must be exactly before, after or end after trimming; the element text is
			// the class name, and the cast throws ClassCastException if the built object does not
			// implement the matching interceptor interface.
			if (type.trim().equals("before")) {
				BeforeInterceptorMetadata bfim = new BeforeInterceptorMetadata();
				bfim.setName(name.trim());
				BeforeInterceptor bfin = (BeforeInterceptor) ObjectUtility.buildObject(result);
				bfim.setInterceptor(bfin);
				interceptors.put(name.trim(), bfim);
			} else if (type.trim().equals("after")) {
				AfterInterceptorMetadata afim = new AfterInterceptorMetadata();
				afim.setName(name.trim());
				AfterInterceptor afin = (AfterInterceptor) ObjectUtility.buildObject(result);
				afim.setInterceptor(afin);
				interceptors.put(name.trim(), afim);
			} else if (type.trim().equals("end")) {
				EndInterceptorMetadata enim = new EndInterceptorMetadata();
				enim.setName(name.trim());
				EndInterceptor enin = (EndInterceptor) ObjectUtility.buildObject(result);
				enim.setInterceptor(enin);
				interceptors.put(name.trim(), enim);
			} else {
				throw new ConfigurationException("[interceptors][<interceptor>(type)]存在非法值.");
			}
		}

		// 全局异常处理程序
		List exceptionHandlerList = doc.selectNodes("/butterfly-config/global-exception-handlers/exception-handler");
		Map exceptionHandlerMappings = runtimeConfig.getGlobalExceptionHandlers();
		for (Iterator iterExceptionHandler = exceptionHandlerList.iterator(); iterExceptionHandler.hasNext();) {

			ExceptionHandlerMappingMetadata exhm = new ExceptionHandlerMappingMetadata();
			Element elementExceptionHandler = (Element) iterExceptionHandler.next();
			// Handlers are keyed by the trimmed exception class name, so a repeated exception name
			// keeps only the last mapping.
			String name = elementExceptionHandler.attributeValue("exception");
			if (null == name) {
				throw new ConfigurationException("[global-exception-handlers][<exception-handler>(exception)]不存在.");
			}
			String link = elementExceptionHandler.attributeValue("result-link");
			if (null == link) {
				throw new ConfigurationException("[global-exception-handlers][<exception-handler>(result-link)]不存在.");
			}
			exhm.setResult(link.trim());
			exhm.setExceptionClazz(name.trim());
			exceptionHandlerMappings.put(name.trim(), exhm);
		}

		// 全局的拦截器集合
		List interceptorRefs = doc.selectNodes("/butterfly-config/global-interceptor/interceptor-ref");
		List gBeforeInterceptors = runtimeConfig.getGlobalBeforeInterceptors();
		List gAfterInterceptors = runtimeConfig.getGlobalAfterInterceptors();
		List gEndInterceptors = runtimeConfig.getGlobalEndInterceptors();
		// Cleared first so repeated parses do not append duplicate global interceptors; in
		// non-strict mode the refs list is then emptied, so all three lists stay empty.
		gBeforeInterceptors.clear();
		gAfterInterceptors.clear();
		gEndInterceptors.clear();
		if (!strict) {
			interceptorRefs = new ArrayList();
		}
		// Global interceptors are appended in document order, split by metadata type into the
		// before, after and end lists.
		for (Iterator iterGlobalInterceptor = interceptorRefs.iterator(); iterGlobalInterceptor.hasNext();) {
			Element elementGlobalInterceptor = (Element) iterGlobalInterceptor.next();
			String name = elementGlobalInterceptor.attributeValue("link");
			if (null == name) {
				throw new ConfigurationException("[global-interceptor][<interceptor-ref>(link)]不存在.");
			}
			Object tmpInterceptor = interceptors.get(name.trim());
			if (null == interceptors.get(name.trim())) {
				// An unknown link is fatal only in strict mode; otherwise the ref is skipped.
				if (strict) {
					throw new ConfigurationException("[global-interceptor][<interceptor-ref>(link)]引用了不存在的拦截器.");
				}
			} else {
				// 放入到对应的种类
				if (tmpInterceptor instanceof BeforeInterceptorMetadata) {
					gBeforeInterceptors.add(((BeforeInterceptorMetadata) tmpInterceptor).getInterceptor());
				} else if (tmpInterceptor instanceof AfterInterceptorMetadata) {
					gAfterInterceptors.add(((AfterInterceptorMetadata) tmpInterceptor).getInterceptor());
				} else if (tmpInterceptor instanceof EndInterceptorMetadata) {
					gEndInterceptors.add(((EndInterceptorMetadata) tmpInterceptor).getInterceptor());
				}
			}
		}

		// 模块的结点，开始进行模块的FLOW的解析
		@SuppressWarnings("unchecked")
		List modules = doc.selectNodes("/butterfly-config/flow-mapping/module");
		// Maps trimmed module name to a map of trimmed command to FlowMetadata; a module of the
		// same name replaces the earlier module map as a whole rather than merging flows.
		Map butterflyRuntimeConfigTree = runtimeConfig.getModules();
		for (Iterator iterModule = modules.iterator(); iterModule.hasNext();) {
			Map fmmh = new HashMap();
			Element elementModule = (Element) iterModule.next();
			String name = elementModule.attributeValue("name");
			if (null == name) {
				throw new ConfigurationException("[flow-mapping][module](name)不存在.");
			}
			// Module-level refs are resolved inside the flow loop, so every flow gets its own copy
			// of them, and a module with no flows never checks its refs, yet still gets an empty
			// entry.
			List moduleInterceptorRefs = elementModule.elements("interceptor-ref");
			// 该模块下的所有的FLOW
			List flowList = elementModule.elements("flow");
			for (Iterator iterFlow = flowList.iterator(); iterFlow.hasNext();) {
				FlowMetadata fm = new FlowMetadata();
				Element flowElement = (Element) iterFlow.next();
				String command = flowElement.attributeValue("command");
				String commandName = flowElement.attributeValue("name");
				String encoding = flowElement.attributeValue("charset");
				if(encoding!=null){
					fm.setEncoding(encoding.trim());
				}
				// A blank name attribute is treated as absent and leaves the command name unset.
				if (commandName != null && !"".equals(commandName.trim())) {
					fm.setCommandName(commandName.trim());
				}
				if (null == command) {
					throw new ConfigurationException("[flow-mapping][module][flow](command)不存在.");
				}
				String dispose = flowElement.attributeValue("dispose");
				if (null == dispose) {
					throw new ConfigurationException("[flow-mapping][module][flow](dispose)不存在.");
				}
				String token = flowElement.attributeValue("token");
				List resultList = flowElement.elements("result");
				// 解析该FLOW下的所有RESULT
				Map results = fm.getResults();
				// Flow results follow the same rules as global results and are keyed by trimmed
				// name within this flow only.
				for (Iterator iterResult = resultList.iterator(); iterResult.hasNext();) {
					ResultMetadata rsm = new ResultMetadata();
					Element moduleResultElement = (Element) iterResult.next();
					String moduleResultName = moduleResultElement.attributeValue("name");
					String moduleResultSiteModel = moduleResultElement.attributeValue("siteMode");
					String moduleResultResult = moduleResultElement.getText().trim();
					if (null == moduleResultName) {
						throw new ConfigurationException("[flow-mapping][module][flow][result](name)不存在.");
					}
					// 判断是否为flow类型，必填module项
					String type = moduleResultElement.attributeValue("type");
					String resourceModule = moduleResultElement.attributeValue("module");
					if (type != null
							&& (type.trim().equals("flow-chain") || type.trim()
									.equals("flow-redirect"))) {
						if (resourceModule == null) {
							throw new ConfigurationException(
									"[flow-mapping][module][flow][<result>](moudle)flow类型result必须指定moudle.");
						} else if (resourceModule.trim().equals("")) {
							throw new ConfigurationException(
									"[flow-mapping][module][flow][<result>](moudle)flow类型result必须指定moudle.");
						}
					}
					rsm.setName(moduleResultName.trim());
					rsm.setSiteMode(moduleResultSiteModel);
					rsm.setResource(moduleResultResult.trim());
					rsm.setType(type == null ? "" : type.trim());
					rsm.setResourceModule(resourceModule == null ? "" : resourceModule.trim());
					results.put(moduleResultName.trim(), rsm);
				}
				// 模块级的拦截器参考，加入本FLOW
				for (Iterator iterModuleInterceptorRef = moduleInterceptorRefs.iterator(); iterModuleInterceptorRef.hasNext();) {
					Element elementModuleInterceptorRef = (Element) iterModuleInterceptorRef.next();
					String link = elementModuleInterceptorRef.attributeValue("link");
					if (null == link) {
						throw new ConfigurationException("[flow-mapping][module][interceptor-ref](link)不存在.");
					}
					Object tmpInterceptor = interceptors.get(link.trim());
					List mBeforeInterceptors = fm.getBeforeInterceptors();
					List mAfterInterceptors = fm.getAfterInterceptors();
					List mEndInterceptors = fm.getEndInterceptors();
					if (null == interceptors.get(link.trim())) {
						if (strict) {
							throw new ConfigurationException("[flow-mapping][module][interceptor-ref](link)引用了不存在的拦截器.");
						}
					} else {
						// 放入到对应的种类
						if (tmpInterceptor instanceof BeforeInterceptorMetadata) {
							mBeforeInterceptors.add(((BeforeInterceptorMetadata) tmpInterceptor).getInterceptor());
						} else if (tmpInterceptor instanceof AfterInterceptorMetadata) {
							mAfterInterceptors.add(((AfterInterceptorMetadata) tmpInterceptor).getInterceptor());
						}else if (tmpInterceptor instanceof EndInterceptorMetadata) {
							mEndInterceptors.add(((EndInterceptorMetadata) tmpInterceptor).getInterceptor());
						}
					}
				}
				// 计算出该FLOW的拦截器参考
				List flowInterceptorRefs = flowElement.elements("interceptor-ref");
				// Flow-level refs are appended after the module ones with the same strict and
				// non-strict handling; a flow that names the same interceptor as its module gets
				// it twice.
				for (Iterator iterFlowInterceptorRef = flowInterceptorRefs.iterator(); iterFlowInterceptorRef.hasNext();) {
					Element elementFlowInterceptorRef = (Element) iterFlowInterceptorRef.next();
					String link = elementFlowInterceptorRef.attributeValue("link");
					if (null == link) {
						throw new ConfigurationException("[flow-mapping][module][flow][interceptor-ref](link)不存在.");
					}
					Object tmpInterceptor = interceptors.get(link.trim());
					List fBeforeInterceptors = fm.getBeforeInterceptors();
					List fAfterInterceptors = fm.getAfterInterceptors();
					List fEndInterceptors = fm.getEndInterceptors();
					if (null == interceptors.get(link.trim())) {
						if (strict) {
							throw new ConfigurationException("[flow-mapping][module][flow][interceptor-ref](link)引用了不存在的拦截器.");
						}
					} else {
						// 放入到对应的种类
						if (tmpInterceptor instanceof BeforeInterceptorMetadata) {
							fBeforeInterceptors.add(((BeforeInterceptorMetadata) tmpInterceptor).getInterceptor());
						} else if (tmpInterceptor instanceof AfterInterceptorMetadata) {
							fAfterInterceptors.add(((AfterInterceptorMetadata) tmpInterceptor).getInterceptor());
						}else if (tmpInterceptor instanceof EndInterceptorMetadata) {
							fEndInterceptors.add(((EndInterceptorMetadata) tmpInterceptor).getInterceptor());
						}
					}
				}
				// 该FLOW的异常处理程序
				List flowExceptionHandlerList = flowElement.elements("exception-handler");
				Map exMapping = fm.getExceptionHandlers();
				// Exception and result-link are both required; a repeated exception name within
				// one flow keeps the last mapping.
				for (Iterator iterFlowExceptionHandlerRef = flowExceptionHandlerList.iterator(); iterFlowExceptionHandlerRef.hasNext();) {
					ExceptionHandlerMappingMetadata flowExceptionHandler = new ExceptionHandlerMappingMetadata();
					Element elementFlowExceptionHandlerRef = (Element) iterFlowExceptionHandlerRef.next();
					String exceptionName = elementFlowExceptionHandlerRef.attributeValue("exception");
					String link = elementFlowExceptionHandlerRef.attributeValue("result-link");
					if (null == exceptionName) {
						throw new ConfigurationException("[flow-mapping][module][flow][exception-handler](exception)不存在.");
					}
					if (null == link) {
						throw new ConfigurationException("[flow-mapping][module][flow][exception-handler](result-link)不存在.");
					}
					flowExceptionHandler.setExceptionClazz(exceptionName.trim());
					flowExceptionHandler.setResult(link.trim());
					exMapping.put(exceptionName.trim(), flowExceptionHandler);
				}
				fm.setItsModule(name.trim());
				fm.setCommand(command.trim());
				fm.setDisposeClazz(dispose.trim());
				// A flow without a token attribute is stored with token "false".
				if (token == null) {
					token = "false";
				}
				fm.setToken(token.trim());
				// 放入配置树
				fmmh.put(command.trim(), fm);
			}
			// 将模块信息放入运行配置对象中
			butterflyRuntimeConfigTree.put(name.trim(), fmmh);
		}

		// 内置注册的转换器
		registerConverters();
		// 预留给APP层的初始化BEAN列表
		this.initBehaviorNodes = doc.selectNodes("/butterfly-config/system-set/init-behavior/target-class");
		// 危险访问追踪行为
		Element beTarget = (Element) doc.selectNodes("/butterfly-config/system-set/access-behavior/target-class").get(0);
		runtimeConfig.setDangerAcceccTraceBehavior((Behavior) ObjectUtility.buildObject(beTarget.getText().trim()));
		// 令牌安全检查行为
		Element sbTarget = (Element) doc.selectNodes("/butterfly-config/system-set/token-sec-behavior/target-class").get(0);
		runtimeConfig.setTokenSecurityCheckBehavior((Behavior) ObjectUtility.buildObject(sbTarget.getText().trim()));
	}

	/**
	 * <p>
	 * 注册框架提供的转换器
	 * </p>
	 */
	private void registerConverters() {
		ConvertUtils.register(new BeanUtilDateSupport(), Date.class);
		ConvertUtils.register(new BeanUtilDateSupport(), java.sql.Date.class);
	}

	/**
	 * <p>
	 * 初始化其他的初始化类,APP的扩展点.用于在系统启动时加载可以进行的扩展的行为
	 * </p>
	 */
	public void initBehavior(ServletContext sc) {
		Element element = null;
		Object behavior = null;
		// Behaviors are built and run one at a time in document order, so if one fails, the ones
		// before it have already run.
		for (Iterator iter = this.initBehaviorNodes.iterator(); iter.hasNext();) {
			element = (Element) iter.next();
			// 尝试构建该对象
			try {
				// A build failure is logged and rethrown wrapped in FrameworkException, which
				// stops the remaining behaviors.
				behavior = ObjectUtility.buildObject(element.getText().trim());
			} catch (Exception ex) {
				logger.error(ex);
				throw new FrameworkException(ex);
			}
			// Unlike the rt-init behavior, each init behavior receives the filled runtime config
			// and a one-element array holding the servlet context.
			if (behavior instanceof Behavior) {
				((Behavior) behavior).operation(this.runtimeConfig, new Object[] { sc });
			} else {
				throw new FrameworkException("注册的外部初始化类必须为Behavior类型,当前类全名为:" + element.getText().trim());
			}
		}
	}

	/**
	 * Returns the shared config object itself, so later parses change what earlier callers see.
	 */
	public SystemRuntimeConfig getSystemConfig() {
		return this.runtimeConfig;
	}

	public static void main(String[] args) throws Exception {
		// Parses a fixed local file in non-strict mode and does not call initBehavior.
		getInstance().parse("F://btf//ButterflyCMS//WebRoot//WEB-INF//config//butterfly.xml", false);
	}

}
