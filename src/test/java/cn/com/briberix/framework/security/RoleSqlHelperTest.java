package cn.com.briberix.framework.security;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RoleSqlHelperTest {

	/** S9: the role condition is built once, served from the cache until it is cleared. */
	@Test
	public void roleConditionServedFromCache() {
		RoleSqlHelper helper = new RoleSqlHelper(7L, new Role[] { new GenericRole("a", 3L), new GenericRole("b", 5L) });
		assertEquals("t.role_id=3 or t.role_id=5", helper.getAllRoleOrQuery("t", "role_id"));
		helper.setRoleArray(new Role[0]);
		assertEquals("t.role_id=3 or t.role_id=5", helper.getAllRoleOrQuery("t", "role_id"));
		helper.romoveAuthAllRole();
		assertEquals("t.role_id=-1", helper.getAllRoleOrQuery("t", "role_id"));
		assertEquals("role_id=-1", new RoleSqlHelper(8L, null).getAllRoleOrQuery(null, "role_id"));
		assertEquals("role_id=3 or role_id=-1",
				new RoleSqlHelper(9L, new Role[] { new GenericRole("a", 3L), new GenericRole("b") }).getAllRoleOrQuery(null, "role_id"));
	}
}
