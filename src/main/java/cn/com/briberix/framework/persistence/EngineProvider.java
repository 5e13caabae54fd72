/*
 * Getter and setter pair for a PersistenceEngine, exposed under the name Jt.
 */
package cn.com.briberix.framework.persistence;

import cn.com.briberix.framework.persistence.core.PersistenceEngine;

public interface EngineProvider {
	public PersistenceEngine getJt();

	public void setJt(PersistenceEngine persistenceEngine);
}
