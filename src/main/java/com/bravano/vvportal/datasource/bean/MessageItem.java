package com.bravano.vvportal.datasource.bean;

/**
 * A message in the member's inbox (row of table message), with the book or series it points at.
 */
public class MessageItem {
    public int id;
    public String content;
    public String title;
    public long time;
    /** 1 book, 2 series. */
    public int accessoryType;
    /** Id of the attached book or series, as text. */
    public String accessoryContent;
    public String accessory;
    /** The attached book or series, or null. */
    public BaseItem target;
    /** 1 unread, 2 read. */
    public int readStatus;
    public int memberId;
    public int memberType;
    /** Period goods attached to the message, or null. */
    public DownloadProgress goods;

    /**
     * Nothing here checks that target agrees with accessoryType: a BookItem for 1, an ItemGroup
     * for 2.
     */
    public MessageItem(int id, String content, String title, long time, int accessoryType,
                       String accessoryContent, String accessory, BaseItem target, int readStatus,
                       int memberId, int memberType, DownloadProgress goods) {
        this.id = id;
        this.content = content;
        this.title = title;
        this.time = time;
        this.accessoryType = accessoryType;
        this.accessoryContent = accessoryContent;
        this.accessory = accessory;
        this.target = target;
        this.readStatus = readStatus;
        this.memberId = memberId;
        this.memberType = memberType;
        this.goods = goods;
    }
}
