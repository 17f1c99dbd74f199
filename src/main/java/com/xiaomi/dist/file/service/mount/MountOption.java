package com.xiaomi.dist.file.service.mount;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * dfs mount options
 */
public class MountOption {
    /**
     * Values are kept as text and inserted verbatim. The modes are passed as strings such as
     * "0777".
     */
    private String mUserId; // userid of whom mount service is used
    private String mGroupId; // the eligible group ID
    private String mDirMode; // eligible dir mode
    private String mFileMode; // eligible file mode

    /**
     * Construction Method
     *
     * @param userId user id
     * @param groupId group id
     * @param dirMode dir mode
     * @param fileMode file mode
     */
    public MountOption(@Nullable String userId, @Nullable String groupId, @Nullable String dirMode, @Nullable String fileMode) {
        mUserId = userId;
        mGroupId = groupId;
        mDirMode = dirMode;
        mFileMode = fileMode;
    }

    /**
     * Generates the options in the format of mount command.
     *
     * @return the options string in format "uid=%s,gid=%s,dir_mode=%s,file_mode=%s"
     */
    @Override
    @NonNull
    public String toString() {
        // Null fields print as "null". For example, ("1000", "1000", null, null) gives
        // "uid=1000,gid=1000,dir_mode=null,file_mode=null". The format matches
        // DEFAULT_CONNECT_OPTION in the controllers.
        return "uid=" + mUserId + "," + "gid=" + mGroupId + "," + "dir_mode=" + mDirMode + "," + "file_mode=" + mFileMode;
    }

    /**
     * Build {@link MountOption}
     */
    public static class Builder {
        /**
         * Each field stays null until its setter is called. The setters return this so calls can
         * be chained.
         */
        @Nullable
        private String userId;
        @Nullable
        private String groupId;
        @Nullable
        private String dirMode;
        @Nullable
        private String fileMode;

        /**
         * Construction Method
         */
        public Builder() {
        }

        /**
         * Set the userID
         *
         * @param userId mount user id
         * @return the builder
         */
        public Builder setUserId(@NonNull String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Set the groupID
         *
         * @param groupId mount group id
         * @return the builder
         */
        public Builder setGroupId(@NonNull String groupId) {
            this.groupId = groupId;
            return this;
        }

        /**
         * Set the dir mode
         *
         * @param dirMode mount dir mode
         * @return the builder
         */
        public Builder setDirMode(@NonNull String dirMode) {
            this.dirMode = dirMode;
            return this;
        }

        /**
         * Set the file mode
         *
         * @param fileMode mount file mode
         * @return the builder
         */
        public Builder setFileMode(@NonNull String fileMode) {
            this.fileMode = fileMode;
            return this;
        }

    }
}
