/*
 * Named marker whose equals and hashCode use only the name string. As a result, two instances with
 * the same name but different params are equal map keys, and params only travel along with the
 * marker.
 */
package cn.com.briberix.framework.behavior;

/**
 * 行为标志，以名称区分；参数随标志传给对应的行为，不参与比较
 */
public class Denotation {

	private String denotation;

	private Object[] params;

	public Denotation(String denotation) {
		this.denotation = denotation;
	}

	public Denotation(String denotation, Object[] params) {
		this.denotation = denotation;
		this.params = params;
	}

	public String getDenotation() {
		return denotation;
	}

	public Object[] getParams() {
		return params;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Denotation))
			return false;
		String other = ((Denotation) obj).denotation;
		// Two denotations with null names are equal, and hashCode gives both the value 0, which
		// keeps it consistent with equals.
		return denotation == null ? other == null : denotation.equals(other);
	}

	public int hashCode() {
		return denotation == null ? 0 : denotation.hashCode();
	}

	public String toString() {
		return "Denotation[" + denotation + "]";
	}
}
