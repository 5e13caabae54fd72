package cn.com.briberix.framework.security.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.briberix.cms.common.service.CMSRedisDB;
import cn.com.briberix.framework.security.SecurityFlow;
import cn.com.briberix.framework.security.authorization.AuthorizationHandler;
import cn.com.briberix.framework.security.headstream.bean.ResourceState;
import cn.com.briberix.framework.security.session.SecuritySessionKeeper;
import cn.com.briberix.framework.util.MD5Util;
import cn.com.briberix.framework.web.WebAppRunner;
import cn.com.briberix.framework.web.engine.InterceptFilter;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.servlet.Filter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The security filters of the shipped web.xml in front of the engine, over the test configuration,
 * with SecurityFlow.Headstream protecting /sec/general.do, /sec/special.do and /sec/vetoed.do.
 */
public class SecuritySessionDisposeFiletrTest {

	private static final String DENIED = "200\n\n<html>\n<head><title>No permission</title></head>";

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static WebAppRunner app;

	@BeforeClass
	public static void start() throws Exception {
		app = WebAppRunner.startTestConfig(tmp.getRoot());
		AuthorizationHandler.regAuthHeadstream(new SecurityFlow.Headstream(), new SecurityFlow.Headstream());
	}

	@AfterClass
	public static void stop() throws Exception {
		app.stop();
	}

	private static String get(String path, String cookie) throws Exception {
		HttpURLConnection conn = app.open(path);
		if (cookie != null)
			conn.setRequestProperty("Cookie", cookie);
		return WebAppRunner.read(conn);
	}

	private static String sessionCookie(HttpURLConnection conn) {
		String cookie = null;
		List<String> cookies = conn.getHeaderFields().get("Set-Cookie");
		for (int i = 0; cookies != null && i < cookies.size(); i++)
			if (cookies.get(i).startsWith("JSESSIONID="))
				cookie = cookies.get(i).substring(0, cookies.get(i).indexOf(';'));
		return cookie;
	}

	/** Logs in through the login flow: the session cookie, then the body's token, secToken and UUID. */
	private static String[] login(String query) throws Exception {
		HttpURLConnection conn = app.open("sec/login.do?" + query);
		String body = WebAppRunner.read(conn).substring(4);
		return (sessionCookie(conn) + " " + body).split(" ");
	}

	private static boolean denied(String path, String cookie) throws Exception {
		String answer = get(path, cookie);
		assertTrue(answer, answer.startsWith(DENIED) || answer.startsWith("200\nreached"));
		return answer.startsWith(DENIED);
	}

	/** S1 and S7: public resources pass both filters without creating a session; /core/ and protected resources don't. */
	@Test
	public void publicCoreAndProtectedResources() throws Exception {
		HttpURLConnection conn = app.open("jobs/say.do?text=hi");
		assertEquals("200\nhi", WebAppRunner.read(conn));
		assertNull(sessionCookie(conn));

		conn = app.open("core/page.jsp");
		assertEquals(302, conn.getResponseCode());
		assertTrue(conn.getHeaderField("Location").endsWith("/login_page"));

		assertTrue(denied("sec/general.do", null));
		assertEquals("200\nreached general", get("sec/general.do", login("manager=false&id=11&roles=1")[0]));
	}

	/** S2: managers by URL (general) and by resource state and symbol (special), members by URL only; Veto withdraws access. */
	@Test
	public void managerAndMemberAuthorization() throws Exception {
		String one = login("manager=true&id=21&roles=1")[0];
		assertFalse(denied("sec/general.do", one));
		assertTrue(denied("sec/vetoed.do", one));
		assertTrue(denied("sec/special.do?id=7", one));
		String two = login("manager=true&id=22&roles=2")[0];
		assertFalse(denied("sec/special.do?id=7", two));
		assertTrue(denied("sec/special.do?id=8", two));
		assertTrue(denied("sec/general.do", two));
		assertTrue(denied("sec/special.do?id=7", login("manager=false&id=23&roles=2")[0]));
		assertTrue(denied("sec/vetoed.do", login("manager=false&id=24&roles=1")[0]));
	}

	/** S3: a manager lands in the context registry; a member gets token and secToken, and a second login replaces them. */
	@Test
	public void loginStoresTheSession() throws Exception {
		String[] manager = login("manager=true&id=31&roles=1");
		Map registry = (Map) app.getContext().getServletContext().getAttribute("___JTOPCMS__SYSTEM__SECURITY__INFO___");
		assertTrue(registry.containsKey(manager[3]));

		String[] first = login("manager=false&id=32&roles=1");
		assertEquals(first[3] + "|32", first[1]);
		assertEquals(MD5Util.MD5(MD5Util.MD5(first[1])), first[2]);
		assertTrue(SecuritySessionKeeper.getMemberLoginSessionMap().containsKey(first[3]));
		String[] second = login("manager=false&id=32&roles=1");
		assertNull(SecuritySessionKeeper.getUserIdBySecEToken(first[2]));
		assertEquals(Long.valueOf(32), SecuritySessionKeeper.getUserIdBySecEToken(second[2]));
		assertEquals(second[2], SecuritySessionKeeper.getETokenByUserId(32L));
	}

