package cn.com.briberix.framework.persistence.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.briberix.framework.persistence.Book;
import cn.com.briberix.framework.persistence.EngineJobsTest;
import cn.com.briberix.framework.persistence.JdbcEngine;
import cn.com.briberix.framework.persistence.core.annotation.Table;
import cn.com.briberix.framework.persistence.core.support.EntitySqlBridge;
import cn.com.briberix.framework.persistence.core.support.MapValueCallback;
import cn.com.briberix.framework.persistence.core.support.UpdateState;
import cn.com.briberix.framework.persistence.exception.RegisterSqlStringException;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * P1: the generic engine on H2 (column labels keep the case they are written in).
 */
public class PersistenceEngineTest extends EngineJobsTest {

	private static PersistenceEngine engine;

	@BeforeClass
	public static void createTable() {
		engine = new PersistenceEngine(Book.database("core;DATABASE_TO_UPPER=FALSE"));
		engine.update("create table book (id bigint auto_increment primary key, title varchar(50), price double, stock int)");
	}

	protected JdbcEngine engine() {
		return JdbcEngine.of(engine);
	}

	protected long insert(String title) {
		return engine.insert(INSERT, new Object[] { title, 1.5, 1 }).getKey();
	}

	@Test
	public void savedEntityGetsItsKeyAndLoadsById() {
		UpdateState saved = engine.save(new Book("Dao", 12.5, 3));
		Book book = (Book) engine.get(Book.class, saved.getKey());
		assertEquals(Long.valueOf(saved.getKey()), book.id);
		assertEquals(Integer.valueOf(3), book.stock);
	}

	@Test
	public void queriesFillBeansMapsObjectsAndColumns() {
		insert("A");
		insert("B");
		List books = engine.queryBeanList("select id, title, stock from book where title=?", new Object[] { "B" }, Book.class);
		assertEquals("B", ((Book) books.get(0)).title);
		assertEquals(Integer.valueOf(1), ((Book) books.get(0)).stock);

		List maps = engine.queryResultMap("select title from book order by id", new MapValueCallback() {
			public void transformVlaue(Map contentMap) {
				contentMap.put("title", ((String) contentMap.get("title")).toLowerCase());
			}
		});
		assertEquals("a", ((Map) maps.get(0)).get("title"));
		assertEquals(Integer.valueOf(2), engine.querySingleObject("select count(*) from book", Integer.class));
		assertEquals(Arrays.asList("A", "B"), titles());
	}

	@Test
	public void insertBySqlReturnsTheGeneratedKey() {
		long first = insert("A");
		UpdateState second = engine.insert(INSERT, new Book("B", 2.0, 2));
		assertEquals(first + 1, second.getKey());
		assertEquals("B", engine.querySingleObject("select title from book where id=?", new Object[] { second.getKey() }));
	}

	@Table(name = "book", id = "", idMode = EntitySqlBridge.DB_IDENTITY)
	public static class NoIdName {
		public String title;
	}

	@Table(name = "book", id = "", idMode = EntitySqlBridge.NO_KEY_ID)
	public static class NoKey {
		public String title;
	}

	@Test
	public void entityNeedsAnIdNameUnlessItHasNoKey() {
		try {
			new EntitySqlBridge(new NoIdName());
			fail();
		} catch (RegisterSqlStringException expected) {
		}
		assertTrue(new EntitySqlBridge(new NoKey()).getInsertSql().startsWith("insert into book (title"));
	}
}
