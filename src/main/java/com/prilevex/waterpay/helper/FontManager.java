/*
 * Builds styled text for titles and labels and sets fonts and sizes on TextViews. Most builders
 * put an icon string in front of the text and give its first character the icon typeface, often
 * with a blue colour. The rest of the text gets a Roboto typeface through CustomTypefaceSpan. The
 * span offsets are counted by hand from the prefix each builder adds. A separate routine waits for
 * layout and then cuts a TextView's text after a given number of lines.
 */
package com.prilevex.waterpay.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.prilevex.waterpay.R;

public class FontManager {

    /**
     * FONTAWESOME is an asset path under "fonts/", while the Roboto files are loaded from "font/"
     * asset paths or from font resources.
     */
    private static final String ROOT = "fonts/", FONTAWESOME = ROOT + "fontawesome-webfont.ttf";
    /**
     * One colour span instance is shared by every builder that uses it.
     */
    private final static ForegroundColorSpan fcs = new ForegroundColorSpan(Color.rgb(13, 71, 120));

    /**
     * Each call loads a new Typeface from the given asset path.
     */
    public static Typeface getTypeface(Context context, String font) {
        return Typeface.createFromAsset(context.getAssets(), font);

    }

    /**
     * The text is the clock icon, two spaces and the title; the offsets assume the icon string is
     * one character long. With the title "9:30", the text has 7 characters: the icon at 0 to 1
     * gets the colour and icon font, and 1 to 7 (4+1+2) gets Roboto Black.
     */
    public static SpannableStringBuilder customizeRemenderTime(Context context , String itemTitle) {
        Typeface mTypefaceRobotoBlack = Typeface.createFromAsset(context.getAssets(), "font/roboto_black.ttf");
        Typeface mTypefaceFontawesome = Typeface.createFromAsset(context.getAssets(), FONTAWESOME);
        final String fullTitle = context.getString(R.string.icon_clock_o) + "  " + itemTitle ;
        final SpannableStringBuilder sb = new SpannableStringBuilder(fullTitle);
        sb.setSpan(fcs, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        sb.setSpan(new CustomTypefaceSpan("", mTypefaceFontawesome), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        sb.setSpan(new CustomTypefaceSpan("", mTypefaceRobotoBlack), 1, itemTitle.length()+1+2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return sb;
    }


    /**
     * Same layout and offsets as customizeRemenderTime, with the calendar icon in front.
     */
    public static SpannableStringBuilder customizeRemenderDate(Context context , String itemTitle) {
        Typeface mTypefaceRobotoBlack = Typeface.createFromAsset(context.getAssets(), "font/roboto_black.ttf");
        Typeface mTypefaceFontawesome = Typeface.createFromAsset(context.getAssets(), FONTAWESOME);
        final String fullTitle = context.getString(R.string.icon_calendar) + "  " + itemTitle ;
        final SpannableStringBuilder sb = new SpannableStringBuilder(fullTitle);
        sb.setSpan(fcs, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        sb.setSpan(new CustomTypefaceSpan("", mTypefaceFontawesome), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        sb.setSpan(new CustomTypefaceSpan("", mTypefaceRobotoBlack), 1, itemTitle.length()+1+2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return sb;
    }




    /**
     * No icon is added here: the first character of the login title string gets the colour and
     * icon font, and the rest gets Roboto Black. An empty title string makes setSpan throw
     * IndexOutOfBoundsException because the end offset 1 is past the text.
     */
    public static SpannableStringBuilder customizeLoginTitle(Context context) {
        final String itemTitle = context.getString(R.string.title_activity_login) ;
        Typeface mTypefaceRobotoBlack = Typeface.createFromAsset(context.getAssets(), "font/roboto_black.ttf");
        Typeface mTypefaceFontawesome = Typeface.createFromAsset(context.getAssets(), FONTAWESOME);
        final SpannableStringBuilder sb = new SpannableStringBuilder(itemTitle);
        sb.setSpan(fcs, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        sb.setSpan(new CustomTypefaceSpan("", mTypefaceFontawesome), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        sb.setSpan(new CustomTypefaceSpan("", mTypefaceRobotoBlack), 1, itemTitle.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return sb;
    }


    /**
     * Same layout as customizeRemenderTime, with the sign-out icon in front of the register title.
     */
    public static SpannableStringBuilder customizeRegisterTitle(Context context) {
        final String itemTitle = context.getString(R.string.title_activity_register) ;
        final String fullTitle = context.getString(R.string.icon_sign_out) + "  " + itemTitle ;
        Typeface mTypefaceRobotoBlack = Typeface.createFromAsset(context.getAssets(), "font/roboto_black.ttf");
        Typeface mTypefaceFontawesome = Typeface.createFromAsset(context.getAssets(), FONTAWESOME);
        final SpannableStringBuilder sb = new SpannableStringBuilder(fullTitle);
        sb.setSpan(fcs, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        sb.setSpan(new CustomTypefaceSpan("", mTypefaceFontawesome), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        sb.setSpan(new CustomTypefaceSpan("", mTypefaceRobotoBlack), 1, itemTitle.length()+1+2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return sb;
    }

    /**
     * The icon is joined to the title with no space, so the Roboto span runs from 1 to title
     * length + 1, the end of the text. A fresh, lighter blue span is used instead of the shared
     * one.
     */
    public static SpannableStringBuilder customizeItemTitle(Context context , String itemTitle) {
        ForegroundColorSpan fcs2 = new ForegroundColorSpan(Color.rgb(1, 113, 179));
        final String fullTitle = context.getString(R.string.fa_check_circle) + itemTitle ;
        Typeface mTypefaceRobotoBlack = Typeface.createFromAsset(context.getAssets(), "font/roboto_black.ttf");
        Typeface mTypefaceFontawesome = Typeface.createFromAsset(context.getAssets(), FONTAWESOME);
        final SpannableStringBuilder sb = new SpannableStringBuilder(fullTitle);
        sb.setSpan(fcs2, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        sb.setSpan(new CustomTypefaceSpan("", mTypefaceFontawesome), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        sb.setSpan(new CustomTypefaceSpan("", mTypefaceRobotoBlack), 1, itemTitle.length()+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return sb;
    }
    /**
     * The icon gets the icon font but no colour, and the title after it gets Roboto Thin from
     * assets.
     */
    public static SpannableStringBuilder customizeDuration(Context context , String itemTitle) {
        final String fullTitle = context.getString(R.string.fa_clock_o) + itemTitle;
        Typeface mTypefaceFontawesome = Typeface.createFromAsset(context.getAssets(), FONTAWESOME);
        Typeface mTypefaceRobotoThin = Typeface.createFromAsset(context.getAssets(), "font/roboto_thin.ttf");
        final SpannableStringBuilder sb2 = new SpannableStringBuilder(fullTitle);
        sb2.setSpan(new CustomTypefaceSpan("", mTypefaceFontawesome), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        sb2.setSpan(new CustomTypefaceSpan("", mTypefaceRobotoThin), 1, itemTitle.length()+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return sb2;
    }

    /**
     * Icon, one space, then the title; only the part from 1 to title length + 2 (the space and the
     * title) gets Roboto Black from font resources, and the icon keeps the view's own typeface.
     */
    public static SpannableStringBuilder customizeFullTitle(Context context , String itemTitle) {
        final String fullTitle = context.getString(R.string.fa_newspaper_o) + " " + itemTitle ;
        Typeface robotoBlack = ResourcesCompat.getFont(context,R.font.roboto_black);
        final SpannableStringBuilder sb2 = new SpannableStringBuilder(fullTitle);
        sb2.setSpan(new CustomTypefaceSpan("", robotoBlack), 1, itemTitle.length()+2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return sb2;
    }

    /**
     * The icon gets a freshly loaded icon font, and the title text gets the Typeface the caller
     * passes in.
     */
    public static SpannableStringBuilder customizeButtonConsult(Typeface mTypefaceFontawesome, Context context , String itemTitle) {
        Typeface mTypefaceFontawesome2 = Typeface.createFromAsset(context.getAssets(), FONTAWESOME);
        final String fullTitle = context.getString(R.string.fa_folder_open_o) + itemTitle;
        final SpannableStringBuilder sb2 = new SpannableStringBuilder(fullTitle);
        sb2.setSpan(new CustomTypefaceSpan("", mTypefaceFontawesome2), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        sb2.setSpan(new CustomTypefaceSpan("", mTypefaceFontawesome), 1, itemTitle.length()+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return sb2;
    }



    /**
     * Cuts the text after the given number of lines, once laid out, and appends the ellipsis text.
     */
    public static void customEllipsize(final TextView tv,final int maxLine,final String ellipsis){
        // Only the first call stores the untruncated text as the view's tag; later calls leave
        // that tag as it is.
        if(tv.getTag()==null)
            tv.setTag(tv.getText());
        ViewTreeObserver vto = tv.getViewTreeObserver();
        // Line data from getLayout and getLineCount exists only after layout, so the cut is made
        // in a global-layout callback.
        vto.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        ViewTreeObserver vto = tv.getViewTreeObserver();
                        // The listener removes itself first so that it runs once; the setText
                        // below triggers a new layout pass.
                        vto.removeGlobalOnLayoutListener(this);
                        String text;
                        // A maxLine of 0 or lower cuts at the end of the first line.
                        if(maxLine<=0){
                            int lineEndIndex = tv.getLayout().getLineEnd(0);
                            // The cut keeps the text up to the line end minus the ellipsis length,
                            // then adds a space and the ellipsis. A line end of 20 with "..."
                            // keeps 17 characters and adds " ...".
                            text = tv.getText().subSequence(0, lineEndIndex-ellipsis.length())+ " "+ellipsis;
                            tv.setText(text);
                        }else if (tv.getLineCount() >= maxLine+1) {
                            int lineEndIndex = tv.getLayout().getLineEnd(maxLine-1);
                            text = tv.getText().subSequence(0, lineEndIndex-ellipsis.length())+ " "+ellipsis;
                            tv.setText(text);
                        }
                    }
                });
    }

    /**
     * setTextSize(float) uses scaled pixels, so the title is 23sp in Roboto Black from font
     * resources.
     */
    public static void customizeTitle(Context context , TextView textView){
        Typeface robotoBlack = ResourcesCompat.getFont(context,R.font.roboto_black);
        textView.setTypeface(robotoBlack);
        textView.setTextSize(23);
    }

    /**
     * Body text: Roboto Medium at 18sp.
     */
    public static void customizeContent(Context context , TextView textView){
        Typeface robotoMedium = ResourcesCompat.getFont(context,R.font.roboto_medium);
        textView.setTypeface(robotoMedium);
        textView.setTextSize(18);

    }

    /**
     * Subtitle: Roboto Medium at 20sp, sized between content and title.
     */
    public static void customizeSubTitle(Context context , TextView textView){
        Typeface robotoMedium = ResourcesCompat.getFont(context,R.font.roboto_medium);
        textView.setTypeface(robotoMedium);
        textView.setTextSize(20);
    }

}
