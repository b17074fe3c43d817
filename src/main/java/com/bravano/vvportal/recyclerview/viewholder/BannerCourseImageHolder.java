/*
 * Shows the first item group of a channel as rows of two book covers with names, capped by the
 * channel's row limit. It posts an event when a book or the title bar's more button is tapped.
 * bind clears the container and rebuilds every row from scratch. Each row's buttons carry their
 * BookItem as tag, which onClick reads back. A channel without groups leaves the container empty.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.touchv.aBEhoH1.R;

import com.ruffian.library.widget.RImageView;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.customview.ChannelTitleBar;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.ChannelModule;
import com.bravano.vvportal.datasource.bean.ItemGroup;
import com.bravano.vvportal.event.FlaggedSectionHolder;
import com.bravano.vvportal.event.NestedCourseHolder;
import com.bravano.vvportal.image.ImageLoader;
import com.bravano.vvportal.util.BookTypeFlag;

import org.greenrobot.eventbus.EventBus;

public class BannerCourseImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final View root;

    @BindView(R.id.ctb_banner_course_img)
    ChannelTitleBar ctb;

    @BindView(R.id.container_course_img)
    ViewGroup container;

    public BannerCourseImageHolder(View root) {
        super(root);
        this.root = root;

        ButterKnife.bind(this, root);
    }

    public void bind(int position, ChannelModule channel) {
        root.setBackgroundColor(channel.backgroundColor);
        ctb.setStyle(true);
        BookTypeFlag.bindTitleBar(channel.title, channel.type, channel.kind, ctb, false);
        BookTypeFlag.bindChannelStyle(root, channel);
        // Set on every bind so the lambda posts the channel now shown, not one captured by an
        // earlier bind.
        ctb.setChannelTitleMoreClickListener(() -> EventBus.getDefault().post(new FlaggedSectionHolder(channel, true)));

        container.removeAllViews();

        if (!channel.groups.isEmpty()) {
            ItemGroup group = channel.groups.get(0);

            int size = group.books.size();

            // Each row holds two books, so rowLimit is doubled: rowLimit 3 and 7 books give
            // displaySize 6, and the more button appears because 7 > 6.
            int displaySize = Math.min(channel.rowLimit * 2, size);

            if (size > displaySize) {
                ctb.showMoreButton();
            }

            // two books per row, an odd count leaves the last row half filled
            int lineCount = (displaySize / 2) + (displaySize % 2 == 0 ? 0 : 1);

            LayoutInflater inflater = LayoutInflater.from(BaseApplication.instance);

            for (int i = 0; i < lineCount; i++) {
                int leftIndex = i * 2;
                int rightIndex = leftIndex + 1;

                // With displaySize 5, row 2 has leftIndex 4 shown and rightIndex 5 not below
                // displaySize, so the right slot stays empty.
                BookItem bookLeft = group.books.get(leftIndex);
                String leftUrl = ImageLoader.coverUrl(bookLeft);

                BookItem bookRight = null;
                String rightUrl = null;

                // Compared with displaySize rather than the full list, so books beyond the limit
                // never fill a right slot.
                if (rightIndex < displaySize) {
                    bookRight = group.books.get(rightIndex);
                    rightUrl = ImageLoader.coverUrl(bookRight);
                }

                View coverView = inflater.inflate(R.layout.layout_banner_course_img_item, container, false);

                RImageView imgLeft = coverView.findViewById(R.id.iv_banner_course_img_left);
                TextView tvLeft = coverView.findViewById(R.id.tv_banner_course_img_left_name);
                View btnLeft = coverView.findViewById(R.id.btn_banner_course_img_left);

                RImageView imgRight = coverView.findViewById(R.id.iv_banner_course_img_right);
                TextView tvRight = coverView.findViewById(R.id.tv_banner_course_img_right_name);
                View btnRight = coverView.findViewById(R.id.btn_banner_course_img_right);

                btnLeft.setOnClickListener(this);
                // The tag goes on the button, not the image, because onClick reads the tag of the
                // tapped view and only the buttons have this holder as listener.
                btnLeft.setTag(bookLeft);
                // The placeholder shows until the loader replaces it with the cover.
                imgLeft.setImageResource(BaseApplication.instance.config.placeholderRes);
                ImageLoader.loadImage(imgLeft, imgLeft, leftUrl);
                tvLeft.setText(bookLeft.bookName);

                if (bookRight != null) {
                    imgRight.setVisibility(View.VISIBLE);
                    tvRight.setVisibility(View.VISIBLE);
                    btnRight.setVisibility(View.VISIBLE);

                    btnRight.setOnClickListener(this);
                    btnRight.setTag(bookRight);
                    imgRight.setImageResource(BaseApplication.instance.config.placeholderRes);
                    ImageLoader.loadImage(imgRight, imgRight, rightUrl);
                    tvRight.setText(bookRight.bookName);
                } else {
                    // INVISIBLE keeps the empty right slot's space, unlike GONE.
                    imgRight.setVisibility(View.INVISIBLE);
                    tvRight.setVisibility(View.INVISIBLE);
                    btnRight.setVisibility(View.INVISIBLE);
                }

                container.addView(coverView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the buttons are registered, and each carries a BookItem tag, so the cast holds.
        BookItem bookItem = (BookItem) v.getTag();
        EventBus.getDefault().post(new NestedCourseHolder(bookItem));
    }
}
