<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>No permission</title></head>
<body>
<p>You have no permission to access this resource.</p>
</body>
</html>
