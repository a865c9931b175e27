/*
 * Holds one notification's title, message, date, banner, type, banner flag, action and external
 * URLs, read state and id. The longer constructor sets all ten values; the shorter one sets the
 * first eight and leaves hasReadNotification and id null. Read state can only be set through the
 * constructor, since it has no setter.
 */
package com.example.shirs.coop.Model;

public class NotificationContact {
    private String notititle;
    private String notimsg;
    private String notidate;
    private String notibanner;
    private String notificationtype;
    private boolean isbannernotify;
    private String actionURL;
    private String externalURL;

    /**
     * A Boolean object rather than boolean, so objects built with the shorter constructor report
     * null, not false.
     */
    private Boolean hasReadNotification;
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActionURL() {
        return actionURL;
    }

    public void setActionURL(String actionURL) {
        this.actionURL = actionURL;
    }

    public String getExternalURL() {
        return externalURL;
    }

    public void setExternalURL(String externalURL) {
        this.externalURL = externalURL;
    }

    /**
     * Same order as the shorter constructor with hasReadNotification and id appended; several
     * adjacent String parameters mean swapped arguments still compile.
     */
    public NotificationContact(String notititle, String notimsg, String notidate, String notibanner, String notificationtype, boolean isbannernotify, String actionURL, String externalURL, Boolean hasReadNotification,String id) {
        this.notititle = notititle;
        this.notimsg = notimsg;
        this.notidate = notidate;
        this.notibanner = notibanner;
        this.notificationtype = notificationtype;
        this.isbannernotify = isbannernotify;
        this.actionURL = actionURL;
        this.externalURL = externalURL;
        this.hasReadNotification = hasReadNotification;
        this.id = id;
    }

    /**
     * id and hasReadNotification stay null here, so getId and getHasReadNotification return null.
     */
    public NotificationContact(String notititle, String notimsg, String notidate, String notibanner, String notificationtype, boolean isbannernotify, String actionURL, String externalURL) {
        this.notititle = notititle;
        this.notimsg = notimsg;
        this.notidate = notidate;
        this.notibanner = notibanner;
        this.notificationtype = notificationtype;
        this.isbannernotify = isbannernotify;
        this.actionURL = actionURL;
        this.externalURL = externalURL;
    }

    /**
     * Testing this value directly in an if throws NullPointerException when it is null.
     */
    public Boolean getHasReadNotification() {
        return hasReadNotification;
    }

    public String getNotificationtype() {
        return notificationtype;
    }

    public void setNotificationtype(String notificationtype) {
        this.notificationtype = notificationtype;
    }

    /**
     * Reads the primitive flag, which both constructors set, so it is never null.
     */
    public boolean isIsbannernotify() {
        return isbannernotify;
    }

    public void setIsbannernotify(boolean isbannernotify) {
        this.isbannernotify = isbannernotify;
    }

    public String getNotititle() {
        return notititle;
    }

    public void setNotititle(String notititle) {
        this.notititle = notititle;
    }

    public String getNotimsg() {
        return notimsg;
    }

    public void setNotimsg(String notimsg) {
        this.notimsg = notimsg;
    }

    public String getNotidate() {
        return notidate;
    }

    public void setNotidate(String notidate) {
        this.notidate = notidate;
    }

    public String getNotibanner() {
        return notibanner;
    }

    public void setNotibanner(String notibanner) {
        this.notibanner = notibanner;
    }
}
