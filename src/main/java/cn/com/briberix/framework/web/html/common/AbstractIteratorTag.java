/*
 * Base JSP tag that either exposes one object or iterates over a list, with subclasses supplying
 * the data, the attribute names and the mode through the abstract methods. doStartTag first calls
 * initTag, then takes the single-object path when id is set or single mode is on, and the list
 * path otherwise. In the list path the current element is placed in a page attribute, or written
 * out in show mode, along with an IteratorStatus under "status". doAfterBody advances until the
 * iterator runs out. doEndTag calls releaseAll, which resets id and every mode flag, so initTag
 * must set the modes again for each use of the tag.
 */
package cn.com.briberix.framework.web.html.common;

import cn.com.briberix.framework.util.StringUtil;
import cn.com.briberix.framework.web.handler.view.DefaultResultHandler;

import freemarker.template.SimpleSequence;
import freemarker.template.TemplateModelException;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Logger;

public abstract class AbstractIteratorTag extends TagSupport {

	private static Logger log = Logger.getLogger(AbstractIteratorTag.class);
	
	private static final String RELATIVE_STR = "../";
	
	/**
	 * One handler shared by all instances, used here only to forward to the 404 page.
	 */
	private static DefaultResultHandler resultHandler = new DefaultResultHandler();

	private String needStatus = "true";

	/**
	 * 是否需要跳页
	 */
	private boolean mustSkip = false;
	
	/**
	 * 该tag所使用的status属性 集合
	 */
	private IteratorStatus itStatus;
	/**
	 * 该tag所使用的status状态操纵工具 集合
	 */
	private IteratorStatus.StatusState itStatusState;

	/**
	 * The list being iterated; together with its iterator and the current element it is cleared by
	 * release and releaseAll.
	 */
	private List objectList;

	private Iterator objects;

	/**
	 * 用户定义的ID序号
	 */
	protected String id = null;

	/**
	 * 是否单存展示模式
	 */
	private boolean showMode = false;
	/**
	 * 是否启动单内容保存输出
	 */
	private boolean singleMode = false;
	
	/**
	 * 是否由只输出一次的emtpy标签标识 
	 */
	private boolean listSingleMode = false;
	
	
	/**
	 * 是否检测输出内容为空(为空时跳转404页面)
	 */
	private boolean contentMode = false;

	private Object object = null;

	public int doStartTag()throws JspException {
		initTag();
		if (id != null || singleMode) {
			Object objContent = returnSingleObject();
			if(contentMode)
				if(null == objContent || ((Map)objContent).isEmpty()){
					HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();
					HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
					String requestPath = request.getServletPath();
					int pathDepth = StringUtil.getRepeatCharLength(requestPath, "/");
					StringBuffer buf = new StringBuffer();
					// One ../ for each slash beyond the first climbs back to the context root; if
					// getRepeatCharLength gives 3 for /a/b/page.jsp, the target is
					// ../../common/404/404.jsp.
					for(int i=0;i<pathDepth-1;i++)
						buf.append(RELATIVE_STR);
					//跳转到 common 目录下的404页面
					buf.append("common/404/404.jsp");
					response.setStatus(HttpServletResponse.SC_NOT_FOUND);
					resultHandler.resolveCustomDirectResult(buf.toString(), request, response, false,
					null);
					// mustSkip makes doEndTag return SKIP_PAGE, so nothing after the tag is
					// rendered once the 404 page has been forwarded to.
					mustSkip = true;
					return SKIP_BODY;
				}
			if (showMode) {
				try {
					pageContext.getOut().write(objContent.toString());
				} catch (IOException e) {
					throw new JspException(e);
				}
			} else
				pageContext.setAttribute(returnPutValueName(), objContent);
			// mustSkip may also have been set by a subclass through setSkipPage.
			if(mustSkip)	return SKIP_PAGE;
			else return EVAL_BODY_INCLUDE;
		} else {

			itStatusState = new IteratorStatus.StatusState();
			itStatus = new IteratorStatus(itStatusState);
			// 可能是一个容器 或 一个单独对象

			if ("selfRange".equals(returnValueRange()))
				objectList = returnObjectList();
			else if ("pageRange".equals(returnValueRange())) {
				Object tempObject = pageContext.getAttribute(returnRequestAndPageListAttName());
				// FreeMarker sequences are converted to a List; if the conversion fails,
				// objectList stays null and the tag behaves as empty.
				if(tempObject instanceof SimpleSequence)
					try {
						objectList = ((SimpleSequence)tempObject).toList();
					//当遇到此例外时,代表此属性有可能不是一个序列
					} catch (TemplateModelException e) {
						
						e.printStackTrace();
					}
				else
					objectList = (List) tempObject;
			}
			else if ("requestRange".equals(returnValueRange())){
				Object tempObject = pageContext.getRequest().getAttribute(returnRequestAndPageListAttName());
				
				if(tempObject instanceof SimpleSequence){
					try {
						objectList = ((SimpleSequence)tempObject).toList();
					//当遇到此例外时,代表此属性有可能不是一个序列
					} catch (TemplateModelException e) {
						
						e.printStackTrace();
					}
				}
				else
					objectList = (List) tempObject;
			}
			
			log.info("[IteratorTag] 传入的内容集合Size:"+((objectList==null)?0:objectList.size()));
			if(objectList == null ||(objectList != null && objectList.isEmpty())){
				if(itStatus != null)
					itStatus.setSize(0);
				// 标记其内容集合为空
				pageContext.setAttribute("sys:list:empty:"+returnPutValueName(),Boolean.TRUE);
				
				// List single mode evaluates the body exactly once for an empty list; otherwise
				// the body is skipped.
				if(listSingleMode)
					return EVAL_BODY_INCLUDE;
				else
					return 	SKIP_BODY;
			}else{
				if(itStatus != null)
					itStatus.setSize(objectList.size());
				// 标记其内容集合非空
				pageContext.setAttribute("sys:list:empty:"+returnPutValueName(),Boolean.FALSE);
				objects = objectList.iterator();
				// The first element is exposed before the first body pass, and last is already
				// true when the list has one element.
				if (objects.hasNext())
					object = objects.next();
				itStatusState.setLast(!objects.hasNext());
				pageContext.setAttribute("status", itStatus);
				if (showMode) {
					try {
						pageContext.getOut().write(object.toString());
					} catch (IOException e) {
						throw new JspException(e);
					}
				} else
					pageContext.setAttribute(returnPutValueName(), object);
				return EVAL_BODY_INCLUDE;
			}
			
		}
	}

