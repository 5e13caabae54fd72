/*
 * Starts the test-config app once for the class and fetches JSP pages under tags/. The page helper
 * requires a 200 status, strips the status line and trims the rest. Each expected string is the
 * page's tag outputs joined by "|", so one wrong tag changes one field.
 */
package cn.com.briberix.framework.web.html.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.briberix.framework.web.JobFlow;
import cn.com.briberix.framework.web.WebAppRunner;

import java.net.HttpURLConnection;
import java.util.Calendar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The framework's tags through test JSP pages (src/test/webapp/tags) that Jetty compiles and
 * serves; each page prints its tags' output separated by "|".
 */
public class TagsTest {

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

	private static String page(String path) throws Exception {
		String response = app.get("tags/" + path);
		assertTrue(response, response.startsWith("200\n"));
		// substring(4) drops the "200\n" prefix, which is four characters.
		return response.substring(4).trim();
	}

	/** T1: if/elseif/else chains, nested in a taken elseif and in a taken else; an empty test after a false chain prints nothing. */
	@Test
	public void ifElseIfElseChains() throws Exception {
		// x=1 takes a different branch of the chains than the bare request below.
		assertEquals("BE|I|", page("if.jsp?x=1"));
		assertEquals("FG|I|", page("if.jsp"));
	}

	/** T2: an application's iterator over a page-scope and a request-scope list, with status; emptyData/emptyNotData after it. */
	@Test
	public void iteratorWithStatusAndEmptyFlags() throws Exception {
		assertEquals("1a,2b,3c;|0:1f 1:2e |none|some", page("list.jsp"));
	}

	/** T2: an empty object in content mode forwards to the 404 page and stops the page there. */
	@Test
	public void contentModeStopsThePage() throws Exception {
		JobFlow.TRACE.clear();
		assertEquals(404, app.open("tags/content.jsp").getResponseCode());
		// The trace must stay empty, so nothing on the page after the forward that writes to it
		// ran.
		assertEquals("[]", JobFlow.TRACE.toString());
	}

	/** T3: the string tags; replaceStr counts from 1 without a start. */
	@Test
	public void stringTags() throws Exception {
		// The Java literal doubles each backslash; the page itself prints single backslashes
		// before the quotes and before n.
		assertEquals("abc...|138****5678|a+b%26%E4%B8%AD|a &lt;b&gt;|<i> &|<p>&amp;|it\\'s \\\"x\\\"\\n\\u003c/script\\u003e|中文|**cd",
				page("text.jsp"));
	}

	/** T4: formatNum, formatDateTime (reformat, checkDate replacement, bean mode) and currentDateTime. */
	@Test
	public void numberAndDateTags() throws Exception {
		// The last field is checked against the year on the test machine's clock when the test
		// runs.
		assertEquals("12|3.0|false|02/01/2026|-|2026|" + Calendar.getInstance().get(Calendar.YEAR), page("format.jsp"));
	}

	/** T5, T6: ipArea for an address in the shipped data and one outside it; sessionId is the session's id. */
	@Test
	public void ipAreaAndSessionId() throws Exception {
		HttpURLConnection conn = app.open("tags/visitor.jsp?ip=203.0.113.9");
		// Drops the status line, then splits on "|", escaped because split takes a regex.
		String[] parts = WebAppRunner.read(conn).substring(4).trim().split("\\|");
		assertEquals("本机地址", parts[0]);
		assertEquals("未知地区", parts[1]);
		String cookie = conn.getHeaderField("Set-Cookie");
		// The session cookie must start with JSESSIONID= followed by the id the page printed.
		assertTrue(cookie + " / " + parts[2], cookie.startsWith("JSESSIONID=" + parts[2]));
	}
}
