package cn.com.briberix.framework.web;

import cn.com.briberix.example.ExampleServer;
import cn.com.briberix.framework.config.JTopServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Runs a web application in an in-process Jetty with JSP support. Its base is the given folders,
 * the first that holds a file wins, so a test folder can lay its own files over the shipped
 * webapp.
 */
public class WebAppRunner {

	public static final String SHIPPED_WEBAPP = "src/main/webapp";

	/** The test webapp: its view and the test configuration, whose flows and interceptors are test classes. */
	public static final String TEST_WEBAPP = "src/test/webapp";

	public static final File TEST_CONFIG = new File(TEST_WEBAPP, "WEB-INF/config/butterfly.xml");

	private final Server server = new Server(0);

	private final WebAppContext context = new WebAppContext();

	public WebAppRunner(String... webappDirs) {
		context.setContextPath("/");
		context.setBaseResource(new ResourceCollection(webappDirs));
		context.setThrowUnavailableOnStartupException(true);
		context.setAttribute("org.eclipse.jetty.containerInitializers",
				Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
		context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		context.addBean(new ServletContainerInitializersStarter(context), true);
		server.setHandler(context);
	}

	public WebAppContext getContext() {
		return context;
	}

	public void start() throws Exception {
		server.start();
	}

	public void stop() throws Exception {
		server.stop();
	}

	/** The base address as the licence check sees it, e.g. http://localhost:PORT/ */
	public String base() {
		return "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
	}

	/** Begins behind the licence check: puts this base address into the caches of passed addresses. */
	public void passLicence() throws Exception {
		seed("cn.com.briberix.framework.web.engine.WebCoreEngine", "verifiedUrls");
		seed("cn.com.briberix.framework.web.handler.view.DefaultResultHandler", "handledUrls");
		seed("cn.com.briberix.framework.security.filter.SecuritySessionDisposeFiletr", "protectedUrlCache");
	}

	private void seed(String className, String fieldName) throws Exception {
		Field field = context.getClassLoader().loadClass(className).getDeclaredField(fieldName);
		field.setAccessible(true);
		((Map) field.get(null)).put(base(), base());
	}

	/** A connection to the path that does not follow redirects. */
	public HttpURLConnection open(String path) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(base() + path).openConnection();
		conn.setInstanceFollowRedirects(false);
		return conn;
	}

	/** GETs the path; the response is the status code, a newline and the body. */
	public String get(String path) throws Exception {
		return read(open(path));
	}

	public static String read(HttpURLConnection conn) throws Exception {
		int status = conn.getResponseCode();
		InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;)
				body.write(buf, 0, n);
			in.close();
		}
		return status + "\n" + body.toString("UTF-8");
	}

	/** The shipped server settings with cluster mode on: the Redis host is the shipped setting. */
	public static JTopServer clusterModeServer() throws IOException {
		Properties settings = new Properties();
		InputStream in = new FileInputStream(shipped("WEB-INF/config/server.properties"));
		settings.load(in);
		in.close();
		settings.setProperty("clusterMode", "true");
		return new ExampleServer(settings);
	}

	public static File shipped(String path) {
		return new File(SHIPPED_WEBAPP, path);
	}

	public static String text(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** Starts the test webapp with the test configuration (written into dir) behind the licence check. */
	public static WebAppRunner startTestConfig(File dir) throws Exception {
		WebAppRunner app = new WebAppRunner(configure(dir, text(TEST_CONFIG)), TEST_WEBAPP, SHIPPED_WEBAPP);
		app.start();
		app.passLicence();
		return app;
	}

	/** Writes butterfly.xml into dir/WEB-INF/config beside a copy of the shipped text bundle. */
	public static String configure(File dir, String butterflyXml) throws IOException {
		File config = new File(dir, "WEB-INF/config");
		config.mkdirs();
		Files.write(new File(config, "butterfly.xml").toPath(), butterflyXml.getBytes(StandardCharsets.UTF_8));
		Files.copy(shipped("WEB-INF/config/text.properties").toPath(), new File(config, "text.properties").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		return dir.getPath();
	}
}
