/*
 * Turns a clipboard item that holds text into a UniversalClipItem, with HTML taking priority over
 * plain text. An item with HTML becomes HTML-only or text-plus-HTML, depending on whether plain
 * text can also be coerced from it. A SpannableString that carries spans is also turned into HTML.
 * When neither form is present the item goes to next, and null is returned if there is no next
 * parser.
 */
package com.xiaomi.dist.universalclipboardservice.data;

import android.content.ClipData;
import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.xiaomi.dist.universalclipboardservice.utils.Logger;

/**
 * 剪贴板ClipData 文本解析处理器
 */
public class ClipItemTextParser extends ClipItemParser {
    public static final String TAG = "ClipItemTextParser";
    @NonNull
    private Context mContext;

    public ClipItemTextParser(@NonNull Context context) {
        mContext = context;
    }

    /**
     * 将ClipData.Item 转换为UniversalClipItem(文本)
     *
     * @param item ClipData.Item
     * @return 文本类型的UniversalClipItem
     */
    @Override
    public UniversalClipItem processParser(@NonNull ClipData.Item item) {
        // html 优先
        if (!TextUtils.isEmpty(item.getHtmlText())) {
            String htmlText = item.coerceToHtmlText(mContext);
            String text = null;
            // Plain text is coerced from the same item. When it comes back empty the result
            // carries HTML only; otherwise it carries both forms.
            CharSequence extraText = item.coerceToText(mContext);
            if (extraText != null) {
                text = extraText.toString();
            }
            if (TextUtils.isEmpty(text)) {
                UniversalClipItem universalClipItem = new UniversalClipItem("text/universal-html");
                universalClipItem.setHtml(htmlText);
                return universalClipItem;
            } else {
                UniversalClipItem universalClipItem =
                        new UniversalClipItem("text/universal-both-text-html");
                universalClipItem.setHtml(htmlText);
                universalClipItem.setText(text);
                return universalClipItem;
            }
        } else if (!TextUtils.isEmpty(item.getText())) {
            CharSequence charSequence = item.getText();
            // Only a SpannableString is checked for spans; any other CharSequence, such as a
            // String, goes out as plain text in the else branch below.
            if (charSequence instanceof SpannableString) {
                SpannableString spannableString = (SpannableString) charSequence;
                // Any span of any type triggers the HTML form, which Html.toHtml with option 0
                // builds, and the plain string is kept alongside it. Example: bold text yields
                // both fields, while a SpannableString without spans stays text/universal.
                if (spannableString.getSpans(0, spannableString.length(), Object.class).length > 0) {
                    try {
                        String htmlText = Html.toHtml(spannableString, 0);
                        String text = charSequence.toString();
                        UniversalClipItem universalClipItem =
                                new UniversalClipItem("text/universal-both-text-html");
                        universalClipItem.setHtml(htmlText);
                        universalClipItem.setText(text);
                        return universalClipItem;
                    } catch (Exception e) {
                        UniversalClipItem universalClipItem = new UniversalClipItem("text/universal");
                        universalClipItem.setText(charSequence.toString());
                        return universalClipItem;
                    }
                } else {
                    UniversalClipItem universalClipItem = new UniversalClipItem("text/universal");
                    universalClipItem.setText(charSequence.toString());
                    return universalClipItem;
                }
            } else {
                String text = charSequence.toString();
                UniversalClipItem universalClipItem = new UniversalClipItem("text/universal");
                universalClipItem.setText(text);
                return universalClipItem;
            }
        } else if (next != null) {
            return next.processParser(item);
        }
        Logger.e(TAG, "can not get next parser, return null");
        return null;
    }
}
