/*
 * Holds one channel of a page: its display settings, the series and categories it shows,
 * micro-library items and cover media. The constructor copies each parameter into the field of the
 * same name. kind, sourceHost and sourcePath are not among its parameters and stay 0 or null until
 * assigned. isWebChannel and isBrowse classify the channel by its type alone.
 */
package com.bravano.vvportal.datasource.bean;

import com.bravano.vvportal.microlib.model.MicroLibItem;
import com.bravano.vvportal.microlib.model.MicroLibSettingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel of a page (row of table channel) with its series, categories and covers.
 */
public class ChannelModule {
    public int id;
    public int companyId;
    public String companyIdentifier;
    public String appIdentifier;
    public int type;
    /** Channel name shown in its title bar. */
    public String title;
    public int showType;
    public int showInClient;
    public int order;
    /** Comma list of series ids. */
    public String seriesIds;
    public String identifier;
    /** Rows shown per page (channel_page_line_count). */
    public int rowLimit;
    /**
     * Split values are kept separately for phone, pad and pad in landscape, for both the top split
     * and the inside split; the constructor stores all six as passed.
     */
    public int topSplitPhone;
    public int topSplitPad;
    public int topSplitPadLand;
    public int insideSplitPhone;
    public int insideSplitPad;
    public int insideSplitPadLand;
    public String secondName;
    public int viewCount;
    public int viewCountStatus;
    public int showStyle;
    public List<ItemGroup> groups;
    public List<CategoryBean> categoryList;
    public int inPage;
    public int topSplit;
    public int modelPc;
    public int modelPhone;
    public int colorPhone;
    public String logoPhone;
    public ArrayList<MicroLibItem> microLibItems;
    public ArrayList<MicroLibSettingItem> microLibSettingItems;
    public int appId;
    public int location;
    /** Cover image names, one per group. */
    public List<String> covers;
    public ArrayList<String> titles;
    public int picturePosition;
    public int orgId;
    public String bgImg;
    public String logo;
    public int viewStyle;
    /** Channel background colour, also the placeholder colour of its images. */
    public int backgroundColor;
    public int coverRadius;
    public int slideStyle;
    /**
     * Stored by reference like covers; nothing here checks that the two lists have the same
     * length.
     */
    public List<String> coverVideos;

    /**
     * Not set by the constructor, so it stays 0 until assigned.
     */
    public int kind;
    /** Image server host and root path of the cover images. */
    public String sourceHost;
    public String sourcePath;

    public ChannelModule(int id, int companyId, String companyIdentifier, String appIdentifier, int type,
                         String title, int showType, int showInClient, int order, String seriesIds,
                         String identifier, int rowLimit, int topSplitPhone, int topSplitPad,
                         int topSplitPadLand, int insideSplitPhone, int insideSplitPad,
                         int insideSplitPadLand, String secondName, int viewCount, int viewCountStatus,
                         int showStyle, List<ItemGroup> groups, List<CategoryBean> categoryList, int inPage,
                         int topSplit, int modelPc, int modelPhone, int colorPhone, String logoPhone,
                         ArrayList<MicroLibItem> microLibItems, ArrayList<MicroLibSettingItem> microLibSettingItems,
                         int appId, int location, ArrayList<String> covers, ArrayList<String> titles,
                         int picturePosition, int orgId, String bgImg, String logo, int viewStyle,
                         int backgroundColor, int coverRadius, int slideStyle, ArrayList<String> coverVideos) {
        this.id = id;
        this.companyId = companyId;
        this.companyIdentifier = companyIdentifier;
        this.appIdentifier = appIdentifier;
        this.type = type;
        this.title = title;
        this.showType = showType;
        this.showInClient = showInClient;
        this.order = order;
        this.seriesIds = seriesIds;
        this.identifier = identifier;
        this.rowLimit = rowLimit;
        this.topSplitPhone = topSplitPhone;
        this.topSplitPad = topSplitPad;
        this.topSplitPadLand = topSplitPadLand;
        this.insideSplitPhone = insideSplitPhone;
        this.insideSplitPad = insideSplitPad;
        this.insideSplitPadLand = insideSplitPadLand;
        this.secondName = secondName;
        this.viewCount = viewCount;
        this.viewCountStatus = viewCountStatus;
        this.showStyle = showStyle;
        this.groups = groups;
        this.categoryList = categoryList;
        this.inPage = inPage;
        this.topSplit = topSplit;
        this.modelPc = modelPc;
        this.modelPhone = modelPhone;
        this.colorPhone = colorPhone;
        this.logoPhone = logoPhone;
        this.microLibItems = microLibItems;
        this.microLibSettingItems = microLibSettingItems;
        this.appId = appId;
        this.location = location;
        this.covers = covers;
        this.titles = titles;
        this.picturePosition = picturePosition;
        this.orgId = orgId;
        this.bgImg = bgImg;
        this.logo = logo;
        this.viewStyle = viewStyle;
        this.backgroundColor = backgroundColor;
        this.coverRadius = coverRadius;
        this.slideStyle = slideStyle;
        this.coverVideos = coverVideos;
    }

    /** Web channels (types 36 and 37) hold web items rather than books. */
    public boolean isWebChannel() {
        // Tests type alone, so for example type 36 gives true and type 38 gives false.
        return type == 36 || type == 37;
    }

    /** Browse channels (types 1 to 3) list series without their books. */
    public boolean isBrowse() {
        // Types 1 to 3 do not overlap with 36 and 37, so no channel is both a browse channel and a
        // web channel, and most other types are neither.
        return type == 1 || type == 2 || type == 3;
    }
}
