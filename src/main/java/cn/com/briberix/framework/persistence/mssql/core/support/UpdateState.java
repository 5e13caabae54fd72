/*
 * Holds an int row and a long key, each -1 until set; equals, hashCode and toString all use both
 * values.
 */
package cn.com.briberix.framework.persistence.mssql.core.support;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class UpdateState {
	
	final public static Long NO_VALUE = new Long("-1");
	
	public UpdateState(){
		
	}
	
	public UpdateState(int row){
		this.row = row;
	}
	
	public UpdateState(long key){
		this.key = key;
	}
	
	public UpdateState(int row,long key){
		this.row =row;
		this.key = key;
	}
	
	/**
	 * Both default to -1 through NO_VALUE, so each one-value constructor leaves the other value
	 * unset.
	 */
	private int row = NO_VALUE.intValue();
	
	private long key = NO_VALUE.longValue();

	public long getKey() {
		return key;
	}

	public void setKey(long key) {
		this.key = key;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}
	
	public boolean equals(Object obj) {
		if (!(obj instanceof UpdateState))	return false;
		UpdateState rhs = (UpdateState) obj;
		return new EqualsBuilder()
			.append(this.key, rhs.key)
			.append(this.row, rhs.row)
			.isEquals();
	}

	public int hashCode() {
		return new HashCodeBuilder(-1563548323, 1232661865)
			.append(this.key)
			.append(this.row)
			.toHashCode();
	}

	/**
	 * Any key of zero or more counts, so only a negative key, such as the default -1, means there
	 * is none.
	 */
	public boolean haveKey(){
		if( this.key >= 0){
			return true;
		}else{
			return false;
		}
		
	}
	
	public String toString() {
		return new ToStringBuilder(this)
			.append("key", this.key)
			.append("row", this.row)
			.toString();
	}
}