	public int doAfterBody() throws JspException {
		if (id == null && !singleMode)
			if (objects != null && objects.hasNext()) {
				// Each further pass exposes the next element, advances the status and recomputes
				// last before asking for the body again.
				object = objects.next();
				if (showMode) {
					try {
						pageContext.getOut().write(object.toString());
					} catch (IOException e) {
						throw new JspException(e);
					}
				} else
					pageContext.setAttribute(returnPutValueName(), object);
				itStatusState.next();
				itStatusState.setLast(!objects.hasNext());
				pageContext.setAttribute("status", itStatus);
				return EVAL_BODY_AGAIN;
			}else{
				if(listSingleMode)
					return SKIP_BODY;
			}
		// Single-object mode and an exhausted iterator both end the loop here.
		return SKIP_BODY;
	}

	public int doEndTag() throws JspException {
		// Both branches clear state; only a page-skip request from content mode or setSkipPage
		// changes the return value.
		if(mustSkip){
			releaseAll();
			return SKIP_PAGE;
		}
		else{
			releaseAll();
			return EVAL_PAGE;
		}
	}

	public void release() {
		objectList = null;
		object = null;
		objects = null;
	}

	/**
	 * @param needstatus
	 *            The needstatus to set.
	 */
	public void setNeedstatus(String needstatus) {
		this.needStatus = needstatus;
	}

	/**
	 * @return Returns the id.
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            The id to set.
	 */
	public void setId(String id) {
		this.id = id;
	}

	protected void setToSingleMode() {
		this.singleMode = true;
	}
	protected void setToListSingleMode() {
		this.listSingleMode = true;
	}
	protected void setToContentMode() {
		this.contentMode = true;
	}

	protected void setToShowMode() {
		this.showMode = true;
	}
	
	protected void setSkipPage() {
		this.mustSkip = true;
	}

	/**
	 * 释放所有的内存
	 */
	public void releaseAll(){
		// Removes only the exposed element from page scope; the status attribute and the empty
		// marker stay for later tags to read.
		pageContext.removeAttribute(this.returnPutValueName(),pageContext.PAGE_SCOPE);
		id = null;
		objectList = null;
		object = null;
		objects = null;
		itStatusState = null;
		itStatus = null;
		showMode = false;
		singleMode = false;
		listSingleMode = false;
		contentMode = false;
		mustSkip = false;
	}
	protected abstract List returnObjectList();

	protected abstract String returnRequestAndPageListAttName();

	protected abstract String returnPutValueName();

	protected abstract Object returnSingleObject();

	protected abstract String returnValueRange();

	protected abstract void initTag();

}
