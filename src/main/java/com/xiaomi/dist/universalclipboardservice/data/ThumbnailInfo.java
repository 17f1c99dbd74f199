/*
 * Builds and converts a summary of clipboard contents: the source device, a timestamp and a list
 * of entries, each holding either text with optional HTML or a content URI for a file.
 * parseFromClipData builds it locally from UniversalClipData. parseToProtobuf shrinks it into a
 * DetailData message, with text cut to 26 characters, and parseFromProtobuf rebuilds it from such
 * a message, attaching file URIs whose query parameters getFileInfoFromUri later reads back. The
 * class and Item are both Parcelable, and each Parcel constructor must read fields in the order
 * writeToParcel writes them.
 */
package com.xiaomi.dist.universalclipboardservice.data;

import android.content.ClipData;
import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.protobuf.ByteString;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.universalclipboardservice.constant.MimeUtils;
import com.xiaomi.dist.universalclipboardservice.proto.Messages;
import com.xiaomi.dist.universalclipboardservice.session.SessionId;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 剪贴板数据的缩略信息
 */
@Keep
public class ThumbnailInfo implements Parcelable {
    public static final Creator<ThumbnailInfo> CREATOR = new Creator<ThumbnailInfo>() {
        @Override
        public ThumbnailInfo createFromParcel(Parcel in) {
            return new ThumbnailInfo(in);
        }

        @Override
        public ThumbnailInfo[] newArray(int size) {
            return new ThumbnailInfo[size];
        }
    };

    /**
     * 粘贴板来源设备 ID
     */
    public String deviceId;

    /**
     * 粘贴板来源设备类型
     */
    public String deviceType;

    /**
     * 粘贴板来源设备名称
     */
    public String deviceName;

    /**
     * 粘贴板内容生成时间戳
     */
    public long timestamp;

    /**
     * 粘贴板数据的序列号
     */
    public transient int sequenceId;

    /**
     * 每个粘贴板数据的信息
     */
    public List<Item> items;

    /**
     * Reads fields in exactly the order writeToParcel writes them. sequenceId is not in the
     * Parcel, so it stays 0 after unparceling, and items starts as an empty list before being
     * filled.
     */
    protected ThumbnailInfo(Parcel in) {
        deviceId = in.readString();
        deviceType = in.readString();
        deviceName = in.readString();
        timestamp = in.readLong();
        items = new ArrayList<>();
        in.readTypedList(items, Item.CREATOR);
    }

    public ThumbnailInfo() {
    }

    /**
     * Maps the numeric device type to a name: 1 gives phone, 2 gives pad, 4 gives pc, and any
     * other code gives null.
     */
    private static String convertDeviceType(int deviceType) {
        if (deviceType == 1) {
            return "phone";
        } else if (deviceType == 4) {
            return "pc";
        } else if (deviceType == 2) {
            return "pad";
        } else {
            return null;
        }
    }

    /**
     * Encodes everything getFileInfoFromUri needs into a content URI. The path is the SessionId
     * built from the device id and sequence id. The query holds the item index, file name, data
     * size, MIME type as its integer code, total size, clip data type and timestamp. Uri.Builder
     * encodes the values, so a file name with spaces or ampersands survives the round trip.
     */
    private static String createFileUri(
            String deviceId, int sequenceId, int itemId, String fileName,
            long dataSize, int mimeType, long totalSize, int clipDataType, long timestamp) {
        SessionId sessionId = new SessionId.Builder().setDeviceId(deviceId).setSequenceId(sequenceId).build();
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("content").authority("com.xiaomi.continuity.universal.clipboard").appendPath(
                        sessionId.toString()).appendQueryParameter("itemId", String.valueOf(itemId))
                .appendQueryParameter("fileName", fileName).appendQueryParameter("dataSize", String.valueOf(dataSize))
                .appendQueryParameter("mimeType", String.valueOf(mimeType))
                .appendQueryParameter("totalSize", String.valueOf(totalSize))
                .appendQueryParameter("clipDataType", String.valueOf(clipDataType))
                .appendQueryParameter("timestamp", String.valueOf(timestamp));
        return builder.build().toString();
    }


