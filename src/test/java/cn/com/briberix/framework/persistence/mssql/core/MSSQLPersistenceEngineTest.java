package cn.com.briberix.framework.persistence.mssql.core;

import static org.junit.Assert.assertEquals;

import cn.com.briberix.framework.persistence.Book;
import cn.com.briberix.framework.persistence.EngineJobsTest;
import cn.com.briberix.framework.persistence.JdbcEngine;
import cn.com.briberix.framework.persistence.mssql.core.support.MapValueCallback;
import cn.com.briberix.framework.persistence.mssql.core.support.UpdateState;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * P2: the SQL Server engine on H2 in MODE=MSSQLServer (column labels in upper case, decimals as
 * NUMERIC).
 */
public class MSSQLPersistenceEngineTest extends EngineJobsTest {

	private static MSSQLPersistenceEngine engine;

	@BeforeClass
	public static void createTable() {
		engine = new MSSQLPersistenceEngine(Book.database("mssql;MODE=MSSQLServer"));
		engine.update("create table book (id bigint identity primary key, title varchar(50), price numeric(8,2), stock numeric(8,0))");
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
	public void queriesMapLabelsInAnyCaseAndNarrowDecimals() {
		insert("A");
		insert("B");
		Book book = (Book) engine.queryBeanList("select id, title, price, stock from book where title=?", new Object[] { "B" }, Book.class).get(0);
		assertEquals("B", book.title);
		assertEquals(Double.valueOf(1.5), book.price);
		assertEquals(Integer.valueOf(1), book.stock);

		List maps = engine.queryResultMap("select title, stock from book order by id", new MapValueCallback() {
			public void transformVlaue(Map contentMap) {
				contentMap.put("LABEL", contentMap.get("title") + "/" + contentMap.get("stock"));
			}
		});
		assertEquals("A/1", ((Map) maps.get(0)).get("label"));
		assertEquals(Long.valueOf(2), engine.querySingleObject("select count(*) from book", Long.class));
		assertEquals(Arrays.asList("A", "B"), titles());
	}

	@Test
	public void insertBySqlReturnsTheGeneratedKey() {
		long first = insert("A");
		UpdateState second = engine.insert(INSERT, new Book("B", 2.0, 2));
		assertEquals(first + 1, second.getKey());
	}
}
