<%@ page contentType="text/plain; charset=UTF-8" %>${param.from}|${msg}|${requestScope['__BUTTERFLY_APPLICATION_EXCEPTION_ '].message}
