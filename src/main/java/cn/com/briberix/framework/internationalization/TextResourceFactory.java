/*
 * Eager singleton that builds a ResourceBundle from a SystemRuntimeConfig. setSystemRuntimeConfig
 * must be called before buildBundle, or buildBundle fails at its first line.
 */
package cn.com.briberix.framework.internationalization;

import cn.com.briberix.framework.config.SystemRuntimeConfig;
import cn.com.briberix.framework.exception.FrameworkException;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * 系统文本资源：按配置的语言加载&lt;resource&gt;指定的资源包，先在类路径中查找，再在应用根目录下的path中查找
 */
public final class TextResourceFactory {

	private static TextResourceFactory instance = new TextResourceFactory();

	private SystemRuntimeConfig runtimeConfig;

	private ResourceBundle bundle;

	private TextResourceFactory() {
	}

	public static TextResourceFactory getInstance() {
		return instance;
	}

	public void setSystemRuntimeConfig(SystemRuntimeConfig runtimeConfig) {
		this.runtimeConfig = runtimeConfig;
	}

	/**
	 * 资源包不存在时抛出FrameworkException
	 */
	public void buildBundle() {
		// The locale is split on underscores: "zh_CN" becomes Locale("zh", "CN") and "en" becomes
		// Locale("en"). Any third part is ignored.
		String[] parts = runtimeConfig.getLocale().split("_");
		Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
		try {
			File dir = new File(runtimeConfig.getSystemRealPath(), runtimeConfig.getTextResourcePath());
			// The loader delegates to this class's own loader first, so a bundle on the classpath
			// wins over one in the directory under the system real path.
			ClassLoader loader = new URLClassLoader(new URL[] { dir.toURI().toURL() }, getClass().getClassLoader());
			// The bundle field changes only on success; any failure, including a missing bundle,
			// becomes FrameworkException and names the base resource.
			bundle = ResourceBundle.getBundle(runtimeConfig.getBaseResource(), locale, loader);
		} catch (Exception e) {
			throw new FrameworkException("无法加载文本资源 : " + runtimeConfig.getBaseResource(), e);
		}
	}
}
