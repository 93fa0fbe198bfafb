/*
 * Starts the app for a person to look at rather than to assert on. It launches MainActivity
 * against the local ApiServer and prints the server address, the current screen's class and every
 * visible text. It then lays the window out at 1080 x 1920 and writes it to a PNG under target.
 * The NATIVE graphics mode is needed so that drawing into the Bitmap renders real pixels.
 */
package com.tallalia.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the replacement API on 127.0.0.1 and MainActivity in Robolectric, as the app's host
 * would start it. Prints the visible screen's texts and writes a picture of it.
 * Run: mvn test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("API: " + server.baseUrl());
        launch();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + current().getClass().getSimpleName());
        printTexts(root);
        // Measuring with exact specs and then laying out gives every view a size before draw.
        // Without this, the window may be drawn at zero size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the absolute form is printed.
        File picture = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + picture);
    }

    /**
     * Walks the tree depth first. An INVISIBLE or GONE view returns before its children are
     * visited, so texts inside hidden groups are never printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
