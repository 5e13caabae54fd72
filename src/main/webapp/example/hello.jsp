<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>hello</title></head>
<body>
<p id="greeting">${greeting}</p>
</body>
</html>
