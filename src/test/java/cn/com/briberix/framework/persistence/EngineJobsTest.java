/*
 * Abstract JUnit base that runs the same persistence checks against any JdbcEngine. A subclass
 * supplies the engine, its own way to insert a book, its DataSource, and a factory for engines on
 * another DataSource. Every test starts from an empty book table. One test wraps the DataSource in
 * recording proxies and checks, by position in the opened list, that connections and statements
 * get closed.
 */
package cn.com.briberix.framework.persistence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.briberix.framework.persistence.core.annotation.Table;
import cn.com.briberix.framework.persistence.core.support.EntitySqlBridge;
import cn.com.briberix.framework.persistence.exception.DataAccessException;
import cn.com.briberix.framework.persistence.exception.NotSingleRowException;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;

/**
 * The jobs that every engine runs alike (an entity loaded, updated and deleted, updates by SQL,
 * transactions, batch, shared connection, single-row queries), on the tables book and files of the
 * subclass's database.
 */
public abstract class EngineJobsTest {

	/**
	 * Shared by the batch and release tests, with parameters bound to title, price and stock in
	 * that order.
	 */
	protected static final String INSERT = "insert into book (title, price, stock) values (?, ?, ?)";

	protected abstract JdbcEngine engine();

	/**
	 * Inserts a book by SQL in the engine's own way.
	 * @return its id
	 */
	protected abstract long insert(String title);

	/**
	 * @return the subclass's database
	 */
	protected abstract DataSource database();

	/**
	 * @return a new engine of the subclass's kind on dataSource
	 */
	protected abstract JdbcEngine engine(DataSource dataSource);

	/**
	 * A table without a key, as a provider.
	 */
	public static class Note implements TableInfomationProvider {
		public String text;

		public String obtainTableName() {
			return "notes";
		}

		public String obtainIdName() {
			return null;
		}

		public int obtainIdMode() {
			return EntitySqlBridge.NO_KEY_ID;
		}
	}

	/**
	 * The connections and statements that a data source made by recording has handed out.
	 */
	private final List opened = new ArrayList();

	private DataSource recording(DataSource target) {
		return (DataSource) Proxy.newProxyInstance(DataSource.class.getClassLoader(), new Class[] { DataSource.class },
				recorder(target));
	}

