/*
 * Null-object SiteNode whose getters return null, false from isNotHost and -1 as the site id, so
 * code can hold a node when there is no real site.
 */
package cn.com.briberix.framework.web;

public class EmptySiteNode implements SiteNode {

	public String getMemberLoginUri() {
		return null;
	}

	public String getSiteIndexUri() {
		return null;
	}

	public String getSiteRoot() {
		return null;
	}

	public String getSiteTemplateUrl() {
		return null;
	}

	public String getSiteUrl() {
		return null;
	}

	public String getTemplateCharset() {
		return null;
	}

	public Integer getUseState() {
		return null;
	}

	public boolean isNotHost() {
		return false;
	}

	public Long getSiteId() {
		// The -1 is boxed to a Long, so callers can test for it instead of null.
		return -1L;
	}

	@Override
	public String getMobSiteIndexUri() {
		return null;
	}

	@Override
	public String getPadSiteIndexUri() {
		return null;
	}

	@Override
	public String getMobSiteUrl() {
		return null;
	}

	@Override
	public String getPadSiteUrl() {
		return null;
	}

	@Override
	public String getHostMainUrl() {
		return null;
	}

}
