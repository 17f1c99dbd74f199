package com.drariro.cardframelibrary.common;

/**
 * 卡片绑定器
 */
public interface CardBinder {
	/**
	 * 绑定标题卡片
	 */
	void bindTitleCard(int sequence);

	/**
	 * 绑定内容卡片
	 */
	void bindContentCard(int sequence);

	/**
	 * 绑定媒体卡片
	 */
	void bindMediaCard(int sequence);

	/**
	 * 绑定操作卡片
	 */
	void bindActionCard(int sequence);
}
