/*
 * Gson model of a search result: a category plus a list of Cursor hits. Each hit holds a result
 * type, content id, relevance score and an Extra with text, highlight indexes, size, timestamp,
 * title, file type and paths.
 */
package com.xiaomi.dist.file.client.core.rpc.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchData {
    @SerializedName("category")
    private int category;

    public int getCategory() {
        return category;
    }

    /**
     * Returns the list deserialized from JSON, which is null when the cursor key is absent.
     */
    public List<Cursor> getCursor() {
        return cursor;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setCursor(List<Cursor> cursor) {
        this.cursor = cursor;
    }

    /**
     * Gson maps this field by its annotation, so its position after the accessors does not matter.
     */
    @SerializedName("cursor")
    private List<Cursor> cursor;

    /**
     * Details of one hit. Its getters return field references directly, so changing a returned
     * array changes this object.
     */
    public static class Extra {

        @SerializedName("chunk_text")
        private String chunkText;

        @SerializedName("data")
        private String data;

        /**
         * These are index lists from the JSON arrays, and they are null when a key is missing.
         */
        @SerializedName("highlight_chunk_index")
        private int[] highlightChunkIndex;

        @SerializedName("highlight_title_index")
        private int[] highlightTitleIndex;

        /**
         * Primitive fields default to 0 when the key is absent from the JSON.
         */
        @SerializedName("size")
        private long size;

        @SerializedName("thumbnail_path")
        private String thumbnailPath;

        @SerializedName("timestamp")
        private long timestamp;

        @SerializedName("title")
        private String title;

        @SerializedName("file_type")
        private String fileType;

        /**
         * This key is camelCase, unlike its snake_case neighbours, and must match the sender's key
         * exactly.
         */
        @SerializedName("fileAbsolutePath")
        private String fileAbsolutePath;

        public String getChunkText() {
            return chunkText;
        }

        public String getData() {
            return data;
        }

        public int[] getHighlightChunkIndex() {
            return highlightChunkIndex;
        }

        public int[] getHighlightTitleIndex() {
            return highlightTitleIndex;
        }

        public long getSize() {
            return size;
        }

        public String getThumbnailPath() {
            return thumbnailPath;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getTitle() {
            return title;
        }

        public void setChunkText(String chunkText) {
            this.chunkText = chunkText;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setHighlightChunkIndex(int[] highlightChunkIndex) {
            this.highlightChunkIndex = highlightChunkIndex;
        }

        public void setHighlightTitleIndex(int[] highlightTitleIndex) {
            this.highlightTitleIndex = highlightTitleIndex;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public void setThumbnailPath(String thumbnailPath) {
            this.thumbnailPath = thumbnailPath;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getFileType() {
            return fileType;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

        public String getFileAbsolutePath() {
            return fileAbsolutePath;
        }

        public void setFileAbsolutePath(String fileAbsolutePath) {
            this.fileAbsolutePath = fileAbsolutePath;
        }
    }

    /**
     * One search hit. extra is null when the JSON has no extra object.
     */
    public static class Cursor {
        @SerializedName("result_type")
        private int resultType;

        public int getResultType() {
            return resultType;
        }

        public void setResultType(int resultType) {
            this.resultType = resultType;
        }

        public String getContentId() {
            return contentId;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public Extra getExtra() {
            return extra;
        }

        public void setExtra(Extra extra) {
            this.extra = extra;
        }

        public float getRelevantScore() {
            return relevantScore;
        }

        public void setRelevantScore(float relevantScore) {
            this.relevantScore = relevantScore;
        }

        @SerializedName("content_id")
        private String contentId;

        /**
         * Stored as a float, and 0 when absent.
         */
        @SerializedName("relevant_score")
        private float relevantScore;

        @SerializedName("extra")
        private Extra extra;
    }

}
