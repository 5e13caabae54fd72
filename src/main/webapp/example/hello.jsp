<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="f" uri="/WEB-INF/framework.tld" %>
<html>
<head><title>hello</title></head>
<body>
<f:if test="${not empty greeting}"><p id="greeting">${greeting}</p></f:if>
<f:else><p>Request /example/hello.do?name=... to be greeted.</p></f:else>
<p id="visitor">Your address: ${pageContext.request.remoteAddr} (<f:ipArea ip="${pageContext.request.remoteAddr}"/>)</p>
<p id="time"><f:formatDateTime format="yyyy-MM-dd HH:mm"/></p>
</body>
</html>
