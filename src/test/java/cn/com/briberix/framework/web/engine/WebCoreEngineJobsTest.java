/*
 * Starts one web app from the test configuration for the whole class and checks each request's
 * answer as the "status\nbody" string that WebAppRunner returns. Flows and interceptors append to
 * the static JobFlow.TRACE list, which every test shares; it is cleared before each test. The
 * trace helper polls that list because end interceptors record their entries only after the
 * response has gone out. Any change a test makes to butterfly.xml in the shared folder is picked
 * up by the running app on its next request.
 */
package cn.com.briberix.framework.web.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.briberix.framework.web.JobFlow;
import cn.com.briberix.framework.web.WebAppRunner;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The web engine's jobs through the real servlet, behind the licence check, with the test
 * configuration (debug mode: butterfly.xml is parsed again on every request).
 */
public class WebCoreEngineJobsTest {

	/**
	 * A class rule, so one folder holds the configuration that the single running app reads for
	 * every test.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static WebAppRunner app;

	@BeforeClass
	public static void start() throws Exception {
		app = WebAppRunner.startTestConfig(tmp.getRoot());
	}

	@AfterClass
	public static void stop() throws Exception {
		app.stop();
	}

	@Before
	public void clearTrace() {
		// TRACE is static and outlives each test, so clearing it here keeps one test's entries out
		// of the next test's assertions.
		JobFlow.TRACE.clear();
	}

	/** The end interceptors run after the view has been sent, so wait for them. */
	private static List<String> trace(int size) throws InterruptedException {
		// Polls every 20 ms, at most 100 times (about two seconds), until the list holds at least
		// size entries. It returns the live list even if that count is never reached, so a
		// shortfall fails the assertion that follows instead of hanging.
		for (int i = 0; i < 100 && JobFlow.TRACE.size() < size; i++)
			Thread.sleep(20);
		return JobFlow.TRACE;
	}

	/** W2: /module/command.do runs the flow; an unknown module or command answers 404. */
	@Test
	public void dispatchesToTheConfiguredFlow() throws Exception {
		// The view prints three "|"-separated fields; at 112 the third carries the exception
		// message. The trim drops trailing whitespace after the page.
		assertEquals("200\nflow|m|", app.get("jobs/act.do").trim());
		assertTrue(app.get("jobs/nothing.do").startsWith("404"));
		assertTrue(app.get("nothing/act.do").startsWith("404"));
	}

	/** W2: a GBK form POSTed without a charset reaches a flow declared with charset="GBK" decoded (InterceptFilter). */
	@Test
	public void flowCharsetDecodesItsForm() throws Exception {
		HttpURLConnection conn = app.open("gbk/say.do");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// The form is URL-encoded from GBK bytes into pure ASCII, and ISO-8859-1 writes those
		// characters out byte for byte. No charset is sent, so only the flow's declared charset
		// can decode the form correctly.
		conn.getOutputStream().write(("text=" + URLEncoder.encode("张三", "GBK")).getBytes("ISO-8859-1"));
		assertEquals("200\n张三", WebAppRunner.read(conn));
	}

	/** W3, W9: the documented order, each global interceptor once per request though every request reloads. */
	@Test
	public void interceptorsRunInOrder() throws Exception {
		app.get("jobs/act.do");
		// trace(7) waits for both end entries, which are recorded after the view has been sent.
		assertEquals(Arrays.asList("GlobalTrace before", "FlowTrace before", "flow act", "GlobalTrace after flow",
				"FlowTrace after flow", "GlobalTrace end", "FlowTrace end"), trace(7));
	}

	/** W3: a before interceptor's result name replaces the flow; null answers 404. */
	@Test
	public void beforeInterceptorCanStopTheFlow() throws Exception {
		// The before interceptor answers "flow", so that result renders with an empty second field
		// and the flow's own "flow act" entry never appears.
		assertEquals("200\nflow||", app.get("jobs/act.do?before=flow").trim());
		assertFalse(JobFlow.TRACE.contains("flow act"));
		assertTrue(app.get("jobs/act.do?before=null").startsWith("404"));
	}

	/** W4: the result is looked up in the flow first, then in the global results. */
	@Test
	public void forwardResultsFlowThenGlobal() throws Exception {
		assertEquals("200\nglobal|m|", app.get("jobs/other.do").trim());
	}

	/** W4: redirect with registered parameters, flow-chain in the same request, flow-redirect. */
	@Test
	public void redirectChainAndFlowRedirect() throws Exception {
		// The space arrives as %20, and the Location header must carry it form-encoded as "+".
		HttpURLConnection redirect = app.open("jobs/act.do?to=redirect&p=x%20y");
		assertEquals(302, redirect.getResponseCode());
		assertTrue(redirect.getHeaderField("Location"), redirect.getHeaderField("Location").endsWith("/jobs/other.do?p=x+y"));
		// Compared without trim: the chained flow's body must be exactly "m".
		assertEquals("200\nm", app.get("jobs/act.do?to=chain"));
		HttpURLConnection flowRedirect = app.open("jobs/act.do?to=flowRedirect");
		assertEquals(302, flowRedirect.getResponseCode());
		assertTrue(flowRedirect.getHeaderField("Location").endsWith("/jobs/say.do"));
	}

