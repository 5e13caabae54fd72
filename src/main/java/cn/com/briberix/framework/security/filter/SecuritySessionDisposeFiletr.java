/*
 * A servlet filter that picks the security session for each request and decides whether the caller
 * may reach the requested resource. The session comes from one of two places: a gray-site
 * signature (sysSign and sysUid, checked against the token SecuritySessionKeeper holds for that
 * user id), or the HttpSession attribute. If neither gives a manager session, /core/ paths are
 * sent to the login page. The session is then bound to the current thread, and
 * AuthorizationHandler classifies and authorizes the resource. Manager requests must also pass a
 * host check against a domain list decrypted from cms_key. The finally block always unbinds the
 * session, tracks HttpSession creation through the response wrapper and clears the per-request
 * flag.
 */
package cn.com.briberix.framework.security.filter;

import cn.com.briberix.framework.config.JTopServer;
import cn.com.briberix.framework.security.Auth;
import cn.com.briberix.framework.security.authorization.AuthorizationHandler;
import cn.com.briberix.framework.security.headstream.bean.ResourceState;
import cn.com.briberix.framework.security.session.SecuritySession;
import cn.com.briberix.framework.security.session.SecuritySessionImpl;
import cn.com.briberix.framework.security.session.SecuritySessionKeeper;
import cn.com.briberix.framework.security.session.web.HttpSessionTrackResponseWrapper;
import cn.com.briberix.framework.util.InitClassPathHelper;
import cn.com.briberix.framework.util.StringUtil;
import cn.com.briberix.framework.web.engine.InterceptFilter;
import cn.com.briberix.framework.web.handler.view.DefaultResultHandler;
import cn.com.briberix.framework.web.wing.ServletUtil;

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
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * The static maps below are shared by every instance of this filter and by all request threads;
 * only the handler and session template are per instance.
 */
public class SecuritySessionDisposeFiletr implements Filter {

    private static final Logger    logger              = Logger.getLogger(SecuritySessionDisposeFiletr.class);

    /**
     * Marks a request that is already inside this filter, so a dispatch that passes through the
     * filter again skips every check; it is set before the session lookup and removed in the
     * finally block.
     */
    private static final String    REQUEST_FLAG_ATTRIBUTE = "BTF__SYSTEM__FRAMEWORK__REQUEST__FLAG";

    /** HttpSession中存放SecuritySession的属性名 **/
    public static final String     SECURITY_SESSION_FLAG  = "___JTOP__SYSTEM__FRAMEWORK__SECURITY__SESSION___";

    /**
     * Target passed to the direct result handler whenever a protected resource is refused after
     * the session is bound.
     */
    private static final String    SERROR_PAGE             = "/core/common/serError.jsp";

    /**
     * Holds at most one entry, under the key "SiteNodeImlClass", written by regSiteNodeImlObjClass
     * and read by getSiteNodeImlObjClass; doFilter never touches it.
     */
    private static Map       siteNodeMap  = new HashMap(10);
    /**
     * Caches "cms_key" and "back_port" after the first manager request loads them. The properties
     * file is read again whenever cms_key is still null, for example when the file lacks that
     * entry.
     */
    private static Map cmsConfigMap = new HashMap();

    /**
     * Host-root URLs that passed the manager domain check, stored with the URL as both key and
     * value.
     */
    private static Map protectedUrlCache = new HashMap();

    /**
     * Relative path that replaces the "classes" segment of the class path to locate the properties
     * file holding cms_key.
     */
    private static final String CONFIG_FILE_PATH = "config" + File.separator + "cs.properties";

    /** 直接结果转向 **/
    private DefaultResultHandler   directResultHandler = new DefaultResultHandler();

    /** 空Session **/
    private Object                 sessionTemplate     = new SecuritySessionImpl();

    /**
     * One handler shared by all instances; it does the resource classification, the inner-access
     * test and both authorization variants.
     */
    private static AuthorizationHandler authorizationHandler = new AuthorizationHandler();

