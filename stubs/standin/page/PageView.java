package standin.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bravano.vvportal.reader.core.media.model.PageInfo;

import java.io.File;

/**
 * Stand-in for the PDF page renderer, which can't be had here: shows a page's image file, or, when
 * the page has none on disk, a blank page with its number drawn on it.
 */
public class PageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PageInfo page;

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        setBackgroundColor(Color.WHITE);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(48 * getResources().getDisplayMetrics().density);
    }

    public void setPage(PageInfo page) {
        this.page = page;
        Bitmap bitmap = page == null || page.image == null || !new File(page.image).isFile()
                ? null : BitmapFactory.decodeFile(page.image);
        setImageDrawable(bitmap == null ? null : new BitmapDrawable(getResources(), bitmap));
        invalidate();
    }

    public PageInfo getPage() {
        return page;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null && page != null) {
            canvas.drawText(String.valueOf(page.pageNo + 1), getWidth() / 2f, getHeight() / 2f, paint);
        }
    }
}
