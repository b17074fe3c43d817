/*
 * Serves a temporary folder holding a 4×3 PNG through TestServer and loads two URLs into
 * ImageViews: one for that file and one for a file that does not exist. The test waits until the
 * server has finished both requests. The first view must then show a bitmap, and the second must
 * still hold the placeholder that was set before loading.
 */
package com.bravano.vvportal.image;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bravano.vvportal.TestServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import standin.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void servedImageBecomesTheBitmapAndMissingOneKeepsThePlaceholder() throws Exception {
        // The folders images/k1 match the path segments passed to buildImageUrl.
        File images = folder.newFolder("images", "k1");
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", new File(images, "a.png"));
        server = TestServer.start(folder.getRoot());
        // The counter is taken before any request is made, so it sees both loads.
        AtomicInteger finished = TestServer.countFinishedRequests();
        ImageView found = new ImageView(RuntimeEnvironment.getApplication());
        ImageView missing = new ImageView(RuntimeEnvironment.getApplication());
        Drawable placeholder = new ColorDrawable(0xFF888888);
        missing.setImageDrawable(placeholder);

        ImageLoader.loadImage(found, found, ImageLoader.buildImageUrl(null, "images", "k1", "a.png"));
        ImageLoader.loadImage(missing, missing, ImageLoader.buildImageUrl(null, "images", "k1", "b.png"));

        // Waits on the server's count of finished requests, not on the views, before the drawables
        // are checked.
        assertTrue(TestServer.await(() -> finished.get() == 2));
        assertTrue(found.getDrawable() instanceof BitmapDrawable);
        // A failed load leaves the view's existing drawable in place rather than replacing it.
        assertSame(placeholder, missing.getDrawable());
    }
}
