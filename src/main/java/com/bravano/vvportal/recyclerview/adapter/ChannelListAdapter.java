/*
 * Serves one of three row sources chosen at construction: category beans when isChannelList is
 * set, otherwise micro-library items or recommended item groups depending on isMicroMode. In
 * channel mode the view type comes from the app config, selecting an image or list category
 * holder, and an empty list yields one placeholder row. The other modes always build
 * NormalBannerHolder rows that get a title plus either a group or an item. Lists are kept as
 * given, with null replaced by an empty list for the one the mode uses.
 */
package com.bravano.vvportal.recyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.aBEhoH1.R;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.datasource.bean.CategoryBean;
import com.bravano.vvportal.datasource.bean.ChannelModule;
import com.bravano.vvportal.datasource.bean.ItemGroup;
import com.bravano.vvportal.microlib.model.MicroLibItem;
import com.bravano.vvportal.loader.BookCoverLoader;
import com.bravano.vvportal.recyclerview.viewholder.CategoryImgHolder;
import com.bravano.vvportal.recyclerview.viewholder.CategoryListHolder;
import com.bravano.vvportal.recyclerview.viewholder.EmptyHolder;
import com.bravano.vvportal.recyclerview.viewholder.NormalBannerHolder;
import com.bravano.vvportal.callback.BookCallback;
import com.bravano.vvportal.callback.CategoryCallback;
import com.bravano.vvportal.callback.ChannelCallback;

import java.util.ArrayList;

public class ChannelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Passed unchanged to each holder at bind time.
     */
    private ChannelModule pageInfo;
    private ArrayList<MicroLibItem> microItems;
    private final LayoutInflater inflater;
    private ArrayList<ItemGroup> recommendItems;
    private ArrayList<String> titles;
    private final BookCoverLoader coverLoader;
    private final boolean showCover;
    private final boolean isChannelList;
    private final ChannelCallback channelCallback;
    private final CategoryCallback categoryCallback;
    private ArrayList<CategoryBean> channelItems;
    private final boolean isMicroMode;
    private final BookCallback callback;
    /**
     * Forwarded to every NormalBannerHolder at creation.
     */
    private int maxCount;

    public ChannelListAdapter(Context context, ChannelModule pageInfo, ArrayList<ItemGroup> recommendItems,
                              ArrayList<String> titles, ArrayList<CategoryBean> channelItems, ArrayList<MicroLibItem> microItems,
                              boolean isMicroMode, BookCallback callback,
                              CategoryCallback categoryCallback, ChannelCallback channelCallback,
                              boolean showCover, boolean isChannelList, BookCoverLoader coverLoader, int maxCount) {
        this.maxCount = maxCount;
        this.pageInfo = pageInfo;
        this.coverLoader = coverLoader;
        this.callback = callback;
        this.categoryCallback = categoryCallback;
        this.channelCallback = channelCallback;
        this.showCover = showCover;
        this.isChannelList = isChannelList;
        inflater = LayoutInflater.from(context);
        this.isMicroMode = isMicroMode;
        // Only the list this mode reads is filled; the others stay null, which the count and bind
        // code check for.
        if (isChannelList) {
            if (channelItems == null) {
                this.channelItems = new ArrayList<>();
            } else {
                this.channelItems = channelItems;
            }
        } else {
            if (isMicroMode) {
                if (microItems == null) {
                    this.microItems = new ArrayList<>();
                } else {
                    this.microItems = microItems;
                }
            } else {
                if (recommendItems == null) {
                    this.recommendItems = new ArrayList<>();
                } else {
                    this.recommendItems = recommendItems;
                }
            }
            // Titles are set only outside channel mode; channel rows never read them.
            if (titles == null) {
                this.titles = new ArrayList<>();
            } else {
                this.titles = titles;
            }
        }
    }

    @Override
    public int getItemCount() {
        if (isChannelList) {
            // An empty channel list gives one row, the empty placeholder (type -1). Elsewhere the
            // null checks keep the count at zero for any list left unset by the current mode.
            return channelItems != null && !channelItems.isEmpty() ? channelItems.size() : 1;
        } else {
            if (isMicroMode) {
                return microItems != null ? microItems.size() : 0;
            }
            return recommendItems != null ? recommendItems.size() : 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with config type 2 and five categories, all five rows use the image holder;
        // with no categories the single row gets -1.
        if (isChannelList && channelItems != null && !channelItems.isEmpty()) {
            return BaseApplication.instance.config.channelListViewType;
        }
        // Outside channel mode -1 is returned too, but onCreateViewHolder ignores it and always
        // builds a banner holder.
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NormalBannerHolder) {
            // Only one of item and group is set, depending on the mode; the holder receives the
            // other as null.
            MicroLibItem item = null;
            String title = null;
            ItemGroup group = null;
            if (isMicroMode) {
                // A titles list shorter than the item list leaves the missing titles null.
                if (microItems == null || titles == null) {
                    return;
                }
                item = microItems.get(position);
                title = position < titles.size() ? titles.get(position) : null;
            } else {
                if (recommendItems == null || titles == null) {
                    return;
                }
                group = recommendItems.get(position);
                // Example: three groups and two titles give the third row a null title.
                title = position < titles.size() ? titles.get(position) : null;
            }
            ((NormalBannerHolder) holder).bind(position, pageInfo, group, title, item);
        } else if (holder instanceof CategoryImgHolder) {
            // These holders only exist in channel mode, where channelItems was set in the
            // constructor.
            if (channelItems != null) {
                CategoryBean categoryBean = channelItems.get(position);
                ((CategoryImgHolder) holder).bind(position, categoryBean, pageInfo);
            }
        } else if (holder instanceof CategoryListHolder) {
            if (channelItems != null) {
                CategoryBean bean = channelItems.get(position);
                ((CategoryListHolder) holder).bind(bean, pageInfo);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       RecyclerView.ViewHolder holder;
        if (isChannelList) {
            // A config type other than 1 or 2 falls through to the empty holder, so rows show the
            // placeholder even when categories exist, and bind leaves them untouched.
            if (viewType == 2) {
                View view = inflater.inflate(R.layout.holder_category_img, parent, false);
                holder = new CategoryImgHolder(view, coverLoader, categoryCallback);
            } else if (viewType == 1) {
                View view = inflater.inflate(R.layout.holder_category_list, parent, false);
                holder = new CategoryListHolder(view, inflater, channelCallback);
            } else {
                // This holder only shows the no-channel layout; onBindViewHolder has no branch for
                // it.
                View view = inflater.inflate(R.layout.holder_channel_none, parent, false);
                holder = new EmptyHolder(view);
            }
        } else {
            View view = inflater.inflate(R.layout.item_normal_banner, parent, false);
            // Banner rows ignore viewType and share one layout in both micro and recommend modes.
            holder = new NormalBannerHolder(view, showCover, callback, coverLoader, maxCount, isMicroMode);
        }
        return holder;
    }
}
