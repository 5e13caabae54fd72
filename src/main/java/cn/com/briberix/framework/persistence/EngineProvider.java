package cn.com.briberix.framework.persistence;

import cn.com.briberix.framework.persistence.core.PersistenceEngine;

/**
 * Exposes one PersistenceEngine as jt; setJt replaces the held engine.
 */
public abstract interface EngineProvider {
	public abstract PersistenceEngine getJt();

	public abstract void setJt(PersistenceEngine processEngine);
}