    /**
     * Every exit path after the try block starts runs the finally block. The login redirects above
     * it return before the thread binding or the response wrapper exist.
     */
    public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {

        // Must already be registered under "SERVER" by the time a login-redirect branch runs,
        // because those branches read its ext config and context without a null check.
        JTopServer server = (JTopServer) InterceptFilter.serverCache.get("SERVER");

        // The casts assume an HTTP request and response; any other kind fails here with
        // ClassCastException.
        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) resp;

        // The status-polling endpoint bypasses all checks, before the re-entry flag is set, so no
        // session is bound for it.
        if (request.getServletPath().endsWith("common/queryOperationRTStatus.do")) {
            chain.doFilter(request, response);
            return;
        }

        // Re-entry guard: an inner pass of the same request relies on the outer pass, which still
        // holds the thread-bound session.
        if (request.getAttribute(REQUEST_FLAG_ATTRIBUTE) != null) {
            chain.doFilter(request, response);
            return;
        }
        
        logger.info("[权限] 进行一次鉴权行为 ..............  ");

        // 禁止缓存
        response.setHeader("Pragma", "No-cache");
        // setHeader replaces an existing value, so the next line leaves only "no-store" as the
        // Cache-Control header actually sent.
        response.setHeader("Cache-Control", "no-cache");
        response.setHeader("Cache-Control", "no-store");
        // Date 0 is the epoch, so the response counts as already expired.
        response.setDateHeader("Expires", 0);

        // Set before any branch can return. The finally block that removes it only covers the code
        // after the session is chosen.
        request.setAttribute(REQUEST_FLAG_ATTRIBUTE, Boolean.TRUE);

        // 请求Session对象
        HttpSession httpSession = request.getSession(false);

        // 是否从灰站访问过来
        String sysSign = request.getParameter("sysSign");
        // The request parameter takes precedence; the header is only consulted when the parameter
        // is absent.
        if (sysSign == null) {
            sysSign = request.getHeader("sysSign");
        }

        String sysUid = request.getParameter("sysUid");
        if (sysUid == null) {
            sysUid = request.getHeader("sysUid");
        }

        // 用户ID
        Long userId = StringUtil.getLongValue(sysUid, 0L);

        // 当前SID
        String sid = SecuritySessionKeeper.getETokenByUserId(userId);

        // 带有标识
        boolean hasGraySign = false;
        // A supplied but mismatching signature forces the last branch below even when an
        // HttpSession exists, so a wrong sysSign never falls back to the browser session.
        boolean invalidGraySign = false;

        // 灰站
        if (StringUtil.isStringNotNull(sysSign)) {
            // Example: sysSign "t1" with stored token "t1" is valid; with no stored token, sid is
            // null, equals returns false and the signature counts as invalid.
            if (sysSign.equals(sid)) {
                // 有效
                hasGraySign = true;
            } else {
                // 无效的访问
                invalidGraySign = true;
            }
        }

        // Stays false when no session is found, which sends non-manager and session-less requests
        // into the login-redirect check.
        boolean isManager = false;

        // 封装后的Session
        SecuritySession securitySession = null;

