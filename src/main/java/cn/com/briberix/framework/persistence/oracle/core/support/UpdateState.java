/*
 * Carries the result of one row update: a row number, a numeric key and a row id string, where -1
 * in row or key means no value. Callers test haveKey before trusting the key, and instances
 * compare by key and row.
 */
package cn.com.briberix.framework.persistence.oracle.core.support;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class UpdateState {
	public static final Long NO_VALUE = new Long("-1");

	private int row = NO_VALUE.intValue();

	private long key = NO_VALUE;

	private String rowId;

	public UpdateState() {
	}

	public UpdateState(int row) {
		this.row = row;
	}

	/**
	 * An int argument picks the row constructor above and a long argument picks this key
	 * constructor, so new UpdateState(5) sets row while new UpdateState(5L) sets key.
	 */
	public UpdateState(long id) {
		this.key = id;
	}

	public UpdateState(int rowNum, long key) {
		this.row = rowNum;
		this.key = key;
	}

	/**
	 * Returns the key.
	 * 
	 * @return long
	 */
	public long getKey() {
		return key;
	}

	/**
	 * Sets the key.
	 * 
	 * @param addedKey
	 *            The key to set
	 */
	public void setKey(long addedKey) {
		this.key = addedKey;
	}

	/**
	 * Returns the row.
	 * 
	 * @return int
	 */
	public int getRow() {
		return row;
	}

	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	/**
	 * Sets the row.
	 * 
	 * @param rowNum
	 *            The row to set
	 */
	public void setRow(int rowNum) {
		this.row = rowNum;
	}

	/**
	 * Two states that differ only in rowId are equal, which keeps this in step with hashCode
	 * below.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof UpdateState))
			return false;
		UpdateState other = (UpdateState) obj;
		EqualsBuilder builder = new EqualsBuilder();
		return builder.append(key, other.key).append(row, other.row)
				.isEquals();
	}

	/**
	 * @see Object#hashCode()
	 */
	public int hashCode() {
		HashCodeBuilder hashCodeBuilder = new HashCodeBuilder(-1563548323,
				1232661865);
		return hashCodeBuilder.append(key).append(row).toHashCode();
	}

	/**
	 * Zero counts as a key; only negatives, such as the default -1, report none.
	 */
	public boolean haveKey() {
		return this.key >= 0;
	}

	/**
	 * @see Object#toString()
	 */
	public String toString() {
		return new ToStringBuilder(this).append("rowId", rowId).append("key",
				key).append("row", row).toString();
	}
}
