/*
 * Serializable source of a table name, an id name and an integer id mode.
 */
package cn.com.briberix.framework.persistence;

import java.io.Serializable;

public interface TableInfomationProvider extends Serializable {

	String obtainTableName();

	String obtainIdName();

	int obtainIdMode();
}