    /**
     * 遍历数据，统计文本、视频、图片及其他文件的数量，得出数据类型
     *
     * @param thumbnailData 剪贴板数据
     * @return 数据类型
     */
    public static int getClipDataType(List<Messages.ResponseThumbnailInfo.ThumbnailData> thumbnailData) {
        // Counts items by MIME category and returns early once one category holds every item: all
        // text gives 0, all video gives 1 for a single item or 6 for several, all image gives 2 or
        // 5, and all other files give 3 or 6. A mix returns 4 when any text is present and 6
        // otherwise; an empty list also gives 6. Example: one text item and one image end the loop
        // with textItem 1, so the result is 4.
        int textItem = 0;
        int imgItem = 0;
        int videoItem = 0;
        int totalItem = thumbnailData.size();
        int otherItem = 0;
        for (Messages.ResponseThumbnailInfo.ThumbnailData thumbnail : thumbnailData) {
            // A code that MimeUtils cannot map becomes an empty string, which is counted as an
            // other file.
            String text = MimeUtils.getMimeStringFromCode(thumbnail.getMimeType());
            text = text != null ? text : "";
            if (MimeUtils.isUniversalTextMimeType(text)) {
                textItem++;
                if (textItem == totalItem) {
                    return 0;
                }
            } else if (text.contains("video/")) {
                videoItem++;
                if (videoItem == totalItem) {
                    return totalItem == 1 ? 1 : 6;
                }
            } else if (text.contains("image/")) {
                imgItem++;
                if (imgItem == totalItem) {
                    return totalItem == 1 ? 2 : 5;
                }
            } else {
                otherItem++;
                if (otherItem == totalItem) {
                    return totalItem == 1 ? 3 : 6;
                }
            }
        }
        return textItem > 0 ? 4 : 6;
    }

    /**
     * 从uri的查询参数(fileName、dataSize、mimeType、totalSize、clipDataType、timestamp)中获取FileInfo
     *
     * @param uri 解析粘贴板文件uri
     * @return FileInfo 文件信息，缺少参数时返回 null
     */
    public static FileInfo getFileInfoFromUri(@NonNull Uri uri) {
        // Reads back the parameters that createFileUri writes. URIs built by parseFromClipData
        // carry no fileName or dataSize, so they give null. Non-numeric values make parseInt or
        // parseLong throw NumberFormatException.
        String fileName = uri.getQueryParameter("fileName");
        String dataSize = uri.getQueryParameter("dataSize");
        String mimeType = uri.getQueryParameter("mimeType");
        String totalSize = uri.getQueryParameter("totalSize");
        String clipDataType = uri.getQueryParameter("clipDataType");
        String timestamp = uri.getQueryParameter("timestamp");
        if (fileName == null || dataSize == null || mimeType == null || totalSize == null || clipDataType == null
                || timestamp == null) {
            return null;
        }
        String mimeTypeStr = MimeUtils.getMimeStringFromCode(Integer.parseInt(mimeType));
        return new FileInfo(fileName, Long.parseLong(dataSize), mimeTypeStr, Long.parseLong(totalSize),
                Integer.parseInt(clipDataType), Long.parseLong(timestamp));
    }

    /**
     * 获取粘贴板文件总大小
     *
     * @param thumbnailData 粘贴板数据
     * @return long 文件总大小
     */
    private static long getTotalSize(List<Messages.ResponseThumbnailInfo.ThumbnailData> thumbnailData) {
        // Sums dataSize over every entry, text entries included; createFileUri stores this sum as
        // totalSize on each file URI.
        long totalSize = 0;
        for (Messages.ResponseThumbnailInfo.ThumbnailData thumbnail : thumbnailData) {
            totalSize += thumbnail.getDataSize();
        }
        return totalSize;
    }

    /**
     * 将 UniversalClipData 转换为 ThumbnailInfo
     */
    public static ThumbnailInfo parseFromClipData(
            Context context, UniversalClipData clipData, TrustedDeviceInfo deviceInfo, long timestamp) {
        // Null items give a null result rather than an empty thumbnail.
        if (clipData.getItems() == null) {
            return null;
        }
        ThumbnailInfo thumbnail = new ThumbnailInfo();
        thumbnail.deviceId = deviceInfo.getDeviceId();
        thumbnail.deviceName = deviceInfo.getDeviceName();
        thumbnail.deviceType = convertDeviceType(deviceInfo.getDeviceType());
        thumbnail.timestamp = timestamp;
        thumbnail.items = new ArrayList<>();
        // The loop index becomes the itemId, so each entry keeps its position from the clip data.
        for (int i = 0; i < clipData.getItems().size(); i++) {
            UniversalClipItem item = clipData.getItems().get(i);
            Item thumbnailItem = new Item();
            thumbnail.items.add(thumbnailItem);

            thumbnailItem.mimeType = item.getMimeType();
            // Text items carry their full text and HTML. When only HTML exists, plain text is
            // derived from it so that both fields are filled where possible.
            if (MimeUtils.isUniversalTextMimeType(thumbnailItem.mimeType)) {
                thumbnailItem.text = item.getText();
                thumbnailItem.htmlText = item.getHtml();

                if (TextUtils.isEmpty(thumbnailItem.text) && !TextUtils.isEmpty(thumbnailItem.htmlText)) {
                    ClipData.Item clipItem;
                    // If building an item with null text and HTML throws, the catch supplies plain
                    // text rendered by Html.fromHtml.
                    try {
                        clipItem = new ClipData.Item(/* text */ null, /* htmlText */ item.getHtml());
                    } catch (Exception e) {
                        String text = Html.fromHtml(item.getHtml()).toString();
                        clipItem = new ClipData.Item(text, /* htmlText */ item.getHtml());
                    }
                    thumbnailItem.text = clipItem.coerceToText(context).toString();
                    thumbnailItem.htmlText = clipItem.coerceToHtmlText(context);
                }
            } else { // 文件类型的数据，按照拼接好的文件ContentUri传递缩略信息
                // File items get a temporary URI built from the session id, the index and the
                // timestamp, with isTemp=1; unlike createFileUri, it holds no file name or sizes.
                // Image items also get an empty, non-null thumbImage, while other file items keep
                // null.
                Uri.Builder builder = new Uri.Builder();
                builder.scheme("content")
                        .authority("com.xiaomi.continuity.universal.clipboard")
                        .appendPath(clipData.mSessionId.toString())
                        .appendQueryParameter("itemId", String.valueOf(i))
                        .appendQueryParameter("timestamp", String.valueOf(timestamp))
                        .appendQueryParameter("isTemp", "1");
                thumbnailItem.fileUri = builder.build().toString();
                if (thumbnailItem.mimeType.contains("image")) {
                    thumbnailItem.thumbImage = new byte[0];
                }
            }
        }
        return thumbnail;
    }

