/*
 * Gives a ListTag loop body its position by reading a shared StatusState, which the loop advances
 * with next() and marks with setLast. Count and parity are 1-based, while index is 0-based, and
 * size is set separately rather than taken from the state.
 */
package cn.com.briberix.framework.web.html.common;

/**
 *ListTag循环体的状态表示类
 */
public class IteratorStatus {
    private int size;	
    protected StatusState state;

	public IteratorStatus(StatusState state) {
	    this.state = state;
    }
	public int getSize() {
	    return size;
    }
	public void setSize(int size) {
	    this.size = size;
    }
	/**
     *
     * @return 获得当前的计数值
     */
	public int getCount() {
		// Example: at index 0 the count is 1, so getFirst and getOdd are true and getEven is
		// false.
		return state.index + 1;
	}
    /**
     *
     * @return 是否为偶数
     */
	public boolean getEven(){
		return (state.index+1) % 2 ==0;
	}
    /**
     *
     * @return 是否为第一个
     */
	public boolean getFirst(){
		return state.index == 0;
	}

    /**
     * 获得当前会话
     *
     * @return
     */
	public int getIndex() {
		return state.index;
	}

    /**
     * 获得是否是最后
     *
     * @return
     */
	public boolean getLast() {
		return state.last;
	}

    /**
     * 获得是奇数
     *
     * @return
     */
	public boolean getOdd() {
		return (state.index + 1) % 2 == 1;
	}

	public int modulus(int i) {
		// Example: index 4 with i of 3 gives 5 % 3 = 2. An i of 0 throws ArithmeticException.
		return (state.index + 1) % i;
	}



	@Override
	public String toString() {
		return "";
	}
	public static class StatusState {
		
		boolean last = false;
		
		int index = 0;
		
		public void setLast(boolean last) {
			this.last = last;
		}
		
		public void next() {
			index ++;
		}
		
	}
}
