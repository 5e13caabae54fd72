package cn.com.briberix.framework.behavior;

/**
 * 行为接口，对目标对象执行一个动作
 */
public interface Behavior {

	/**
	 * @param target 行为作用的目标对象
	 * @param args 行为参数
	 * @return 行为结果
	 */
	public Object operation(Object target, Object[] args);
}