    /**
     * 将Protobuf消息转为类
     */
    public static ThumbnailInfo parseFromProtobuf(
            String deviceId, int deviceType, String deviceName, Messages.ResponseThumbnailInfo.DetailData info) {
        ThumbnailInfo thumbnail = new ThumbnailInfo();
        // A null message gives a ThumbnailInfo with every field unset and items null.
        if (info != null) {
            thumbnail.deviceId = deviceId;
            thumbnail.deviceType = convertDeviceType(deviceType);
            thumbnail.deviceName = deviceName;
            thumbnail.timestamp = info.getTimestamp();
            thumbnail.sequenceId = info.getSequenceId();
            List<Messages.ResponseThumbnailInfo.ThumbnailData> thumbnailData = info.getThumbnailDataList();
            if (thumbnailData == null) {
                return thumbnail;
            }
            // 粘贴板文件转换 uri 时，需要用到文件信息
            long totalSize = getTotalSize(thumbnailData);
            int clipDataType = getClipDataType(thumbnailData);
            thumbnail.items = new ArrayList<>();
            for (int i = 0; i < thumbnailData.size(); i++) {
                Messages.ResponseThumbnailInfo.ThumbnailData data = thumbnailData.get(i);
                String fileName = data.getFileName();

                // 组装文件类型的 fileUri
                String fileUri = null;
                // Only entries with a file name get a URI, keyed by their index i; text entries
                // keep fileUri null.
                if (!TextUtils.isEmpty(fileName)) {
                    fileUri = createFileUri(deviceId, info.getSequenceId(), i, fileName, data.getDataSize(),
                            data.getMimeType(), totalSize, clipDataType, thumbnail.timestamp);
                }
                Item item = Item.parseFromProtobuf(data, fileUri);
                thumbnail.items.add(item);
            }
        }
        return thumbnail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 将类转为Protobuf的信息
     */
    public Messages.ResponseThumbnailInfo.DetailData parseToProtobuf() {
        // Device id, type and name are not part of the message; parseFromProtobuf takes them as
        // separate arguments. Each Item.parseToProtobuf call may also rewrite that item's
        // mimeType.
        List<Messages.ResponseThumbnailInfo.ThumbnailData> proList = new ArrayList<>();
        if (items != null) {
            for (Item item : items) {
                proList.add(item.parseToProtobuf());
            }
        }
        return Messages.ResponseThumbnailInfo.DetailData.newBuilder()
                .setSequenceId(this.sequenceId)
                .setTimestamp(this.timestamp)
                .addAllThumbnailData(proList)
                .build();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor; sequenceId is not written.
        dest.writeString(deviceId);
        dest.writeString(deviceType);
        dest.writeString(deviceName);
        dest.writeLong(timestamp);
        dest.writeTypedList(items);
    }

    /**
     * One clipboard entry. Text entries use text, htmlText and thumbText, and file entries use
     * fileName, fileUri, dataSize and thumbImage. In both protobuf conversions, an empty fileName
     * is what marks an entry as text.
     */
    public static class Item implements Parcelable {
        public static final Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel in) {
                return new Item(in);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };

        /**
         * 数据的 MimeType，文本数据一共有三种，text/universal，text/universal-html，text/universal-both-text-html
         * 其它的都视为文件
         */
        public String mimeType;

        /**
         * 文件名称
         */
        public String fileName;

        /**
         * 从ContentProvider中获取文件的Uri
         */
        public String fileUri;

        /**
         * 数据的大小
         */
        public long dataSize;

        /**
         * 文本信息，不包含文件
         */
        public String text;

        /**
         * 富文本信息，不包含文件
         */
        public String htmlText;

        /**
         * 文件的缩略图数据或者保存从FirstTransfer请求传输的数据
         */
        public byte[] thumbImage;

        /**
         * 传递FirstTransfer的文本消息
         */
        public transient String thumbText;

        /**
         * Uses the same field order as writeToParcel; thumbText is not parceled and reads back as
         * null.
         */
        protected Item(Parcel in) {
            mimeType = in.readString();
            fileName = in.readString();
            fileUri = in.readString();
            dataSize = in.readLong();
            text = in.readString();
            htmlText = in.readString();
            thumbImage = in.createByteArray();
        }

        public Item() {

        }

        private static Item parseFromProtobuf(Messages.ResponseThumbnailInfo.ThumbnailData data, String fileUri) {
            // The transfer bytes are a file's thumbnail when a file name is present, and otherwise
            // a possibly truncated UTF-8 text prefix.
            byte[] thumbData = null;
            if (data.getTransferData() != null) {
                thumbData = data.getTransferData().toByteArray();
            }
            Item item = new Item();
            // 将 MIME 类型编码转换为字符串
            item.mimeType = MimeUtils.getMimeStringFromCode(data.getMimeType());
            item.fileName = data.getFileName();
            item.fileUri = fileUri;
            item.dataSize = data.getDataSize();
            if (!TextUtils.isEmpty(item.fileName)) { // 存在 fileName，是文件类型的数据
                item.thumbImage = thumbData;
            } else if (thumbData != null) { // 用 FirstTransfer 拿到了一些截断的数据，填充此属性
                item.thumbText = new String(thumbData, StandardCharsets.UTF_8);
                // 如果数据完整则保存一下内容
                if (data.getIsCompleteData()) {
                    if ("text/universal".equals(item.mimeType)) {
                        item.text = item.thumbText;
                    } else if ("text/universal-html".equals(item.mimeType)) {
                        item.htmlText = item.thumbText;
                    }
                }
            }
            return item;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * 将Thumbnail的数据结构转为Protobuf的格式
         *
         * @return Protobuf的格式
         */
        public Messages.ResponseThumbnailInfo.ThumbnailData parseToProtobuf() {
            Messages.ResponseThumbnailInfo.ThumbnailData.Builder builder =
                    Messages.ResponseThumbnailInfo.ThumbnailData.newBuilder();
            // File entries send their name, size and thumbnail bytes. An unknown mimeType on this
            // object is overwritten with application/octet-stream before encoding.
            if (!TextUtils.isEmpty(fileName)) { // 文件类型和图片
                builder.setFileName(fileName).setDataSize(dataSize);
                if (thumbImage != null) {
                    builder.setTransferData(ByteString.copyFrom(thumbImage));
                }
                if (!MimeUtils.hasMimeType(this.mimeType)) {
                    this.mimeType = "application/octet-stream";
                }
            } else {
                String thumbText = null;
                boolean isCompleteData = false;
                // 文本只传递前 26 个字符，未截断时标记为完整数据
                if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(htmlText)) {
                    mimeType = "text/universal-both-text-html";
                    if (text.length() <= 26) {
                        thumbText = text;
                        isCompleteData = true;
                    } else {
                        thumbText = text.substring(0, 26);
                    }
                } else if (!TextUtils.isEmpty(text)) {
                    mimeType = "text/universal";
                    if (text.length() <= 26) {
                        thumbText = text;
                        isCompleteData = true;
                    } else {
                        thumbText = text.substring(0, 26);
                    }
                } else if (!TextUtils.isEmpty(htmlText)) {
                    mimeType = "text/universal-html";
                    if (htmlText.length() <= 26) {
                        thumbText = htmlText;
                        isCompleteData = true;
                    } else {
                        thumbText = htmlText.substring(0, 26);
                    }
                }
                // With neither text nor HTML, no transfer data is sent and mimeType stays as it
                // was.
                if (thumbText != null) {
                    builder.setTransferData(ByteString.copyFromUtf8(thumbText));
                    builder.setIsCompleteData(isCompleteData);
                }
            }
            // mimeType travels as the integer code from MimeUtils, not as a string.
            builder.setMimeType(MimeUtils.getMimeCodeFromString(mimeType));
            return builder.build();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mimeType);
            dest.writeString(fileName);
            dest.writeString(fileUri);
            dest.writeLong(dataSize);
            dest.writeString(text);
            dest.writeString(htmlText);
            dest.writeByteArray(thumbImage);
        }
    }
}