	/** W5: flow mapping first, then global, by exact class; the view sees the exception; unmapped is 500. */
	@Test
	public void exceptionsReachTheirMappedResult() throws Exception {
		// act maps the exception itself, while other falls back to the global "error" mapping; an
		// unmapped class ends in 500.
		assertEquals("200\nflow|m|boom", app.get("jobs/act.do?ex=java.lang.IllegalStateException").trim());
		assertEquals("200\nerror|m|boom", app.get("jobs/other.do?ex=java.lang.IllegalStateException").trim());
		assertTrue(app.get("jobs/act.do?ex=java.lang.IllegalArgumentException").startsWith("500"));
	}

	/** W6: request (context path and content length by their names), session, application and cookie maps, cookies out, snapshots, session invalidation. */
	@Test
	public void flowContextMaps() throws Exception {
		HttpURLConnection conn = app.open("jobs/context.do?id=7");
		conn.setRequestProperty("Cookie", "c=v0");
		// The cookie c=v0 sent above must come back in the flow's space-separated output.
		assertEquals("200\n1 7 |-1 2 true 3 3 v0 c 7 1 2 3 null", WebAppRunner.read(conn));
		String cookies = conn.getHeaderFields().get("Set-Cookie").toString();
		assertTrue(cookies, cookies.contains("added=v;") && cookies.contains("HttpOnly"));
		// The incoming cookie is sent back with Max-Age=0, which tells the client to delete it;
		// the list's toString has no line breaks, so ".*" can span it.
		assertTrue(cookies, cookies.matches(".*c=v0;.*Max-Age=0.*"));
	}

	/** W7: a form bean from the parameters, validation throwing or collecting the errors. */
	@Test
	public void formsAreFilledAndValidated() throws Exception {
		// %20 puts a time after the date, and the form bean echoes both.
		assertEquals("200\nAnn 2024-05-06 10:30", app.get("jobs/form.do?name=Ann&day=2024-05-06%2010:30"));
		// Without name and without collect, validation throws, and the page shows "invalid" with
		// the failing fields.
		assertEquals("200\ninvalid [name]", app.get("jobs/form.do?day=2024-05-06"));
		assertEquals("200\nnull [name]", app.get("jobs/form.do?collect=1"));
	}

	/** W8 and the null result: the flow answers the exact text itself. */
	@Test
	public void flowWritesTheResponse() throws Exception {
		for (String kind : new String[] { "text/plain", "application/json", "text/html" }) {
			// Passes the subtype after '/', such as "json"; the body must match the decoded text
			// exactly, with nothing escaped.
			HttpURLConnection conn = app.open("jobs/say.do?text=%3Cb%3E%22x%22&kind=" + kind.substring(kind.indexOf('/') + 1));
			assertEquals("200\n<b>\"x\"", WebAppRunner.read(conn));
			// Spaces are removed and the text lowercased, so "text/plain; charset=UTF-8" matches.
			assertEquals(kind + ";charset=utf-8", conn.getContentType().replace(" ", "").toLowerCase());
		}
	}

	/** W8: directUrl redirects or forwards. */
	@Test
	public void directUrlRedirectsOrForwards() throws Exception {
		HttpURLConnection conn = app.open("jobs/direct.do?redirect=true&url=/jobs/view.jsp");
		assertEquals(302, conn.getResponseCode());
		assertTrue(conn.getHeaderField("Location").endsWith("/jobs/view.jsp"));
		// Without redirect the URL is forwarded, and its encoded query reaches the view as
		// "direct".
		assertEquals("200\ndirect||", app.get("jobs/direct.do?url=/jobs/view.jsp%3Ffrom%3Ddirect").trim());
	}

	/** W9: in debug mode an edit to butterfly.xml takes effect on the next request. */
	@Test
	public void debugModeReloadsTheConfiguration() throws Exception {
		// The 404 check comes first, so the later 200 can only come from the reload.
		assertTrue(app.get("jobs/added.do").startsWith("404"));
		// Inserts the new flow right after the jobs module's opening tag.
		String xml = WebAppRunner.text(WebAppRunner.TEST_CONFIG).replace("<module name=\"jobs\">",
				"<module name=\"jobs\"><flow command=\"added\" dispose=\"" + JobFlow.class.getName() + "\" />");
		WebAppRunner.configure(tmp.getRoot(), xml);
		assertEquals("200\nglobal|m|", app.get("jobs/added.do").trim());
		// Even though the configuration reloads, the global interceptor must appear only once for
		// this request.
		assertEquals(1, Collections.frequency(trace(3), "GlobalTrace before"));
	}
}
