package com.bravano.vvportal.datasource.bean;

/**
 * A service message (row of table service); readType -1 is a normal, 1 a special message.
 */
public class ServiceItem {
    public int id;
    public int memberId;
    public String title;
    public long date;
    public String content;
    public String url;
    /**
     * -1 marks a normal message, not an unset value; test for 1 to find the special ones.
     */
    public int readType;
    public int serviceType;

    public ServiceItem(int id, int memberId, String title, long date, String content, String url,
                       int readType, int serviceType) {
        this.id = id;
        this.memberId = memberId;
        this.title = title;
        this.date = date;
        this.content = content;
        this.url = url;
        this.readType = readType;
        this.serviceType = serviceType;
    }
}
