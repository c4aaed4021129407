package com.caldaza.model;

/**
 * A page URL for the SDK's web views.
 */
public class MUrl {
    private String url;
    /**
     * Only carried here. This class neither reads nor changes the URL because of it.
     */
    private boolean isEncrypted;

    public MUrl(String url, boolean isEncrypted) {
        this.url = url;
        this.isEncrypted = isEncrypted;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEncrypted() {
        return isEncrypted;
    }
}
