/*
 * Bundles the parameters of one paged query into an immutable Parcelable: a required type, an
 * optional sub type, a start index kept as a string, a page count, a sort key, a sort type and a
 * random id. Values are collected in the mutable Builder, whose static getters feed the public
 * constructor. writeToParcel writes the seven fields in the order the private parcel constructor
 * reads them back.
 */
package com.xiaomi.dist.file.client.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 查询参数
 */
public final class QueryParams implements Parcelable {
    public static final Creator<QueryParams> CREATOR = new Creator<QueryParams>() {
        @Override
        public QueryParams createFromParcel(Parcel in) {
            return new QueryParams(in);
        }

        @Override
        public QueryParams[] newArray(int size) {
            return new QueryParams[size];
        }
    };

    @NonNull
    private final String type;
    @Nullable
    private final String subType;
    @Nullable
    private final String startIndex;
    private final int pageCount;
    private final String sortKey;
    private final int sortType;
    @NonNull
    private final String randomId;

    /**
     * Copies the builder's current values, so the builder can keep being changed and reused
     * without affecting this instance.
     */
    public QueryParams(Builder builder) {
        this.type = Builder.getType(builder);
        this.subType = Builder.getSubType(builder);
        this.startIndex = Builder.getStartIndex(builder);
        this.pageCount = Builder.getPageCount(builder);
        this.sortKey = Builder.getSortKey(builder);
        this.sortType = Builder.getSortType(builder);
        this.randomId = Builder.getRandomId(builder);
    }

    /**
     * Must read exactly the sequence writeToParcel writes: type, sub type, start index, page
     * count, sort key, sort type, random id. Swapping two string reads would silently swap their
     * values, and a mismatch with the int positions misaligns every later field.
     */
    private QueryParams(Parcel in) {
        this.type = in.readString();
        this.subType = in.readString();
        this.startIndex = in.readString();
        this.pageCount = in.readInt();
        this.sortKey = in.readString();
        this.sortType = in.readInt();
        this.randomId = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getPageCount() {
        return pageCount;
    }

    @NonNull
    public String getRandomId() {
        return randomId;
    }

    public String getSortKey() {
        return sortKey;
    }

    public int getSortType() {
        return sortType;
    }

    @Nullable
    public String getStartIndex() {
        return startIndex;
    }

    @Nullable
    public String getSubType() {
        return subType;
    }

    @NonNull
    public String getType() {
        return type;
    }

    @Override
    @NonNull
    public String toString() {
        return "QueryParams{" +
                "type=" + type +
                ", subType=" + subType +
                ", startIndex='" + startIndex + '\'' +
                ", pageCount=" + pageCount +
                ", sortKey='" + sortKey +
                ", sortType=" + sortType +
                ", randomId='" + randomId + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(subType);
        dest.writeString(startIndex);
        dest.writeInt(pageCount);
        dest.writeString(sortKey);
        dest.writeInt(sortType);
        dest.writeString(randomId);

    }

    /**
     * Only the type is required; it is given to the constructor and is final. The other fields can
     * be set in any order through chaining methods that return this.
     */
    public static class Builder {
        private final String type;
        private String subType;
        private String startIndex;
        private int pageCount;
        private String sortKey;
        private int sortType;
        private String randomId;

        /**
         * Defaults are start index "1" and page count 1; sub type, sort key and random id start as
         * null and sort type as 0 until set. For example, new Builder(t).build() gives startIndex
         * "1", pageCount 1 and sortType 0.
         */
        public Builder(String type) {
            this.startIndex = "1";
            this.pageCount = 1;
            this.type = type;
        }

        /**
         * Static accessors through which QueryParams' constructor reads the builder's private
         * fields.
         */
        static int getPageCount(Builder builder) {
            return builder.pageCount;
        }

        static String getRandomId(Builder builder) {
            return builder.randomId;
        }

        static String getSortKey(Builder builder) {
            return builder.sortKey;
        }

        static int getSortType(Builder builder) {
            return builder.sortType;
        }

        static String getStartIndex(Builder builder) {
            return builder.startIndex;
        }

        static String getSubType(Builder builder) {
            return builder.subType;
        }

        static String getType(Builder builder) {
            return builder.type;
        }

        /**
         * Each call makes a new QueryParams from the builder's values at that moment.
         */
        public QueryParams build() {
            return new QueryParams(this);
        }

        public Builder pageCount(int pageCount) {
            this.pageCount = pageCount;
            return this;
        }

        public Builder randomId(String randomId) {
            this.randomId = randomId;
            return this;
        }

        public Builder sortKey(String sortKey) {
            this.sortKey = sortKey;
            return this;
        }

        public Builder sortType(int sortType) {
            this.sortType = sortType;
            return this;
        }

        public Builder startIndex(String startIndex) {
            this.startIndex = startIndex;
            return this;
        }

        public Builder subType(String subType) {
            this.subType = subType;
            return this;
        }
    }
}
