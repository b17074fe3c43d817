package com.bravano.vvportal.datasource.bean;

/**
 * A user tag (member, service) waiting to be sent to the server (row of send_user_tag).
 */
public class SendUserTag {
    /**
     * A tag is the whole triple; rows with the same user but another service id or type are
     * separate tags.
     */
    public int userId;
    public int serviceId;
    public int serviceType;

    public SendUserTag(int userId, int serviceId, int serviceType) {
        this.userId = userId;
        this.serviceId = serviceId;
        this.serviceType = serviceType;
    }
}
