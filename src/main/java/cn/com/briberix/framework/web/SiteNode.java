/*
 * Read-only description of one site: its id, main, mobile and pad URLs and index URIs, root,
 * template location and charset, use state, host flag and member login URI.
 */
package cn.com.briberix.framework.web;

public interface SiteNode {
    public Long getSiteId();

    public String getSiteUrl();

    public String getHostMainUrl();

    public String getMobSiteUrl();

    public String getPadSiteUrl();

    public String getSiteRoot();

    public String getSiteIndexUri();

    public String getMobSiteIndexUri();

    public String getPadSiteIndexUri();

    public String getSiteTemplateUrl();

    public String getTemplateCharset();

    public Integer getUseState();

    public boolean isNotHost();

    public String getMemberLoginUri();
}
