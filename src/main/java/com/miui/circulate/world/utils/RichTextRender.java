/*
 * Renders a small markup string as styled text on a TextView. Text containing "<txt" is wrapped in
 * a root element and parsed as XML. Each top-level txt element's size, color, style and href
 * attributes become spans, while top-level type-3 nodes are appended unstyled. One renderer is
 * cached per TextView under a view tag, so repeated bind or renderRichText calls reuse it. If
 * parsing fails, the raw markup string is shown instead.
 */
package com.miui.circulate.world.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.miui.circulate.api.log.Logger;
import com.miui.circulate.world.R;
import com.miui.circulate.world.ui.appcirculate.CtaUrlSpan;

import java.io.StringReader;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class RichTextRender {
    private static final String TAG = "RichTextRender";
    /**
     * View-tag key under which a TextView's renderer is stored.
     */
    private static final int RENDER_TAG = R.id.rich_text_render;
    private Context mContext;
    private TextView mTextView;
    private String mText;

    /**
     * Returns the renderer already tagged on the view, or creates one holding the application
     * context and tags it. Repeated calls on the same view therefore share one instance and its
     * mText.
     */
    private static RichTextRender injectRenderIfNeeded(TextView textView) {
        RichTextRender render = (RichTextRender)textView.getTag(RENDER_TAG);
        if (render == null) {
            render = new RichTextRender();
            render.mTextView = textView;
            render.mContext = textView.getContext().getApplicationContext();
            textView.setTag(RENDER_TAG, render);
        }
        return render;
    }

    public static RichTextRender bind(TextView view) {
        Objects.requireNonNull(view);
        return injectRenderIfNeeded(view);
    }

    /**
     * Strings without "<txt", including null, skip parsing and go straight to setText. Rich
     * strings replace the renderer's context with the view's own context on every call.
     */
    public static void renderRichText(TextView textView, String text) {
        if (isRichText(text)) {
            bind(textView).context(textView.getContext()).update(text);
        } else {
            textView.setText(text);
        }
    }

    public RichTextRender context(Context context) {
        mContext = context;
        return this;
    }

    public RichTextRender update(String text) {
        mText = text;
        // A renderer obtained through bind always has a view, so this check only matters for a
        // renderer created without one.
        if (mTextView != null) {
            setRichText(text);
        }
        return this;
    }

    public void setRichText(String text) {
        // Wrapping gives the parser a single document element, so "a<txt>b</txt>c" parses as three
        // children of root. When getSpanned returns null, the unparsed markup is set as plain
        // text.
        SpannableStringBuilder spanned = getSpanned("<root>" + text + "</root>");
        mTextView.setText(spanned != null ? spanned : text);
    }

    /**
     * Any tags nested inside a txt element are flattened by getTextContent, so their own
     * attributes are ignored.
     */
    private SpannableStringBuilder getSpanned(String htmlString) {
        SpannableStringBuilder result = new SpannableStringBuilder();
        try {
            StringReader sr = new StringReader(htmlString);
            InputSource is = new InputSource(sr);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            // Malformed input such as an unclosed tag or a bare "&" throws here and is caught
            // below, yielding null.
            Document dom = db.parse(is);
            Element docEle = dom.getDocumentElement();
            NodeList nodeList = docEle.getChildNodes();
            // Only direct children of root are walked. Type-1 nodes not named txt, and nodes of
            // any type other than 1 or 3, contribute nothing.
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if (node.getNodeType() == 1) {
                    NamedNodeMap nodeMap = node.getAttributes();
                    if ("txt".equals(node.getNodeName())) {
                        String alignSizeStr;
                        String colorStr;
                        String sizeStr;
                        String linkStr;
                        String styleStr;
                        Node sizeNode = nodeMap.getNamedItem("size");
                        if (sizeNode != null) {
                            sizeStr = sizeNode.getNodeValue();
                        } else {
                            sizeStr = null;
                        }
                        Node colorNode = nodeMap.getNamedItem("color");
                        if (colorNode != null) {
                            colorStr = colorNode.getNodeValue();
                        } else {
                            colorStr = null;
                        }
                        Node styleNode = nodeMap.getNamedItem("style");
                        if (styleNode != null) {
                            styleStr = styleNode.getNodeValue();
                        } else {
                            styleStr = null;
                        }
                        Node alignSizeNode = nodeMap.getNamedItem("alignSize");
                        if (alignSizeNode != null) {
                            alignSizeStr = alignSizeNode.getNodeValue();
                        } else {
                            alignSizeStr = null;
                        }
                        Node linkNode = nodeMap.getNamedItem("href");
                        if (linkNode != null) {
                            linkStr = linkNode.getNodeValue();
                        } else {
                            linkStr = null;
                        }
                        // Absent attributes are passed as null, so buildText adds no span for that
                        // property.
                        result.append(buildText(node.getTextContent(), sizeStr, colorStr, styleStr, alignSizeStr, linkStr));
                    }
                } else if (node.getNodeType() == 3) {
                    // Text between txt elements gets no spans because every attribute is null.
                    result.append(buildText(node.getTextContent(), null, null, null, null, null));
                }
            }
        } catch (Exception e) {
            Logger.w(TAG, "exception on getSpanned: " + e
                    .toString());
            return null;
        }
        return result;
    }

    /**
     * Each fragment's spans cover its whole length. Defaults come from the view's current size,
     * color and typeface style, but a span is added only when its attribute was given.
     */
    private Spannable buildText(String text, String sizeStr, String colorStr, String styleStr, String alignSizeStr, String linkStr) {
        float size = parseSize(sizeStr, mTextView.getTextSize());
        int color = parseColor(colorStr, mTextView.getCurrentTextColor());
        int defaultStyleValue = mTextView.getTypeface() != null ? mTextView.getTypeface().getStyle() : 0;
        int style = parseStyle(styleStr, defaultStyleValue);
        Spannable spannable = new SpannableString(text);
        if (linkStr != null) {
            spannable.setSpan(new CtaUrlSpan(mContext, linkStr), 0, spannable.length(), 33);
            // The movement method lets the link span receive clicks, and it stays set on the view
            // for any later text.
            mTextView.setMovementMethod(LinkMovementMethod.getInstance());
            // A link without an explicit color takes the resource link color. colorStr is made
            // non-null only so the color span below gets applied.
            if (colorStr == null) {
                int colorInt = mContext.getResources().getColor(R.color.cta_link_color);
                colorStr = "#" + Integer.toHexString(colorInt);
                color = colorInt;
            }
        }
        if (sizeStr != null) {
            // size is already in pixels, and the cast truncates, e.g. 13.5 becomes 13.
            spannable.setSpan(new AbsoluteSizeSpan((int) size), 0, spannable.length(), 33);
        }
        if (colorStr != null) {
            // If the color string failed to parse, color still holds the view's current color, and
            // a span with that color is applied anyway.
            spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), 33);
        }
        if (styleStr != null) {
            spannable.setSpan(new StyleSpan(style), 0, spannable.length(), 33);
        }
        return spannable;
    }

    /**
     * The attribute must be an integer in dip, e.g. "14" is passed to DensityUtil.dip2px. "14.5"
     * fails parseInt, is logged, and the view's pixel size is kept, yet buildText still adds a
     * size span since sizeStr is non-null.
     */
    private float parseSize(String sizeStr, float defSize) {
        float size = defSize;
        if (sizeStr != null) {
            try {
                size = Integer.parseInt(sizeStr);
                size = DensityUtil.dip2px(mContext, size);
            } catch (NumberFormatException e) {
                Logger.w(TAG, "attr format error: " + sizeStr);
            }
        }
        return size;
    }

    private int parseColor(String colorStr, int defColor) {
        int color = defColor;
        if (colorStr != null) {
            try {
                color = Color.parseColor(colorStr);
            } catch (IllegalArgumentException e) {
                Logger.w(TAG, "attr format error: " + colorStr);
            }
        }
        return color;
    }

    /**
     * Matching is case-sensitive. An unrecognised value keeps defStyle, but buildText still
     * applies a StyleSpan because styleStr is non-null.
     */
    private int parseStyle(String styleStr, int defStyle) {
        int newStyle = defStyle;
        if (styleStr != null) {
            if (TextUtils.equals(styleStr, "bold")) {
                newStyle = 1;
            } else if (TextUtils.equals(styleStr, "italic")) {
                newStyle = 2;
            } else if (TextUtils.equals(styleStr, "bold_italic")) {
                newStyle = 3;
            }
        }
        return newStyle;
    }

    /**
     * This is only a substring test and does not check that the markup is well formed.
     */
    private static boolean isRichText(String text) {
        return text != null && text.contains("<txt");
    }
}
