/*
 * Servlet filter that gates each request on whether its URI has authorization requirements. On
 * first entry it marks the request with an attribute, so later passes through the chain within the
 * same request go straight through. It then looks up the authorization set for the request URI. An
 * empty or null set lets the request pass. A non-empty set requires a security session from
 * SecuritySessionKeeper, and without one the filter throws NoAuthenticationUserInfoException. Only
 * the presence of a session is checked; the set's contents are logged but never compared with it.
 */
package cn.com.briberix.framework.security.filter;

import cn.com.briberix.framework.security.exception.NoAuthenticationUserInfoException;
import cn.com.briberix.framework.security.headstream.AuthorizationInfoHeadstream;
import cn.com.briberix.framework.security.headstream.authorization.MockInfoHeadstream;
import cn.com.briberix.framework.security.session.SecuritySessionKeeper;

import java.io.IOException;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class AuthenticationFilter implements Filter {

    /**
     * 当前授权检查过程中的标识信息，标识当前请求已经进行过授权检查
     */
    private static final String REQUEST_FLAG_ATTRIBUTE = "__butterfly_security_request_flag";

    private final Logger logger = Logger.getLogger(getClass());

    private AuthorizationInfoHeadstream authorizationInfoHeadstream;

    public void init(FilterConfig filterConfig) throws ServletException {
        // Lookups always come from a MockInfoHeadstream; nothing in filterConfig selects another
        // source.
        authorizationInfoHeadstream = new MockInfoHeadstream();
    }

    public void doFilter(ServletRequest req, ServletResponse res, FilterChain filterChain) throws IOException, ServletException {
        logger.info(">>>>>>>>>>>>>>>>>>>>>>>进入授权处理>>>>>>>>>>>>>>>>>>>>>>>");
        HttpServletRequest request = (HttpServletRequest) req;

        String referer = request.getHeader("referer");
        if (null != referer && referer.trim().startsWith("http://localhost:8080/baidu")) {
            System.out.println("正常页面请求");
        }

        // A second pass within the same request, such as a forward, sees the flag already set and
        // skips the lookup and session check.
        if (request.getAttribute(REQUEST_FLAG_ATTRIBUTE) != null) {
            // 该情况出现为同一请求过程中多次进入此链处理，直接放行
            logger.info("当前授权要求在同一请求处理过程中,直接允许访问 : " + request.getRequestURI());
            filterChain.doFilter(req, res);
            return;
        } else {
            // Object.class serves only as a non-null marker, since only null is tested above.
            request.setAttribute(REQUEST_FLAG_ATTRIBUTE, Object.class);
        }

        // Raw Set keyed by the request URI; null or empty means the URI has no authorization
        // requirement.
        Set set = authorizationInfoHeadstream.getAuthorizationInfoBatch(request.getRequestURI());


        logger.info("当前获得的授权信息 ： " + set);
        // 判断当前请求是否存在授权要求，不存在则直接放行，存在则检查认证对象信息
        if (set == null || set.size() == 0) {

            // 授权不存在正常请求访问
            filterChain.doFilter(req, res);

        } else {

            // For example, a URI with a non-empty set and no session throws here, so the chain is
            // never called and the request never reaches its target.
            if (SecuritySessionKeeper.getSecuritySession() == null) {
                // 当前请求需要授权，然而没有获得授权用户信息，则表示没有进行登录处理，则直接拒绝此次访问
                logger.info("当前请求环境没有发现认证对象信息，禁止任何访问");
                throw new NoAuthenticationUserInfoException("当前请求环境没有发现认证对象信息，禁止任何访问");
            }
            filterChain.doFilter(req, res);
        }
    }

    public void destroy() {

    }
}
