/*
 * Feeds the hooks of AbstractIteratorTag from four JSP attributes. The list is looked up by name
 * in the scope given by range, and each element is exposed under var. Both the own-list and
 * single-object hooks return null, so data comes only from that scope lookup. content=true
 * switches the tag to single and content mode, leaving it with a null object.
 */
package cn.com.briberix.framework.web.html.common;

import java.util.List;

/**
 * An iterator tag as an application writes one: walks the list named "name" from page scope
 * ("pageRange") or request scope ("requestRange"), each element under "var"; with content="true"
 * it shows its (missing) single object in content mode.
 */
public class ListTag extends AbstractIteratorTag {

	private String name;

	private String range;

	private String var;

	private boolean content;

	protected List returnObjectList() {
		return null;
	}

	protected String returnRequestAndPageListAttName() {
		return name;
	}

	protected String returnPutValueName() {
		return var;
	}

	protected Object returnSingleObject() {
		return null;
	}

	protected String returnValueRange() {
		return range;
	}

	protected void initTag() {
		if (content) {
			setToSingleMode();
			setToContentMode();
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public void setVar(String var) {
		this.var = var;
	}

	public void setContent(boolean content) {
		this.content = content;
	}
}