	private InvocationHandler recorder(final Object target) {
		return new InvocationHandler() {
			// Calls the real method. Unwrapping InvocationTargetException lets the engine see the
			// original SQLException rather than a reflection wrapper.
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				Object result;
				try {
					result = method.invoke(target, args);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
				// Results are added in the order they are handed out. JUnit builds a new test
				// object for each test, so the list starts empty every time.
				if (result instanceof Connection || result instanceof Statement)
					opened.add(result);
				// Connections are wrapped again so that the statements they create are recorded
				// too. Statements themselves are returned unwrapped.
				if (result instanceof Connection)
					return Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class[] { Connection.class },
							recorder(result));
				return result;
			}
		};
	}

	/**
	 * An entity with a column whose name ends in the id name (table orders).
	 */
	@Table(name = "orders", id = "id", idMode = EntitySqlBridge.DB_IDENTITY)
	public static class Order {
		public Long id;

		public Integer userid;

		public Integer total;

		public Order() {
		}

		public Order(Integer userid, Integer total) {
			this.userid = userid;
			this.total = total;
		}
	}

	@Before
	public void emptyTable() {
		// Runs before each test, so titles and counts see only that test's books.
		engine().update("delete from book");
	}

	protected List titles() {
		// Ordered by id, so titles come back in insertion order.
		return engine().querySingleCloumn("select title from book order by id");
	}

	@Test
	public void entityIsLoadedUpdatedAndDeleted() {
		long id = insert("Dao");
		Book book = (Book) engine().query(Book.class, id);
		assertEquals(Long.valueOf(id), book.id);
		assertEquals("Dao", book.title);

		book.price = 20.0;
		engine().update(book);
		assertEquals(Double.valueOf(20.0), ((Book) engine().query(Book.class, id)).price);

		engine().delete(book);
		// query by id returns null for a row that no longer exists.
		assertNull(engine().query(Book.class, id));
	}

	@Test
	public void updatesBySqlTakeArraysBeansAndMaps() {
		long id = insert("A");
		engine().update("update book set stock=? where id=?", new Object[] { 5, id });
		Book bean = new Book("B", 2.0, null);
		bean.id = id;
		engine().update("update book set title=?, price=? where id=?", bean);
		Map values = new HashMap();
		values.put("price", 3.0);
		values.put("id", id);
		engine().update("update book set price=? where id=?", values);

		// Trace: the array sets stock to 5, the bean sets title B and price 2.0, and the map then
		// overrides price with 3.0, so the row holds B, 3.0 and 5.
		Map row = engine().querySingleResultMap("select title, price, stock from book where id=?", new Object[] { id });
		assertEquals("B", row.get("title"));
		assertEquals(3.0, row.get("price"));
		assertEquals(5, row.get("stock"));
	}

	@Test
	public void beanFieldsAndStreamsBindWhole() {
		long id = insert("A");
		// The SQL here contains a line break, and the later update has no spaces after its commas.
		// Both must still bind the bean's fields.
		engine().update("insert into book (title, price, stock)\n values (?, ?, ?)", new Book("B", 2.0, 2));
		Book bean = new Book("C", 3.0, 3);
		bean.id = id;
		engine().update("update book set title=?,price=? where id=?", bean);
		assertEquals(Arrays.asList("C", "B"), titles());

		// A single read of a SequenceInputStream returns at most the current part's bytes, so all
		// four bytes are stored only if the stream is read to its end.
		engine().update("insert into files (data) values (?)", new Object[] { new SequenceInputStream(
				new ByteArrayInputStream(new byte[] { 1, 2 }), new ByteArrayInputStream(new byte[] { 3, 4 })) });
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, (byte[]) engine().querySingleObject("select data from files"));
	}

	@Test
	public void columnThatDoesNotFitItsFieldFailsTheQuery() {
		insert("A");
		try {
			// Aliasing title as stock feeds text to the stock field, and the query must fail with
			// DataAccessException rather than return a bean.
			engine().querySingleBean("select title as stock from book", Book.class);
			fail();
		} catch (DataAccessException expected) {
		}
	}

	@Test
	public void committedTransactionKeepsItsRowsAndBatch() {
		engine().beginTransaction();
		try {
			insert("A");
			engine().startBatch();
			engine().update(INSERT, new Object[] { "B", 1.0, 1 });
			engine().update(INSERT, new Object[] { "C", 1.0, 1 });
			// The first element of the result is an int[] with one count for each of the two
			// queued updates.
			List counts = engine().executeBatch();
			assertEquals(2, ((int[]) counts.get(0)).length);
			engine().commit();
		} finally {
			// endTransaction runs in finally, so the transaction is ended even if an assertion
			// above fails.
			engine().endTransaction();
		}
		assertEquals(Arrays.asList("A", "B", "C"), titles());
	}

	@Test
	public void rolledBackTransactionsLeaveNoRows() {
		engine().beginTransaction();
		insert("rollback");
		// Three ways out without a commit: rollback alone, endTransaction alone, and
		// rollbackTransaction followed by endTransaction. None of them may leave a row.
		engine().rollback();

		engine().beginTransaction();
		insert("endTransaction");
		engine().endTransaction();

		engine().beginTransaction();
		try {
			insert("rollbackTransaction");
			engine().rollbackTransaction("named");
		} finally {
			engine().endTransaction();
		}
		// count(*) may come back as any Number type, hence longValue.
		assertEquals(0L, ((Number) engine().querySingleObject("select count(*) from book")).longValue());
	}

	@Test
	public void connectionsAndStatementsAreReleased() throws SQLException {
		JdbcEngine recorded = engine(recording(database()));
		recorded.shareConnection();
		try {
			recorded.querySingleObject("select count(*) from book");
			recorded.update(INSERT, new Object[] { "A", 1.0, 1 });
			// opened holds the shared connection at 0, then the query's and the update's
			// statements at 1 and 2. Both statements are closed while the connection is still
			// shared.
			assertTrue(((Statement) opened.get(1)).isClosed());
			assertTrue(((Statement) opened.get(2)).isClosed());
		} finally {
			recorded.endShareConnection();
		}
		recorded.beginTransaction();
		recorded.update(INSERT, new Object[] { "B", 1.0, 1 });
		try {
			// Sharing must be refused while a transaction is open.
			recorded.shareConnection();
			fail();
		} catch (DataAccessException expected) {
		}
		// The test expects the transaction's connection at 3 and its statement at 4 to be closed
		// once sharing has been refused.
		assertTrue(((Connection) opened.get(3)).isClosed());
		assertTrue(((Statement) opened.get(4)).isClosed());
		recorded.beginTransaction();
		recorded.update(INSERT, new Object[] { "C", 1.0, 1 });
		recorded.rollbackTransaction("named");
		// The third transaction's connection sits at 5 and its statement at 6, which
		// rollbackTransaction must have closed.
		assertTrue(((Statement) opened.get(6)).isClosed());
	}

	@Test
	public void sharedConnectionServesEveryCallUntilItEnds() {
		engine().shareConnection();
		try {
			// A session variable lives on one connection, so reading it back proves every call
			// used the shared connection.
			engine().update("set @shared = 7");
			try {
				// Failing statements must not end the sharing.
				engine().update("update nothing set x=1");
				fail();
			} catch (DataAccessException expected) {
			}
			try {
				engine().querySingleObject("select x from nothing");
				fail();
			} catch (DataAccessException expected) {
			}
			assertEquals(Integer.valueOf(7), engine().querySingleObject("select @shared", Integer.class));
		} finally {
			engine().endShareConnection();
		}
		// Once the share has ended, a new connection has no value for the variable.
		assertNull(engine().querySingleObject("select @shared", Integer.class));
		try {
			// Ending a share that is not active is an error.
			engine().endShareConnection();
			fail();
		} catch (DataAccessException expected) {
		}
	}

	@Test
	public void singleRowQueriesRefuseSeveralRows() {
		insert("A");
		insert("B");
		String sql = "select title from book";
		try {
			// With two rows, each single-row method must throw NotSingleRowException rather than
			// pick one.
			engine().querySingleObject(sql);
			fail();
		} catch (NotSingleRowException expected) {
		}
		try {
			engine().querySingleResultMap(sql);
			fail();
		} catch (NotSingleRowException expected) {
		}
		try {
			engine().querySingleBean(sql, Book.class);
			fail();
		} catch (NotSingleRowException expected) {
		}
	}
}
