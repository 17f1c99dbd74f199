/*
 * Carries the parameters of one paged search, both as a Parcelable and as a Gson-mapped object: a
 * search key, a scope, a start index as a string, a page count, a sort key, a sort type and a
 * random id. Builder collects the values, and its static getters feed the private constructor.
 * writeToParcel and the parcel constructor use the same seven-field order. Every field except
 * randomId is final, so randomId alone can be changed after building, through setRandomId.
 */
package com.xiaomi.dist.file.client.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * 搜索参数
 */
public final class SearchParams implements Parcelable {
    @SerializedName("search_key")
    private final String searchKey;
    @SerializedName("search_scope")
    private final int searchScope;
    @SerializedName("start_index")
    private final String startIndex;
    @SerializedName("page_count")
    private final int pageCount;
    @SerializedName("sort_key")
    private final String sortKey;
    @SerializedName("sort_type")
    private final int sortType;
    /**
     * Left non-final, unlike the other fields, so that setRandomId can assign it after
     * construction.
     */
    @SerializedName("random_id")
    private String randomId;
    public static final Creator<SearchParams> CREATOR = new Creator<SearchParams>() {
        @Override
        public SearchParams createFromParcel(Parcel in) {
            return new SearchParams(in);
        }

        @Override
        public SearchParams[] newArray(int size) {
            return new SearchParams[size];
        }
    };

    private SearchParams(Builder builder) {
        searchKey = Builder.getSearchKey(builder);
        searchScope = Builder.getSearchScope(builder);
        startIndex = Builder.getStartIndex(builder);
        pageCount = Builder.getPageCount(builder);
        sortKey = Builder.getSortKey(builder);
        sortType = Builder.getSortType(builder);
        randomId = Builder.getRandomId(builder);
    }

    /**
     * Reads in writeToParcel's order: search key, scope, start index, page count, sort key, sort
     * type, random id. The two sequences must change together.
     */
    private SearchParams(Parcel in) {
        searchKey = in.readString();
        searchScope = in.readInt();
        startIndex = in.readString();
        pageCount = in.readInt();
        sortKey = in.readString();
        sortType = in.readInt();
        randomId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getRandomId() {
        return randomId;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public int getSearchScope() {
        return searchScope;
    }

    public String getSortKey() {
        return sortKey;
    }

    public int getSortType() {
        return sortType;
    }

    public String getStartIndex() {
        return startIndex;
    }

    /**
     * Changes this instance in place, and the new value shows up in later writeToParcel calls and
     * in toString output.
     */
    public void setRandomId(String randomId) {
        this.randomId = randomId;
    }

    @Override
    @NonNull
    public String toString() {
        return "SearchParams{" +
                "searchKey='" + searchKey + '\'' +
                ", searchScope=" + searchScope +
                ", startIndex='" + startIndex + '\'' +
                ", pageCount=" + pageCount +
                ", sortKey='" + sortKey +
                ", sortType=" + sortType +
                ", randomId='" + randomId + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(searchKey);
        dest.writeInt(searchScope);
        dest.writeString(startIndex);
        dest.writeInt(pageCount);
        dest.writeString(sortKey);
        dest.writeInt(sortType);
        dest.writeString(randomId);
    }

    /**
     * Only the search key is required and final. The other values are optional, and each setter
     * returns this for chaining.
     */
    public static class Builder {
        private final String searchKey;
        private int searchScope;
        private String startIndex;
        private int pageCount;
        private String sortKey;
        private int sortType;
        private String randomId;

        /**
         * Defaults are scope 0, start index "1" and page count 1; sort key and random id stay null
         * and sort type 0 unless set. So new Builder(k).build() gives startIndex "1" and pageCount
         * 1.
         */
        public Builder(String searchKey) {
            this.searchScope = 0;
            this.startIndex = "1";
            this.pageCount = 1;
            this.searchKey = searchKey;
        }

        /**
         * Static accessors through which SearchParams' private constructor reads the builder's
         * fields.
         */
        static int getPageCount(Builder builder) {
            return builder.pageCount;
        }

        static String getRandomId(Builder builder) {
            return builder.randomId;
        }

        static String getSearchKey(Builder builder) {
            return builder.searchKey;
        }

        static int getSearchScope(Builder builder) {
            return builder.searchScope;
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

        public SearchParams build() {
            return new SearchParams(this);
        }

        public Builder pageCount(int pageCount) {
            this.pageCount = pageCount;
            return this;
        }

        public Builder randomId(String randomId) {
            this.randomId = randomId;
            return this;
        }

        public Builder searchScope(int searchScope) {
            this.searchScope = searchScope;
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
    }
}
