/*
 * Gives each test a fresh app whose web.xml is the shipped one with every filter removed and
 * initBehavior=false added to the servlet. The app also uses the test configuration, so the engine
 * runs without the init behavior. One test shows a flow still runs with no interceptors; the other
 * shows stopping the container closes Proxool pools.
 */
package cn.com.briberix.framework.web.engine;

import static org.junit.Assert.assertEquals;

import cn.com.briberix.framework.web.JobFlow;
import cn.com.briberix.framework.web.WebAppRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.logicalcobwebs.proxool.ProxoolFacade;

/** The servlet started with the init-param initBehavior=false. */
public class WebCoreEngineWithoutBehaviorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private WebAppRunner app;

	@Before
	public void start() throws Exception {
		// the engine alone: the security filters read the JTopServer that the init behavior registers
		String webXml = WebAppRunner.text(WebAppRunner.shipped("WEB-INF/web.xml"))
				.replaceAll("(?s)<filter(-mapping)?>.*?</filter(-mapping)?>", "").replace("<load-on-startup>",
				"<init-param><param-name>initBehavior</param-name><param-value>false</param-value></init-param><load-on-startup>");
		String dir = WebAppRunner.configure(tmp.getRoot(), WebAppRunner.text(WebAppRunner.TEST_CONFIG));
		// Overwrites web.xml after configure has written the test configuration into the same
		// folder.
		Files.write(new File(dir, "WEB-INF/web.xml").toPath(), webXml.getBytes(StandardCharsets.UTF_8));
		app = new WebAppRunner(dir, WebAppRunner.TEST_WEBAPP, WebAppRunner.SHIPPED_WEBAPP);
		app.start();
		app.passLicence();
	}

	@After
	public void stop() throws Exception {
		app.stop();
	}

	/** W11: interceptors are dropped and the flow still runs. */
	@Test
	public void flowsRunWithoutInterceptors() throws Exception {
		JobFlow.TRACE.clear();
		assertEquals(302, app.open("jobs/act.do?to=redirect").getResponseCode());
		// Only the flow's entry may appear, because no interceptor runs; the redirect still
		// answers 302.
		assertEquals(Collections.singletonList("flow act"), JobFlow.TRACE);
	}

	/** W12: stopping the container destroys the servlet, which shuts the Proxool pools down. */
	@Test
	public void destroyShutsProxoolPools() throws Exception {
		// Registering one pool with an in-memory H2 URL makes the alias count exactly 1 before the
		// stop.
		ProxoolFacade.registerConnectionPool("proxool.w12:org.h2.Driver:jdbc:h2:mem:w12", new Properties());
		assertEquals(1, ProxoolFacade.getAliases().length);
		// Stops inside the test, and @After calls stop a second time.
		app.stop();
		assertEquals(0, ProxoolFacade.getAliases().length);
	}
}
