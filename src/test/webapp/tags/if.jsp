<%@ page contentType="text/plain; charset=UTF-8" %><%@ taglib prefix="f" uri="/WEB-INF/framework.tld" %>
<f:if test="false">A</f:if><f:elseif test="${param.x == 1}">B<f:if test="false">C</f:if><f:elseif test="false">D</f:elseif><f:else>E</f:else></f:elseif><f:else>F<f:if test="TRUE">G</f:if><f:else>H</f:else></f:else>|<f:if test="true">I</f:if><f:elseif test="true">J</f:elseif><f:else>K</f:else>
