package com.bravano.vvportal.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.TestBeans;
import com.bravano.vvportal.TestServer;
import com.bravano.vvportal.activity.BookActivity;
import com.bravano.vvportal.activity.MainActivity;
import com.bravano.vvportal.activity.PDFVideoActivity;
import com.bravano.vvportal.database.access.session.DatabaseManager;
import com.bravano.vvportal.database.access.session.DatabaseSession;
import com.bravano.vvportal.database.content.ContentRepository;
import com.bravano.vvportal.database.helper.core.DbManager;
import com.bravano.vvportal.database.helper.core.SqlDatabase;
import com.bravano.vvportal.datasource.bean.ItemGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import standin.server.AppServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class RunUi {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void run() throws Exception {
        AppServer server = BookActivityTest.serveBook(folder);
        BookActivityTest.bindMediaService();
        File book = new File(folder.getRoot(), "books/3");
        Files.write(new File(book, "v.mp4").toPath(), new byte[200000]);
        ActivityController<BookActivity> reader = BookActivityTest.open(2);
        BookActivityTest.toolBar(reader).toggleMenu();
        settle();
        shot(reader.get(), "target/run-toolbar.png");
        BookActivityTest.tap(BookActivityTest.pages(reader), 0.75f);
        toggle(reader);
        ActivityController<PDFVideoActivity> video = Robolectric.buildActivity(PDFVideoActivity.class,
                shadowOf(reader.get()).getNextStartedActivity()).setup();
        settle();
        shot(video.get(), "target/run-video.png");
        SqlDatabase db = DbManager.getInstance().openDatabase();
        DatabaseSession session = DatabaseManager.getInstance().openSession();
        ItemGroup series = TestBeans.group(5, 0, 1, 2);
        ContentRepository.getInstance().saveSeries(db, series, false);
        ContentRepository.getInstance().saveBooks(db, session, new ArrayList<>(Arrays.asList(series.books.get(0), series.books.get(1))));
        ContentRepository.getInstance().addShelfItem(db, 8, 1, 1);
        ContentRepository.getInstance().addShelfItem(db, 8, 5, 2);
        DatabaseManager.getInstance().closeSession();
        DbManager.getInstance().closeDatabase();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(cn.touchv.app.R.id.tv_tab_bookshelf).performClick();
        settle();
        shot(main, "target/run-shelf.png");
        BookActivityTest.stop(server);
    }

    private static void toggle(ActivityController<BookActivity> reader) {
    }

    static void settle() throws Exception {
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    static void shot(Activity a, String file) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
