/*
 * Styles and fills TextViews used as list labels. setCategoryLabelStyle picks a colour theme from
 * BrandManager, keyed by the category id or by the article's brand ids, and applies it through
 * ViewUtils and setTextColor. The text setters first set the text and request layout. They then
 * post a runnable that truncates the text once the view has been measured, because width and line
 * layout are only known after the layout pass.
 */
package com.zalnodex.utils.exts.view;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.zalnodex.manager.BrandManager;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.startup.StartUpModel;

public class TextViewUtils {

    public static void setCategoryLabelStyle(final TextView textView, final ArticleListModel articleListModel,
                                             boolean bg, final String categoryId) {
        String textColor = null;
        String bgColor = null;
        // The key starts as the current brand and may be replaced below by the article's brand id
        // or brand category id.
        String key = BrandManager.getInstance().getCurrentBrand();
        if (!TextUtils.isEmpty(categoryId) && TextUtils.equals(categoryId, "19007")) {
            // only the text takes a colour here: the current brand's background colour
            StartUpModel.ColorTheme colorTheme = BrandManager.getInstance().getStartUpColorTheme(key);
            if (colorTheme != null) {
                textColor = colorTheme.bgColor;
            }
        } else if (!TextUtils.isEmpty(categoryId) && TextUtils.equals(categoryId, "10009")) {
            // For 10009 the theme is looked up by the category id itself rather than by a brand,
            // and both colours are taken.
            StartUpModel.ColorTheme colorTheme = BrandManager.getInstance().getStartUpColorTheme(categoryId);
            if (colorTheme != null) {
                bgColor = colorTheme.bgColor;
                textColor = colorTheme.textColor;
            }
        } else {
            String cateId = articleListModel.getBrandId();
            String subCateId = articleListModel.getBrandCategoryId();
            // Example: with current brand A, an article of brand A with category B looks up theme
            // B. An article of brand C looks up C. Brand A with an empty category keeps A.
            if (TextUtils.equals(cateId, key) && !TextUtils.isEmpty(subCateId)) {
                key = subCateId;
            } else if (!TextUtils.equals(cateId, key)) {
                key = cateId;
            }
            StartUpModel.ColorTheme colorTheme = BrandManager.getInstance().getStartUpColorTheme(key);
            if (colorTheme != null) {
                bgColor = colorTheme.bgColor;
                textColor = colorTheme.textColor;
            }
        }
        // The background is painted only when the caller passes bg and the theme supplied a
        // colour. The text colour applies regardless of bg.
        if (bg && bgColor != null) {
            ViewUtils.setBackgroundColor(textView, bgColor);
        }
        if (textColor != null) {
            TextViewUtils.setTextColor(textView, textColor);
        }
    }

    public static void setCategoryLabelText(final TextView textView, final String text) {
        // A null view or text returns without changing anything.
        if (textView == null || text == null) {
            return;
        }

        textView.setText(text);
        textView.requestLayout();
        // Posting delays the ellipsizing until after layout, so getMeasuredWidth reflects the real
        // width. Run earlier, it could be 0.
        textView.post(new Runnable() {
            @Override
            public void run() {
                // The usable width is the measured width minus left and right padding. Text beyond
                // that width is cut with an ellipsis at the end.
                CharSequence newSpannableString = TextUtils.ellipsize(
                        text, textView.getPaint(), textView.getMeasuredWidth() - textView.getPaddingLeft() - textView.getPaddingRight(), TextUtils.TruncateAt.END);
                textView.setText(newSpannableString);
            }
        });
    }

    public static void setMultilineEllipsize(final TextView textView, String value, final int line) {
        // The value is parsed as HTML, so its markup is rendered rather than shown.
        textView.setText(Html.fromHtml(value));
        textView.requestLayout();
        textView.post(new Runnable() {
            @Override
            public void run() {
                if (textView != null && textView.getLineCount() > line) {
                    String newValue = "";
                    for (int lineIndex = 0; lineIndex < line; lineIndex++) {
                        int currentSize = lineIndex + 1;
                        if (currentSize < line) {
                            newValue += textView.getText().subSequence(textView.getLayout().getLineStart(lineIndex), textView.getLayout().getLineEnd(lineIndex));
                        } else {
                            // last visible line: take the rest up to the next line end and ellipsize it
                            newValue += TextUtils.ellipsize(
                                    textView.getText().subSequence(textView.getLayout().getLineStart(lineIndex), textView.getLayout().getLineEnd(currentSize)),
                                    textView.getPaint(), textView.getMeasuredWidth() - textView.getPaddingLeft() - textView.getPaddingRight(), TextUtils.TruncateAt.END);
                        }
                    }
                    // Concatenating into a String drops the spans from the first pass, so parsing
                    // it as HTML again keeps only its text.
                    textView.setText(Html.fromHtml(newValue));
                }
            }
        });
    }

    public static void setTextColor(final TextView textView, String color) {
        // Null or empty colours are ignored. Color.parseColor throws IllegalArgumentException for
        // a string it cannot parse.
        if (!TextUtils.isEmpty(color)) {
            textView.setTextColor(Color.parseColor(color));
        }
    }
}
