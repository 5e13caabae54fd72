package cn.com.briberix.framework.persistence;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

/**
 * The methods that the three engines share under the same names and parameters (their update
 * results are each engine's own UpdateState), so that EngineJobsTest runs the same jobs on each.
 */
public interface JdbcEngine {

	Object query(Class clz, Object id);

	Object update(Object pojo);

	Object delete(Object pojo);

	Object update(String sql);

	Object update(String sql, Object[] params);

	Object update(String sql, Object bean);

	Object update(String sql, Map values);

	Object querySingleObject(String sql);

	Object querySingleObject(String sql, Class clz);

	Object querySingleObject(String sql, Object[] params);

	List querySingleCloumn(String sql);

	Map querySingleResultMap(String sql);

	Map querySingleResultMap(String sql, Object[] params);

	Object querySingleBean(String sql, Class clz);

	void beginTransaction();

	void commit();

	void rollback();

	void rollbackTransaction(String name);

	void endTransaction();

	void startBatch();

	List executeBatch();

	void shareConnection();

	void endShareConnection();

	/**
	 * @return engine seen through this interface: each call runs the engine's method of the same
	 *         name and parameters
	 */
	static JdbcEngine of(final Object engine) {
		return (JdbcEngine) Proxy.newProxyInstance(JdbcEngine.class.getClassLoader(), new Class[] { JdbcEngine.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						try {
							return engine.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(engine, args);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
					}
				});
	}
}
