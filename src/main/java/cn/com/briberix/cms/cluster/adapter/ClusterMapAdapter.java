/*
 * Variant of ClusterSeriMapAdapter that stores a value in Redis as its String.valueOf text and
 * rebuilds it through valueType's String constructor. For example, Integer 42 is written as "42"
 * and read back as new Integer("42").
 */
package cn.com.briberix.cms.cluster.adapter;

import cn.com.briberix.framework.exception.FrameworkException;

/**
 * 简单值的Map：非集群模式为本节点的Map，集群模式下键与值以字符串存于同名的Redis hash，取出的值还原为valueType(以其String构造)
 */
public class ClusterMapAdapter extends ClusterSeriMapAdapter {

	private Class valueType;

	public ClusterMapAdapter(String name, Class keyType, Class valueType) {
		super(name);
		this.valueType = valueType;
	}

	protected String encode(Object value) {
		return String.valueOf(value);
	}

	protected Object decode(String value) {
		try {
			// Any failure, such as a missing String constructor or a constructor that throws on
			// the text, is rethrown as FrameworkException.
			return valueType.getConstructor(new Class[] { String.class }).newInstance(new Object[] { value });
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}
}
