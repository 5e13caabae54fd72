package cn.com.briberix.framework.persistence;

import java.io.Serializable;

/**
 * Reports a table name, an id name and an int id mode; extends Serializable.
 */
public abstract interface TableInfomationProvider extends Serializable {

	abstract String obtainTableName();

	abstract String obtainIdName();

	abstract int obtainIdMode();
}