        // 灰站访问
        if (hasGraySign) {
            // The session is looked up by the user id from sysUid, not from the HttpSession.
            securitySession = SecuritySessionKeeper.getSecSessionByUserId(userId);
            if (securitySession != null) {
                isManager = securitySession.isManager();
            }

            // Redirect rule, repeated in each branch: only paths under /core/ are redirected, and
            // only when the servlet path is not a substring of the configured login_page or
            // spec_page values. Both values must be present. Example: context "app" gives
            // "app/login_page", which becomes "/app/login_page".
            if (!isManager) {
                // 对非核心后台Session过期后,访问后台资源是直接跳转到后台登陆页,不进行视图转发错误
                String servletPath = request.getServletPath();
                String loginPage = (String) server.getExtCfg().get("login_page");
                String specPage = (String) server.getExtCfg().get("spec_page");
                if ((loginPage.indexOf(servletPath) == -1) && (specPage.indexOf(servletPath) == -1) && servletPath.startsWith("/core/")) {
                    String loginUrl = server.getContext() + "/login_page";
                    if (!loginUrl.startsWith("/")) {
                        loginUrl = "/" + loginUrl;
                    }
                    // Returning here skips the try block, so no thread binding, wrapper or flag
                    // removal happens for this redirect.
                    directResultHandler.resolveCustomDirectResult(loginUrl, request, response, Boolean.TRUE, null);
                    return;
                }
            }
        }
        // 无用户标识或灰站无效的访问标识
        else if ((httpSession != null) && (!invalidGraySign)) {
            securitySession = (SecuritySession) httpSession.getAttribute(SECURITY_SESSION_FLAG);
            if (securitySession != null) {
                isManager = securitySession.isManager();
            }

            if (!isManager) {
                // 对非核心后台Session过期后,访问后台资源是直接跳转到后台登陆页,不进行视图转发错误
                String servletPath = request.getServletPath();
                String loginPage = (String) server.getExtCfg().get("login_page");
                String specPage = (String) server.getExtCfg().get("spec_page");
                // Same redirect rule as the gray-site branch, applied to a non-manager or empty
                // HttpSession.
                if ((loginPage.indexOf(servletPath) == -1) && (specPage.indexOf(servletPath) == -1) && servletPath.startsWith("/core/")) {
                    String loginUrl = server.getContext() + "/login_page";
                    if (!loginUrl.startsWith("/")) {
                        loginUrl = "/" + loginUrl;
                    }
                    directResultHandler.resolveCustomDirectResult(loginUrl, request, response, Boolean.TRUE, null);
                    return;
                }
            }
        }
        else {
        	// Reached when there is no HttpSession or the signature was invalid; the request
        	// continues without a session unless the redirect rule applies.
        	logger.info("[权限] 当前无权限Session信息,跳转登陆入口");
            // 对非核心后台Session过期后,访问后台资源是直接跳转到后台登陆页,不进行视图转发错误
            String servletPath = request.getServletPath();
            String loginPage = (String) server.getExtCfg().get("login_page");
            String specPage = (String) server.getExtCfg().get("spec_page");
            // Same redirect rule; public paths outside /core/ continue with an empty security
            // session.
            if ((loginPage.indexOf(servletPath) == -1) && (specPage.indexOf(servletPath) == -1) && servletPath.startsWith("/core/")) {
                String loginUrl = server.getContext() + "/login_page";
                if (!loginUrl.startsWith("/")) {
                    loginUrl = "/" + loginUrl;
                }
                directResultHandler.resolveCustomDirectResult(loginUrl, request, response, Boolean.TRUE, null);
                return;
            }
        }

        // Later code calls getAuth and isManager on this object, so it must never be null past
        // this point.
        if (securitySession == null) {

            // 创建一个空的SESSION
            securitySession = new SecuritySessionImpl();

        }

        // The unwrapped response is kept for the prefix handler and the error forwards; only the
        // wrapper goes down the chain.
        HttpServletResponse httpResponse = response;
        // The wrapper gets the empty session template, whether an HttpSession already existed, and
        // the identity hash of the chosen security session. The finally block casts response back
        // to this type.
        response = new HttpSessionTrackResponseWrapper(sessionTemplate, response, request, (httpSession != null), securitySession.hashCode());

