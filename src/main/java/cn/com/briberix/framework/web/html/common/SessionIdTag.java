/*
 * Writes the id of the current HTTP session. Because getSession() is called with no argument, a
 * session is created when the request has none, and a request that is not an HttpServletRequest
 * fails the cast.
 */
package cn.com.briberix.framework.web.html.common;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 获得当前的SessionId
 * 
 */
public class SessionIdTag extends TagSupport {

    private static final long serialVersionUID = -1207903026632267524L;

    public int doStartTag() throws JspException {
        try {
            pageContext.getOut().write(((HttpServletRequest) pageContext.getRequest()).getSession().getId());
        } catch (IOException e) {
            throw new JspException(e);
        }
        return EVAL_BODY_INCLUDE;
    }
}
