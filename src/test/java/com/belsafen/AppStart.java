package com.belsafen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host: MainApplication, then the launcher MainActivity against the running server stand-in.
 * Prints what the first screen shows and saves a screenshot to target/start.png.
 * Run: bash stubs/server/with-server.sh mvn -B test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class AppStart extends HostTest {

    @Test
    public void start() throws Exception {
        imagesFromTheServerStandIn();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = main.getWindow().getDecorView();
        waitFor("the home page", () -> visibleTexts(screen).contains("全部书籍"));
        // the server's images in place of the placeholders: the banner, the hot carousel's and the book rows' covers
        ViewGroup banner = (ViewGroup) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        waitFor("the images", () -> ((ImageView) banner.getChildAt(0)).getDrawable() != null
                && !(((ImageView) main.findViewById(R.id.iv_thumbnail)).getDrawable() instanceof BitmapDrawable)
                && !(((ImageView) main.findViewById(R.id.list_img)).getDrawable() instanceof BitmapDrawable));
        System.out.println("The first screen shows: " + visibleTexts(screen));
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot)); // the first drawing starts the images' cross-fade from the placeholders
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.draw(new Canvas(shot));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
