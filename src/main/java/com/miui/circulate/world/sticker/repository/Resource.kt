package com.miui.circulate.world.sticker.repository

/**
 * Pairs a load status with its data. Data may be non-null on ERROR or LOADING to keep the last
 * known value, and only error sets message.
 */
data class Resource<out T>(val status: Status, val data: T?, val message: String?) {

    companion object {

        /**
         * 创建有正常数据返回的 Resource。
         * @param data 数据
         * @return Resource
         */
        fun <T> success(data: T?): Resource<T> {
            return Resource(
                Status.SUCCESS,
                data,
                null
            )
        }

        /**
         * 创建出错的 Resource。
         * @param msg 出错误描述信息
         * @param data 当前数据
         * @return Resource
         */
        fun <T> error(msg: String, data: T?): Resource<T> {
            return Resource(
                Status.ERROR,
                data,
                msg
            )
        }

        /**
         * 创建正在加载数据的 Resource。
         * @param data 当前数据
         * @return Resource
         */
        fun <T> loading(data: T?): Resource<T> {
            return Resource(
                Status.LOADING,
                data,
                null
            )
        }
    }
}
