<%@ page contentType="text/plain; charset=UTF-8" %><%@ taglib prefix="f" uri="/WEB-INF/framework.tld" %><%
request.setAttribute("js", "it's \"x\"\n</script>");
request.setAttribute("raw", new String("中文".getBytes("UTF-8"), "ISO-8859-1"));
%>
<f:subString str=" abcdef " len="3" tail="..."/>|<f:replaceStr str="13812345678" start="4" end="7" replace="*"/>|<f:paramEncode str="a b&中"/>|<f:paramDecode str="a+%3Cb%3E"/>|<f:paramDecode str="&#60;i&#x3e;+%26" codeMode="false"/>|<f:paramDecode str="&lt;p&gt;&amp;amp;" codeMode="resume"/>|<f:jsParamEncode str="${js}"/>|<f:urlParamToChinaeseString target="${raw}"/>|<f:replaceStr str="abcd" end="2" replace="*"/>
