/*
 * Builds and stops a server inside each test, because every test needs its own webapp or
 * configuration, and stops it in finally so a failure leaves no server running. One test runs the
 * shipped webapp end to end, from before to after the licence check. Another starts with two
 * broken configurations and looks for a ConfigurationException anywhere in the failure's cause
 * chain. A third loads the system properties with no server at all.
 */
package cn.com.briberix.framework.web.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.briberix.framework.config.ConfigurationException;
import cn.com.briberix.framework.config.JTopServer;
import cn.com.briberix.framework.config.SystemRuntimeConfig;
import cn.com.briberix.framework.web.WebAppRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WebCoreEngineStartTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** W1: the shipped webapp starts, the licence check holds, and behind it the example flow renders its JSP. */
	@Test
	public void shippedWebappStartsAndServesTheExampleFlow() throws Exception {
		WebAppRunner app = new WebAppRunner(WebAppRunner.SHIPPED_WEBAPP);
		app.start();
		try {
			// serverCache is static, so after start the init behavior's server can be read from it
			// under "SERVER".
			assertEquals("server registered by the init behavior", "/",
					((JTopServer) InterceptFilter.serverCache.get("SERVER")).getContextUri());
			assertEquals("without a licence the response is empty", "200\n", app.get("example/hello.do?name=Ann"));
			app.passLicence();
			String page = app.get("example/hello.do?name=%3Cb%3EAnn");
			assertTrue(page, page.startsWith("200\n"));
			// The <b> in the name parameter has to reach the page escaped.
			assertTrue(page, page.contains("<p id=\"greeting\">Hello, &lt;b&gt;Ann</p>"));
			assertTrue(app.get("nomodule/hello.do").startsWith("404"));
		} finally {
			app.stop();
		}
	}

	/** W10: a butterfly.xml without <resource>, or with an empty <cmd-postfix>, fails the start with ConfigurationException. */
	@Test
	public void badConfigurationFailsStart() throws Exception {
		String xml = WebAppRunner.text(WebAppRunner.shipped("WEB-INF/config/butterfly.xml"));
		// The first copy loses every resource element to the regex; the second turns "do" into a
		// single space, which must count as empty.
		String[] bad = { xml.replaceAll("<resource[^>]*>[^<]*</resource>", ""), xml.replace(">do</cmd-postfix>", "> </cmd-postfix>") };
		for (int i = 0; i < bad.length; i++) {
			WebAppRunner app = new WebAppRunner(WebAppRunner.configure(tmp.newFolder(), bad[i]), WebAppRunner.SHIPPED_WEBAPP);
			try {
				app.start();
				fail("start must fail: " + i);
			} catch (Exception e) {
				Throwable t = e;
				// The container may wrap the exception, so the loop walks the causes until it
				// finds one.
				while (t != null && !(t instanceof ConfigurationException))
					t = t.getCause();
				assertTrue("no ConfigurationException in " + e, t instanceof ConfigurationException);
			} finally {
				// Stopped even after a failed start, so the runner must accept stop in that state.
				app.stop();
			}
		}
	}

	/** W1: the system properties load where the class loader has no resource "/" (this test's own). */
	@Test
	public void sysProLoadsWithoutRootResource() {
		assertNotNull(new SystemRuntimeConfig().getSysPro());
	}
}
