/*
 * Runs one end-to-end start-up. Images written into a temporary folder are served by an AppServer
 * whose URL becomes the app's base URL, and channel and book rows are written to the database
 * before MainActivity is set up. The outcome is read back as the visible texts and as a PNG drawn
 * from the decor view.
 */
package com.bravano.vvportal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravano.vvportal.activity.MainActivity;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.ItemGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import standin.server.AppServer;

/**
 * The app's start under Robolectric (README): starts the server stand-in over a folder of the
 * covers its home shows, stores one home channel of each row kind, launches MainActivity, lets it
 * settle, prints the texts on screen and writes target/screen.png. Not a test; run it with
 * -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        File folder = Files.createTempDirectory("server").toFile();
        AppServer server = TestServer.start(folder);
        // Stores four channels, one for each show type 4, 2, 3 and 1, with row limits 2, 2, 1 and
        // 3. Channel 2 holds group 20 of series type 1 with book 4 and group 21 of type 0 with
        // book 5, and the others hold one type-0 group each.
        TestBeans.storeHome(
                TestBeans.homeChannel(1, 4, 2, withCovers(folder, TestBeans.group(10, 0, 1, 2, 3))),
                TestBeans.homeChannel(2, 2, 2, withCovers(folder, TestBeans.group(20, 1, 4)),
                        withCovers(folder, TestBeans.group(21, 0, 5))),
                TestBeans.homeChannel(3, 3, 1, withCovers(folder, TestBeans.group(30, 0, 6, 7, 8))),
                TestBeans.homeChannel(4, 1, 3, withCovers(folder, TestBeans.group(40, 0, 9, 10))));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Idles the main looper in 20 ms steps for at least two seconds, so posted work and
        // results from background threads run before the screen is read.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Bitmap.createBitmap throws if the decor view has not been laid out to a non-zero size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if no target
        // folder exists there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }

    /** Gives the group's books covers, and the group its channel cover, as image files of the folder. */
    private static ItemGroup withCovers(File folder, ItemGroup group) throws Exception {
        // The name c<group id>.png matches the cover names that homeChannel lists for the group.
        image(folder, "c" + group.id + ".png", new Color(0x5C6BC0));
        for (BookItem book : group.books) {
            book.cover = "cover" + book.id + ".png";
            // The hue comes from the id, so book 5 gets hue 0.5. HSBtoRGB uses only the fraction,
            // so book 10's hue of 1.0 gives the same colour as hue 0.
            image(folder, book.cover, new Color(Color.HSBtoRGB(book.id / 10f, 0.6f, 0.8f)));
        }
        return group;
    }

    private static void image(File folder, String name, Color color) throws Exception {
        BufferedImage image = new BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 90, 120);
        g.dispose();
        ImageIO.write(image, "png", new File(folder, name));
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