        try {

            // 绑定当前线程的安全Session
            SecuritySessionKeeper.setContext(securitySession);

            // 前期的安全处理
            ResourceState resourceState = authorizationHandler.prefixDisposeSystemSecurityResource(request, httpResponse);

            // 非安全类资源
            if (!resourceState.isProtectResource()) {

                // Public resource: the chain runs with the session bound, but no user check is
                // made.
                logger.info("[权限] 当前为公开资源:" + resourceState.getTargetKey());

                // 继续传递过滤器进行处理
                chain.doFilter(request, response);
                // The finally block still runs after this return.
                return;

            }

            // 获取用户信息
            Auth auth = securitySession.getAuth();

            ////////////////////////////////////////////////////////////////////////
            // 安全拦截
            // 需要判断当前用户状态是否可以访问资源
            ////////////////////////////////////////////////////////////////////////

            // 无用户信息
            if (auth == null) {

                // 内部访问
                if (authorizationHandler.isInnerAccess(resourceState)) {
                    // Inner access is allowed through without any user information.
                    chain.doFilter(request, response);
                    return;
                }

                // Protected resource with no auth and not inner access: refused.
                logger.info("[权限] 当前无用户信息,无权限访问:" + resourceState.getTargetKey());

                // 直接转向
                directResultHandler.resolveCustomDirectResult(SERROR_PAGE, request, httpResponse, Boolean.FALSE, null);
                // The error page is written through the unwrapped response.
                return;
            }

            // 用户未登陆
            if (!auth.isAuthenticated()) {

                // 会话作废
                if (httpSession != null) {
                    // An unauthenticated auth object invalidates the browser session; the filter
                    // then returns without calling the chain or writing a body.
                    httpSession.invalidate();
                }

                // The response is left as this filter found it, apart from the no-cache headers.
                return;
            }
            
            // Stays false unless the matching authorization call grants access.
            boolean isValidPermission = false;

            // Managers must pass the host check before authorization; everyone else goes straight
            // to member authorization.
            if (securitySession.isManager()) {

                String httpUrl = request.getRequestURL().toString().replaceFirst(request.getRequestURI(), "/");
                // The decode below runs for every manager request whose root URL is not already
                // cached.
                if (!protectedUrlCache.containsKey(httpUrl)) {

                    // Any exception inside this block is caught at the end and ends the request
                    // with no response written.
                    try {
                        // 读取cms_key
                        String cmsKey = (String) cmsConfigMap.get("cms_key");
                        // 访问端口
                        String backPort = (String) cmsConfigMap.get("back_port");

                        // First use, or an earlier load that found no cms_key: read it from the
                        // properties file.
                        if (cmsKey == null) {

                            String path = SecuritySessionDisposeFiletr.class.getClassLoader().getResource("/").toURI().getPath();
                            String osName = System.getProperty("os.name");
                            if (osName.toLowerCase().indexOf("win") != -1) {
                                if (path.startsWith("/")) {
                                    path = StringUtil.subString(path, 1, path.length());
                                }
                            }
                            StringUtil.replaceString(path, "/", File.separator, false, false);

                            // The class path of InitClassPathHelper with its "classes" part
                            // replaced by the config file path.
                            String crfwp = StringUtil
                                    .replaceString(ServletUtil.getClassPath(InitClassPathHelper.class),
                                            "classes", CONFIG_FILE_PATH, false, false);

                            // If the file cannot be read, the properties stay empty and cmsKey
                            // becomes null. toCharArray then throws, and the outer catch ends the
                            // request.
                            Properties properties = new Properties();
                            if (null != crfwp) {
                                InputStream inputStream = null;
                                try {
                                    inputStream = new FileInputStream(crfwp);
                                    properties.load(inputStream);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    if (null != inputStream) {
                                        try {
                                            inputStream.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            cmsKey = properties.getProperty("cms_key");
                            // 通过request请求获得访问端口
                            String currPort = request.getServerPort() + "";

                            cmsConfigMap.put("cms_key", cmsKey);
                            cmsConfigMap.put("back_port", currPort);
                        }

                        // 解密cms_key, 还原允许通过的域名

                        String keyStr = cmsKey;
                        // Decoding step one moves each ASCII letter forward by the shift and wraps
                        // within its case. Digits and other characters stay unchanged.
                        int shift = 6;

                        /**
                         * 	大小写英文字母规律向后移位
                         */
                        int lowerA = (int) 'a';
                        int lowerZ = (int) 'z';
                        int upperA = (int) 'A';
                        int upperZ = (int) 'Z';
                        // 6 % 26 stays 6; a shift that reduced to 0 would be replaced by 8.
                        shift = shift % 26;
                        if(shift == 0) shift = 8;
                        char[] keyChars = keyStr.toCharArray();
                        for(int i = keyChars.length-1; i >= 0; i--){
                            if(keyChars[i] >= upperA && keyChars[i] <= upperZ){
                                keyChars[i] = (char)(keyChars[i]+shift);
                                if(keyChars[i] > upperZ){
                                    // Wrap example: 'Z' (90) + 6 = 96, which is above 90, so 96 -
                                    // 90 + 65 - 1 = 70, which is 'F'.
                                    keyChars[i] = (char)(keyChars[i]-upperZ + upperA - 1);
                                }else{
                                    if(keyChars[i] < upperA){
                                        keyChars[i] = (char)(upperZ -(upperA - keyChars[i])+1);
                                    }
                                }
                            }else if(keyChars[i] >= lowerA && keyChars[i] <= lowerZ){
                                keyChars[i] = (char)(keyChars[i]+shift);
                                if(keyChars[i] > lowerZ){
                                    // Wrap example: 'x' (120) + 6 = 126, which is above 122, so
                                    // 126 - 122 + 97 - 1 = 100, which is 'd'.
                                    keyChars[i] = (char)(keyChars[i]-lowerZ + lowerA - 1);
                                }else{
                                    if(keyChars[i] < lowerA){
                                        keyChars[i] = (char)(lowerZ -(lowerA - keyChars[i])+1);
                                    }
                                }
                            }
                        }
                        StringBuffer sb = new StringBuffer();
                        sb.append(keyChars);

                        /**
                         * 	重组犯误的位置.
                         */
                        String needChange = sb.toString();
                        // Needs at least 24 characters; a shorter key makes substring throw, and
                        // the outer catch ends the request.
                        String needTail = needChange.substring(0, 12);
                        String needHead = needChange.substring(needChange.length() - 12, needChange.length());
                        String mid = needChange.substring(12, needChange.length() - 12);

                        // In the middle part, a digit at index 3, 6 or 9, or at length-2, length-4
                        // or length-6, is lowered by one. For example '5' becomes "4", while '0'
                        // becomes "-1", which is two characters. Non-digits at those positions are
                        // copied unchanged.
                        String needNewMid = "";
                        for(int i = 0; i <= mid.length() - 1; i++){
                            if(i == 3){
                                char chMid = mid.charAt(i);
                                int intMid = -1;
                                try{
                                    intMid = Integer.parseInt(chMid+"");
                                }catch(NumberFormatException e){
                                    intMid = -1;
                                }
                                if(intMid != -1){
                                    intMid = intMid - 1;
                                    needNewMid += intMid + "";
                                }else{
                                    needNewMid += chMid + "";
                                }
                            }else if(i == 6){
                                char chMid = mid.charAt(i);
                                int intMid = -1;
                                try{
                                    intMid = Integer.parseInt(chMid+"");
                                }catch(NumberFormatException e){
                                    intMid = -1;
                                }
                                if(intMid != -1){
                                    intMid = intMid - 1;
                                    needNewMid += intMid + "";
                                }else{
                                    needNewMid += chMid + "";
                                }
                            }else if(i == 9){
                                char chMid = mid.charAt(i);
                                int intMid = -1;
                                try{
                                    intMid = Integer.parseInt(chMid+"");
                                }catch(NumberFormatException e){
                                    intMid = -1;
                                }
                                if(intMid != -1){
                                    intMid = intMid - 1;
                                    needNewMid += intMid + "";
                                }else{
                                    needNewMid += chMid + "";
                                }
                            }else if(i == mid.length() - 2){
                                char chMid = mid.charAt(i);
                                int intMid = -1;
                                try{
                                    intMid = Integer.parseInt(chMid+"");
                                }catch(NumberFormatException e){
                                    intMid = -1;
                                }
                                if(intMid != -1){
                                    intMid = intMid - 1;
                                    needNewMid += intMid + "";
                                }else{
                                    needNewMid += chMid + "";
                                }
                            }else if(i == mid.length() - 4){
                                char chMid = mid.charAt(i);
                                int intMid = -1;
                                try{
                                    intMid = Integer.parseInt(chMid+"");
                                }catch(NumberFormatException e){
                                    intMid = -1;
                                }
                                if(intMid != -1){
                                    intMid = intMid - 1;
                                    needNewMid += intMid + "";
                                }else{
                                    needNewMid += chMid + "";
                                }
                            }else if(i == mid.length() - 6){
                                char chMid = mid.charAt(i);
                                int intMid = -1;
                                try{
                                    intMid = Integer.parseInt(chMid+"");
                                }catch(NumberFormatException e){
                                    intMid = -1;
                                }
                                if(intMid != -1){
                                    intMid = intMid - 1;
                                    needNewMid += intMid + "";
                                }else{
                                    needNewMid += chMid + "";
                                }
                            }else{
                                needNewMid += mid.charAt(i);
                            }
                        }

                        /**
                         * 	反转获得到的字符串.
                         */
                        StringBuffer sb1 = new StringBuffer();
                        // Reversing head and tail, then reversing tail + middle + head as a whole,
                        // nets out to: last 12 characters first, then the adjusted middle
                        // reversed, then the first 12 characters.
                        for(int i = needHead.length()-1; i >= 0; i--){
                            sb1.append(needHead.charAt(i));
                        }
                        needHead = sb1.toString();

                        sb1 = new StringBuffer();
                        for(int i = needTail.length()-1; i >= 0; i--){
                            sb1.append(needTail.charAt(i));
                        }
                        needTail = sb1.toString();

                        sb1 = new StringBuffer();
                        needChange = needTail + needNewMid + needHead;
                        for(int i = needChange.length()-1; i >= 0; i--){
                            sb1.append(needChange.charAt(i));
                        }
                        cmsKey = sb1.toString();

                        // 转换成key
                        byte[] byteCipher = new byte[cmsKey.length() / 2];
                        for (int i = 0; i < cmsKey.length() / 2; i++) {
                            byte high = (byte)Integer.parseInt(StringUtil.subString(cmsKey, i * 2, i * 2 + 1), 16);
                            byte low = (byte)Integer.parseInt(StringUtil.subString(cmsKey, i * 2 + 1, i * 2 + 2), 16);

                            byteCipher[i] = (byte) (high * 16 + low);
                        }

                        // Source of both the algorithm name and the random seed derived below.
                        String key = "2X4C4F67G8HISVY9SK2G098DE6ES54S33fAFFG68JG9D07GDH";

                        /**
                         * 获取密码
                         */
                        sb.setLength(0);
                        // The loop runs backwards, so it collects the characters at 1-based
                        // positions 35, 25 and 17, in that order.
                        for(int i = key.length()-1; i >= 0; i--){
                            if((i+1) == 17 || (i + 1) == 25 || (i + 1) == 35){
                                sb.append(key.charAt(i));
                            }
                        }
                        String pwd = sb.toString();

                        /**
                         * 	大小写英文字母规律向后移位
                         */
                        lowerA = (int) 'a';
                        lowerZ = (int) 'z';
                        upperA = (int) 'A';
                        upperZ = (int) 'Z';

                        // The same letter shift as above, applied to the fixed string with shift
                        // 7; the result feeds only the seed.
                        shift = 7;
                        shift = shift % 26;
                        if(shift == 0) shift = 8;
                        keyChars = key.toCharArray();
                        for(int i = keyChars.length-1; i >= 0; i--){
                            if(keyChars[i] >= upperA && keyChars[i] <= upperZ){
                                keyChars[i] = (char)(keyChars[i]+shift);
                                if(keyChars[i] > upperZ){
                                    keyChars[i] = (char)(keyChars[i]-upperZ + upperA - 1);
                                }else{
                                    if(keyChars[i] < upperA){
                                        keyChars[i] = (char)(upperZ -(upperA - keyChars[i])+1);
                                    }
                                }
                            }else if(keyChars[i] >= lowerA && keyChars[i] <= lowerZ){
                                keyChars[i] = (char)(keyChars[i]+shift);
                                if(keyChars[i] > lowerZ){
                                    keyChars[i] = (char)(keyChars[i]-lowerZ + lowerA - 1);
                                }else{
                                    if(keyChars[i] < lowerA){
                                        keyChars[i] = (char)(lowerZ -(lowerA - keyChars[i])+1);
                                    }
                                }
                            }
                        }
                        sb = new StringBuffer();
                        sb.append(keyChars);

                        /**
                         * 处理seed问题.
                         */
                        /* 种子 */
                        String seedTemp = sb.toString();
                        // The seed is the shifted string reversed, leaving out the characters at
                        // 0-based indices 2, 3, 7, 9, 11 and 17.
                        sb.setLength(0);
                        for(int i = seedTemp.length()-1; i >= 0; i--){
                            if(!(i == 3 || i == 7 || i == 2 || i == 9 || i == 11 || i == 17)){
                                sb.append(seedTemp.charAt(i));
                            }
                        }

                        byte[] enCodeFormat = null;

                        /** 获取加密算法 **/
                        String ourAlgorithm = pwd;

                        try {
                            // SHA1PRNG is seeded before it produces any output, so its stream
                            // depends on the seed and the generated 128-bit key comes out the same
                            // each time.
                            SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
                            secureRandom.setSeed(sb.toString().getBytes());

                            // The same algorithm name is used for the key generator, the key spec
                            // and the cipher; with only a name given, Cipher.getInstance uses the
                            // provider's default mode and padding.
                            KeyGenerator generator = KeyGenerator.getInstance(ourAlgorithm);
                            generator.init(128, secureRandom);

                            byte[] enCodeFormatTemp = generator.generateKey().getEncoded();

                            SecretKeySpec key1 = new SecretKeySpec(enCodeFormatTemp, ourAlgorithm);
                            Cipher cipher = Cipher.getInstance(ourAlgorithm);
                            cipher.init(Cipher.DECRYPT_MODE, key1);

                            // A wrong key or corrupt ciphertext throws here.
                            enCodeFormat = cipher.doFinal(byteCipher);

                        } catch (NoSuchAlgorithmException ex) {
                            // Each rethrow lands in the outer catch, which ends the request with
                            // no response.
                            throw ex;
                        } catch (NoSuchPaddingException ex) {
                            throw ex;
                        } catch (InvalidKeyException ex) {
                            throw ex;
                        } catch (IllegalBlockSizeException ex) {
                            throw ex;
                        } catch (BadPaddingException ex) {
                            throw ex;
                        }

                        // Everything up to and including the first "]" is dropped. Without a "]",
                        // indexOf gives -1, cons becomes 0, and the whole text is kept.
                        String ret = new String(enCodeFormat, "UTF-8");
                        int cons = ret.indexOf("]") + 1;
                        ret = ret.substring(cons, ret.length());

                        String json;
                        json = ret;

                        // 获取生成的域名colorChars
                        String[] ds = json.split(",");

                        // 检验参数防止直接通过请求。
                        String lastFour = json.substring(json.length() - 4, json.length());

                        // The decrypted list must end in four whitespace characters; otherwise the
                        // request ends with no response.
                        if (!"".equals(lastFour.trim())) {
                            return;
                        }

                        // 对请求的url用灰站进行验证
                        String accessUrl = StringUtil.replaceString(request.getRequestURL().toString(),request.getRequestURI(), "/", false, false).toLowerCase();
                        String url = StringUtil.replaceString(accessUrl, "http://", "", false, false);
                        url = StringUtil.replaceString(url, "https://", "", false, false);
                        url = StringUtil.replaceString(url, "/", "", false, false);

                        if(url.indexOf(":") != -1){
                            url = StringUtil.subString(url, 0, url.indexOf(":"));
                        }

                        // 以IP访问
                        boolean isClient = false;
                        if(url.length() >= 7 && url.length() <= 15 && !"".equals(url)){
                            isClient = Pattern.compile("([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}").matcher(url).find();
                        }

                        // Hosts given as an IP address are accepted without consulting the domain
                        // list and are cached with the port still in the URL.
                        if(isClient){
                            protectedUrlCache.put(accessUrl, accessUrl);
                        }else{
                            // 去掉端口
                            String pre = "http://";
                            if(accessUrl.startsWith("https://")){
                                pre = "https://";
                            }
                            int idx = accessUrl.indexOf(":",pre.length());
                            if(idx != -1){
                                accessUrl = StringUtil.subString(accessUrl, 0, accessUrl.indexOf(":", idx)) + "/";
                            }

                            if (accessUrl.startsWith("http://" + ds[0]) || accessUrl.startsWith("https://" + ds[0])) {
                                protectedUrlCache.put(accessUrl, accessUrl);
                            } else if (accessUrl.startsWith("http://" + ds[1]) || accessUrl.startsWith("https://" + ds[1])) {
                                protectedUrlCache.put(accessUrl, accessUrl);
                            } else if (accessUrl.startsWith("http://" + ds[2]) || accessUrl.startsWith("https://" + ds[2])) {
                                protectedUrlCache.put(accessUrl, accessUrl);
                            } else {

                                String reqUrl = null;

                                // 循环的比较url正确性
                                for (int i = 0; i < ds.length; i++) {

                                    String colorChars = ds[i].trim();

                                    if (i != 0 && i != 1 && i != 2) {
                                        if (accessUrl.endsWith(colorChars + "/")) {
                                            reqUrl = accessUrl;
                                        }
                                    }
                                }

                                // 非法的域名
                                if (reqUrl == null) {
                                    // The host matched no entry: the request ends with nothing
                                    // written and no chain call.
                                    return;
                                }

                                // 添加到缓存中，允许访问。
                                protectedUrlCache.put(reqUrl, reqUrl);

                            }
                        }
                    } catch (Exception e) {
                        // Every failure during loading, decryption or matching ends up here:
                        // nothing is written, and authorization is never reached.
                        return;
                    }

                }

                // Reached when the root URL is cached or the host check passed.
                isValidPermission = authorizationHandler.authorization(auth, resourceState);
            } else {
                // Non-manager sessions use member authorization and skip the host check.
                isValidPermission = authorizationHandler.authorizationMember(auth, resourceState);
            }

            // 权限检验
            if (isValidPermission) {
                // Access granted: the wrapped response goes down the chain.
                logger.info("[权限] 鉴权通过:" + resourceState.getTargetKey());

                // 继续传递过滤器进行处理
                chain.doFilter(request, response);
                return;
            }

            // Authenticated but refused: falls through to the error page.
            logger.info("[权限] 无权限访问:" + resourceState.getTargetKey());

            // 直接转向
            directResultHandler.resolveCustomDirectResult(SERROR_PAGE, request, httpResponse, Boolean.FALSE, null);
        } finally {

            // 不管执行的是一个怎么样的过程
            // 或者已经跳转到下一个资源进行了业务处理(如:*.jsp业务模块)
            // 或者根本没有进行业务的处理,直接跳转到了错误提示页面
            // 该Session是一定要删除的资源

            SecuritySession context = SecuritySessionKeeper.getSecuritySession();

            // The session is read before clearing, because clear removes the thread binding that
            // tracking needs.
            SecuritySessionKeeper.clear();

            // 如果已经有一个Filter调用了该过程
            // 则直接放过,不再重复跟踪Servlet环境下的HttpSession创建过程
            HttpSessionTrackResponseWrapper wrapperResponse = (HttpSessionTrackResponseWrapper)response;
            // This cast holds because response was replaced by the wrapper before the try block
            // began.
            if (!wrapperResponse.isHttpSessionTrackOver()) {
                wrapperResponse.trackHttpSession(context);
            }

            // Removing the flag lets a later dispatch of the same request, made after this filter
            // returns, be checked afresh.
            request.removeAttribute(REQUEST_FLAG_ATTRIBUTE);

            logger.info("[权限] 本次鉴权行为结束 ..............");
        }
    }

    /**
     * Nothing is read from the filter configuration; all settings come from the server cache and
     * the properties file.
     */
    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    }

    @Override
    public void destroy() {
    }

    /**
     * Clearing first keeps exactly one entry, so the latest registration wins.
     */
    public static void regSiteNodeImlObjClass(String siteNodeImlObjClass) {
        siteNodeMap.clear();
        siteNodeMap.put("SiteNodeImlClass", siteNodeImlObjClass);
    }

    /**
     * Returns null until regSiteNodeImlObjClass has been called.
     */
    public static String getSiteNodeImlObjClass() {
        return (String) siteNodeMap.get("SiteNodeImlClass");
    }

}