	/** S4 and S5: sysUid with its sysSign serves the member's session until the token is removed, an unauthenticated one ends cleanly; logout ends the session. */
	@Test
	public void graySignLogoutAndTokenRemoval() throws Exception {
		String[] member = login("manager=false&id=41&roles=1");
		assertFalse(denied("sec/general.do?sysUid=41&sysSign=" + member[2], null));
		assertTrue(denied("sec/general.do?sysUid=41&sysSign=wrong", null));
		SecurityFlow.Account account = (SecurityFlow.Account) SecuritySessionKeeper.getSecSessionByUserId(41L).getAuth();
		account.setAuthenticated(false);
		assertEquals("200\n", get("sec/general.do?sysUid=41&sysSign=" + member[2], null));
		account.setAuthenticated(true);

		assertEquals("200\nout", get("sec/logout.do", member[0]));
		assertTrue(denied("sec/general.do", member[0]));
		assertFalse(SecuritySessionKeeper.getMemberLoginSessionMap().containsKey(member[3]));

		SecuritySessionKeeper.romoveToken(member[2]);
		assertNull(SecuritySessionKeeper.getETokenByUserId(41L));
		assertTrue(denied("sec/general.do?sysUid=41&sysSign=" + member[2], null));
	}

	/** S6: an inner-access flag lets one request through, on this node and in cluster mode through Redis; no flag is no access. */
	@Test
	public void innerAccessFlagServesOnce() throws Exception {
		get("sec/inner.do?flag=local", null);
		assertFalse(denied("sec/general.do?innerAccessJtopSysFlag=local", null));
		assertTrue(denied("sec/general.do?innerAccessJtopSysFlag=local", null));
		assertEquals(0, flagsServedTwice());

		Object server = InterceptFilter.serverCache.get("SERVER");
		InterceptFilter.serverCache.put("SERVER", WebAppRunner.clusterModeServer());
		try {
			assertTrue(denied("sec/general.do", null));
			String flag = "cluster" + System.nanoTime();
			get("sec/inner.do?flag=" + flag, null);
			assertTrue(CMSRedisDB.existMapKey("AuthorizationHandler.innerAccessCheckMap", flag));
			AuthorizationHandler.romoveInnerAccessFlag(flag);
			assertTrue(denied("sec/general.do?innerAccessJtopSysFlag=" + flag, null));
			get("sec/inner.do?flag=" + flag, null);
			assertFalse(denied("sec/general.do?innerAccessJtopSysFlag=" + flag, null));
			assertTrue(denied("sec/general.do?innerAccessJtopSysFlag=" + flag, null));
			assertEquals(0, flagsServedTwice());
		} finally {
			InterceptFilter.serverCache.put("SERVER", server);
		}
	}

	/** Sets 200 flags and checks each from two threads at once: the number of flags that let both in. */
	private static int flagsServedTwice() throws Exception {
		final AuthorizationHandler handler = new AuthorizationHandler();
		ExecutorService pool = Executors.newFixedThreadPool(2);
		int twice = 0;
		try {
			for (int i = 0; i < 200; i++) {
				final ResourceState state = new ResourceState();
				state.setInnerAccessFlag("race" + System.nanoTime());
				AuthorizationHandler.setInnerAccessFlag(state.getInnerAccessFlag());
				final CyclicBarrier together = new CyclicBarrier(2);
				Callable<Boolean> check = () -> {
					together.await();
					return handler.isInnerAccess(state);
				};
				Future<Boolean> first = pool.submit(check);
				if (pool.submit(check).get() && first.get())
					twice++;
			}
		} finally {
			pool.shutdown();
		}
		return twice;
	}

	/** S8: a session set with setContext during a request is the session of the next request. */
	@Test
	public void contextSetDuringRequestIsKept() throws Exception {
		HttpURLConnection conn = app.open("sec/context.do?manager=false&roles=1");
		assertEquals(302, conn.getResponseCode());
		assertEquals("200\nreached general", get("sec/general.do", sessionCookie(conn)));
	}

	/** S10: addHttpOnlyCookie sends the cookie with HttpOnly; a JSESSIONID cookie takes the given value. */
	@Test
	public void httpOnlyCookie() throws Exception {
		HttpURLConnection conn = app.open("sec/cookie.do?name=k");
		assertEquals("200\ncookie", WebAppRunner.read(conn));
		assertTrue(conn.getHeaderFields().get("Set-Cookie").contains("k=v;path=/;HTTPOnly;"));
		conn = app.open("sec/cookie.do?name=JSESSIONID");
		assertEquals("200\ncookie", WebAppRunner.read(conn));
		assertTrue(conn.getHeaderFields().get("Set-Cookie").contains("JSESSIONID=given;path=/;HTTPOnly;"));
	}

	/** S7: a resource with authorization info for its URI reaches its target through AuthenticationFilter when a security session is present. */
	@Test
	public void authenticatedRequestReachesItsTarget() throws Exception {
		Filter filter = app.getContext().getServletHandler().getFilter("authentication").getFilter();
		Field headstream = AuthenticationFilter.class.getDeclaredField("authorizationInfoHeadstream");
		headstream.setAccessible(true);
		Object shipped = headstream.get(filter);
		headstream.set(filter, new SecurityFlow.Headstream());
		try {
			assertEquals("200\nreached general", get("sec/general.do", login("manager=false&id=71&roles=1")[0]));
		} finally {
			headstream.set(filter, shipped);
		}
	}
}
