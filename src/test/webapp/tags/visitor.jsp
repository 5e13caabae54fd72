<%@ page contentType="text/plain; charset=UTF-8" %><%@ taglib prefix="f" uri="/WEB-INF/framework.tld" %>
<f:ipArea ip="127.0.0.1"/>|<f:ipArea ip="${param.ip}"/>|<f:sessionId/>
