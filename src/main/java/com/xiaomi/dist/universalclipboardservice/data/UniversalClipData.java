package com.xiaomi.dist.universalclipboardservice.data;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.messagecenter.MessageData;
import com.xiaomi.dist.universalclipboardservice.constant.MimeUtils;
import com.xiaomi.dist.universalclipboardservice.constant.TransConstant;
import com.xiaomi.dist.universalclipboardservice.constant.UniversalClipDataType;
import com.xiaomi.dist.universalclipboardservice.persistence.SequenceIdGenerator;
import com.xiaomi.dist.universalclipboardservice.proto.Messages;
import com.xiaomi.dist.universalclipboardservice.session.SessionId;
import com.xiaomi.dist.universalclipboardservice.utils.LyraUtil;
import com.xiaomi.dist.universalclipboardservice.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The clip one device publishes on the clipboard topic and the other reads back.
 * The base message is: sequence id, clip type, item count, then the mime code of each item
 * (ints). The extend message carries the text and html of every item (an int byte length, -1
 * for none, then UTF-8 bytes) and is left out when it exceeds EXTEND_DATA_TRANS_LENGTH; the
 * receiver then requests the text over a channel.
 */
public class UniversalClipData {
    public static final String TAG = "UniversalClipData";

    @Nullable
    public SessionId mSessionId;

    @NonNull
    public ArrayList<UniversalClipItem> mItems = new ArrayList<>();

    @UniversalClipDataType
    private int mType = UniversalClipDataType.UNKNOWN;

    private UniversalClipData() {
    }

    @Nullable
    public SessionId getSessionId() {
        return mSessionId;
    }

    @NonNull
    public ArrayList<UniversalClipItem> getItems() {
        return mItems;
    }

    public int getType() {
        return mType;
    }

    /**
     * Reads the items of a local clip and gives it a new session id of this device.
     *
     * @return false when the local device id is unknown or no item could be read
     */
    public boolean parseFromClipData(@NonNull ClipData clipData, @NonNull Context context) {
        String deviceId = LyraUtil.getLocalDeviceId(context);
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e(TAG, "can not get local device id");
            return false;
        }
        ClipItemParser parser = new ClipItemUriParser(context);
        parser.setNext(new ClipItemTextParser(context));
        mItems.clear();
        for (int i = 0; i < clipData.getItemCount(); i++) {
            UniversalClipItem item = parser.processParser(clipData.getItemAt(i));
            if (item != null) {
                mItems.add(item);
            }
        }
        if (mItems.isEmpty()) {
            return false;
        }
        List<Messages.ResponseThumbnailInfo.ThumbnailData> types = new ArrayList<>();
        for (UniversalClipItem item : mItems) {
            types.add(Messages.ResponseThumbnailInfo.ThumbnailData.newBuilder()
                    .setMimeType(MimeUtils.getMimeCodeFromString(item.getMimeType())).build());
        }
        mType = ThumbnailInfo.getClipDataType(types);
        mSessionId = new SessionId.Builder().setDeviceId(deviceId)
                .setSequenceId(new SequenceIdGenerator(context).generateSequenceId()).build();
        return true;
    }

    @Nullable
    public byte[] toBaseMessage() {
        if (mSessionId == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(mSessionId.getSequenceId());
            out.writeInt(mType);
            out.writeInt(mItems.size());
            for (UniversalClipItem item : mItems) {
                out.writeInt(MimeUtils.getMimeCodeFromString(item.getMimeType()));
            }
        } catch (IOException e) {
            return null;
        }
        return bytes.toByteArray();
    }

    @Nullable
    public byte[] toExtendMessage(@NonNull Context context) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            for (UniversalClipItem item : mItems) {
                writeString(out, item.getText());
                writeString(out, item.getHtml());
            }
        } catch (IOException e) {
            return null;
        }
        return bytes.size() > TransConstant.EXTEND_DATA_TRANS_LENGTH ? null : bytes.toByteArray();
    }

    /**
     * Reads a clip published by the device deviceId. On a malformed base message the session id
     * stays null.
     */
    public boolean parseFromMessageData(@NonNull MessageData messageData, @NonNull String deviceId,
            int deviceType) {
        byte[] base = messageData.getBaseData();
        if (base == null) {
            return false;
        }
        ArrayList<UniversalClipItem> items = new ArrayList<>();
        int sequenceId;
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(base))) {
            sequenceId = in.readInt();
            mType = in.readInt();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                String mimeType = MimeUtils.getMimeStringFromCode(in.readInt());
                items.add(new UniversalClipItem(mimeType != null ? mimeType : "application/octet-stream"));
            }
        } catch (IOException e) {
            Logger.e(TAG, "invalid base message", e);
            return false;
        }
        byte[] extend = messageData.getExtendData();
        if (extend != null) {
            try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(extend))) {
                for (UniversalClipItem item : items) {
                    item.setText(readString(in));
                    item.setHtml(readString(in));
                }
            } catch (IOException e) {
                Logger.e(TAG, "invalid extend message", e);
            }
        }
        mItems = items;
        mSessionId = new SessionId.Builder().setDeviceId(deviceId).setSequenceId(sequenceId).build();
        return true;
    }

    /**
     * Builds the clip to set locally, labelled "universalClipData" so the publisher skips it.
     * Text items carry what is known of their text; file items carry this app's provider uri.
     */
    @Nullable
    public ClipData toClipData(@NonNull Context context) {
        if (mSessionId == null || mItems.isEmpty()) {
            return null;
        }
        ArrayList<String> mimeTypes = new ArrayList<>();
        ArrayList<ClipData.Item> clipItems = new ArrayList<>();
        for (int i = 0; i < mItems.size(); i++) {
            UniversalClipItem item = mItems.get(i);
            if (MimeUtils.isUniversalTextMimeType(item.getMimeType())) {
                String html = item.getHtml();
                String text = item.getText();
                if (text == null) {
                    text = TextUtils.isEmpty(html) ? "" : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
                }
                if (TextUtils.isEmpty(html)) {
                    addType(mimeTypes, ClipDescription.MIMETYPE_TEXT_PLAIN);
                    clipItems.add(new ClipData.Item(text));
                } else {
                    addType(mimeTypes, ClipDescription.MIMETYPE_TEXT_HTML);
                    clipItems.add(new ClipData.Item(text, html));
                }
            } else {
                addType(mimeTypes, item.getMimeType());
                clipItems.add(new ClipData.Item(new Uri.Builder().scheme("content")
                        .authority("com.xiaomi.continuity.universal.clipboard")
                        .appendPath(mSessionId.toString())
                        .appendQueryParameter("itemId", String.valueOf(i)).build()));
            }
        }
        ClipData clipData = new ClipData("universalClipData", mimeTypes.toArray(new String[0]),
                clipItems.get(0));
        for (int i = 1; i < clipItems.size(); i++) {
            clipData.addItem(clipItems.get(i));
        }
        return clipData;
    }

    private static void addType(List<String> mimeTypes, String mimeType) {
        if (!mimeTypes.contains(mimeType)) {
            mimeTypes.add(mimeType);
        }
    }

    private static void writeString(DataOutputStream out, String value) throws IOException {
        if (value == null) {
            out.writeInt(-1);
            return;
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private static String readString(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static class Builder {
        public UniversalClipData build() {
            return new UniversalClipData();
        }
    }
}
