<%@ page contentType="text/plain; charset=UTF-8" import="java.util.*" %><%@ taglib prefix="f" uri="/WEB-INF/framework.tld" %><%@ taglib prefix="t" uri="/WEB-INF/test.tld" %><%
pageContext.setAttribute("letters", Arrays.asList("a", "b", "c"));
request.setAttribute("numbers", Arrays.asList("1", "2"));
request.setAttribute("none", new ArrayList());
%>
<t:list name="letters" range="pageRange" var="l">${status.count}${l}${status.last ? ';' : ','}</t:list>|<t:list name="numbers" range="requestRange" var="n">${status.index}:${n}${status.first ? 'f' : ''}${status.even ? 'e' : ''} </t:list>|<t:list name="none" range="requestRange" var="x">X</t:list><f:emptyData flag="x">none</f:emptyData><f:emptyNotData flag="x">some</f:emptyNotData>|<f:emptyData flag="n">none</f:emptyData><f:emptyNotData flag="n">some</f:emptyNotData>
