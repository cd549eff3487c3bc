/*
 * Checks the app's helper classes on real Android views inside a Robolectric activity. Native
 * graphics mode makes drawing produce real pixels. DividerItemDecoration is judged by the gap it
 * adds between rows and by where it paints. FontManager is judged by the text and span extent of
 * its styled titles, its text sizes and its two-line ellipsizing. CloudinaryHelper is judged by
 * the MediaManager it sets up.
 */
package com.prilevex.waterpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloudinary.android.MediaManager;
import com.prilevex.waterpay.helper.CloudinaryHelper;
import com.prilevex.waterpay.helper.CustomTypefaceSpan;
import com.prilevex.waterpay.helper.DividerItemDecoration;
import com.prilevex.waterpay.helper.FontManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.LinkedHashMap;
import java.util.Map;

/** The helpers the app offers its callers, on a real RecyclerView, TextView and context. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpersTest {

    /**
     * JUnit makes a new instance for each test, so each test gets a freshly set-up Activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Builds a 200 by 200 list of three 50 by 50 blank items. VERTICAL_LIST maps to a vertical
     * layout, and any other value maps to horizontal. Calling measure and layout directly places
     * the children without attaching the list to a window.
     */
    private RecyclerView list(int orientation) {
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity, orientation == DividerItemDecoration.VERTICAL_LIST
                ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false));
        rv.addItemDecoration(new DividerItemDecoration(activity, orientation));
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View v = new View(parent.getContext());
                v.setLayoutParams(new RecyclerView.LayoutParams(50, 50));
                return new RecyclerView.ViewHolder(v) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }

            @Override
            public int getItemCount() {
                // With three items, child 1 has exactly one divider before it.
                return 3;
            }
        });
        rv.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 200, 200);
        return rv;
    }

    @Test
    public void dividerReservesItsSpaceAndDrawsThere() {
        TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        // The theme's listDivider size is the thickness the decoration is expected to reserve.
        int height = a.getDrawable(0).getIntrinsicHeight();
        int width = a.getDrawable(0).getIntrinsicWidth();
        a.recycle();
        assertTrue(height > 0);

        RecyclerView vertical = list(DividerItemDecoration.VERTICAL_LIST);
        // Child 1 starts after the 50-pixel first item plus one divider; with a 2-pixel divider
        // its top would be 52.
        assertEquals(50 + height, vertical.getChildAt(1).getTop());
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        vertical.draw(new Canvas(bitmap));
        // >>> 24 takes the alpha byte. The pixel just below the first item, where the divider
        // lies, is painted, while y = 25 inside the blank item stays fully transparent.
        assertNotEquals(0, bitmap.getPixel(100, 50) >>> 24);
        assertEquals(0, bitmap.getPixel(100, 25) >>> 24);

        RecyclerView horizontal = list(DividerItemDecoration.HORIZONTAL_LIST);
        // Horizontally, the divider's intrinsic width is used as the gap instead.
        assertEquals(50 + width, horizontal.getChildAt(1).getLeft());
    }

    @Test
    public void fontManagerTitlesAreStyledToTheirEnd() {
        Context c = activity;
        String t = "Water supply";
        Typeface bold = Typeface.DEFAULT_BOLD;
        Map<String, SpannableStringBuilder> titles = new LinkedHashMap<>();
        // Each key is the exact text the helper must return: its symbol prefix, any spacing, then
        // the given title.
        titles.put("\u25F7  " + t, FontManager.customizeRemenderTime(c, t));
        titles.put("\u25A6  " + t, FontManager.customizeRemenderDate(c, t));
        titles.put("Sign in", FontManager.customizeLoginTitle(c));
        titles.put("\u279C  Create an account", FontManager.customizeRegisterTitle(c));
        titles.put("\u2714" + t, FontManager.customizeItemTitle(c, t));
        titles.put("\u25F7" + t, FontManager.customizeDuration(c, t));
        titles.put("\u25A4 " + t, FontManager.customizeFullTitle(c, t));
        titles.put("\u274F" + t, FontManager.customizeButtonConsult(bold, c, t));
        for (Map.Entry<String, SpannableStringBuilder> e : titles.entrySet()) {
            SpannableStringBuilder sb = e.getValue();
            assertEquals(e.getKey(), sb.toString());
            int end = 0;
            // The furthest end of any CustomTypefaceSpan must reach the last character; with no
            // spans at all, end stays 0 and the check fails.
            for (CustomTypefaceSpan span : sb.getSpans(0, sb.length(), CustomTypefaceSpan.class)) {
                end = Math.max(end, sb.getSpanEnd(span));
            }
            assertEquals(e.getKey(), sb.length(), end);
        }
    }

    @Test
    public void textStylesAndEllipsize() {
        TextView tv = new TextView(activity);
        FontManager.customizeTitle(activity, tv);
        // getTextSize returns pixels, so these are the sizes each style applies.
        assertEquals(23f, tv.getTextSize(), 0.01f);
        FontManager.customizeSubTitle(activity, tv);
        assertEquals(20f, tv.getTextSize(), 0.01f);
        FontManager.customizeContent(activity, tv);
        assertEquals(18f, tv.getTextSize(), 0.01f);
        assertNotNull(tv.getTypeface());

        // Four repeats in a 300-pixel-wide view give more than two lines, so there is something to
        // cut.
        String text = "Metered drinking water for every household of the district, billed monthly. ".repeat(4);
        tv.setText(text);
        FrameLayout root = new FrameLayout(activity);
        root.addView(tv, new FrameLayout.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        // The character offset where the second line ends.
        int twoLines = tv.getLayout().getLineEnd(1);
        assertTrue(tv.getLineCount() > 2);
        FontManager.customEllipsize(tv, 2, "...");
        tv.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        // Three characters are dropped to make room, then " ..." is added; if the second line
        // ended at offset 90, the result is the first 87 characters plus " ...".
        assertEquals(text.substring(0, twoLines - 3) + " ...", tv.getText().toString());
    }

    @Test
    public void configCloudinaryInitialisesMediaManager() {
        // configCloudinary sets up MediaManager for the whole application, so MediaManager.get()
        // returns an instance afterwards.
        new CloudinaryHelper().configCloudinary(RuntimeEnvironment.getApplication());
        assertNotNull(MediaManager.get());
        assertEquals("YOUR_CLOUD_NAME", MediaManager.get().getCloudinary().config.cloudName);
    }
}
