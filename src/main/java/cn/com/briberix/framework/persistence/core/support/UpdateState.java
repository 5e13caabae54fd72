/*
 * Holds a generated key and an affected row count, each starting at -1 when a constructor does not
 * supply it. Equality, hashing and the string form all use both fields.
 */
package cn.com.briberix.framework.persistence.core.support;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * insert，update后更新状态数据。
 */
public class UpdateState {
    /**
     * Sentinel -1 is the default for both fields; its long value narrows to int -1 for the row.
     */
    public static final Long NO_VALUE = new Long("-1");

    /**
     * 生成的key值。
     */
    private long key = NO_VALUE.longValue();

    /**
     * 影响的行数。
     */
    private int row = NO_VALUE.intValue();

    /**
     * 构造函数。
     */
    public UpdateState() {
    }

    /**
     * 构造函数。
     * @param row 影响的行数。
     */
    public UpdateState(int row) {
        super();
        // The key stays at -1 here, so haveKey returns false for a state built from a row count
        // alone.
        this.row = row;
    }

    /**
     * 构造函数。
     * @param key 生成的key值
     */
    public UpdateState(long key) {
        super();
        this.key = key;
    }

    /**
     * 构造函数。
     * @param row 影响的行数。
     * @param key 生成的key值
     */
    public UpdateState(int row, long key) {
        super();
        this.row = row;
        this.key = key;
    }

    /**
     * 取得生成的key值。
     * @return 生成的key值
     */
    public long getKey() {
        return key;
    }

    /**
     * 设置生成的key值。
     * @param key 生成的key值
     */
    public void setKey(long key) {
        this.key = key;
    }

    /**
     * 取得更新的行数。
     * @return 更新的行数
     */
    public int getRow() {
        return row;
    }

    /**
     * 设置更新影响的行数。
     * @param row 更新的行数
     */
    public void setRow(int row) {
        this.row = row;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof UpdateState)) {
            return false;
        }
        UpdateState rhs = (UpdateState)object;
        // Equal only when both key and row match, so two default states are equal.
        return new EqualsBuilder().append(this.key, rhs.key).append(this.row, rhs.row).isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal states share a hash code.
        return new HashCodeBuilder(-1563548323, 1232661865).append(this.key).append(this.row).toHashCode();
    }

    /**
     * <strong>cn：</strong>是否包含KEY <br/>
     * @return key值不小于0时返回true
     */
    public boolean haveKey() {
        // Zero counts as a key; only negatives such as the -1 default mean none, e.g. new
        // UpdateState(3, 0L) returns true.
        return key >= 0;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("key", this.key).append("row", this.row).toString();
    }
}
