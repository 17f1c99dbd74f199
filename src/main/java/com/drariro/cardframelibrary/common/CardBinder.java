package com.drariro.cardframelibrary.common;

import app.common.result.Unit;

/**
 * 卡片绑定器
 */
public interface CardBinder {
	/**
	 * 绑定标题卡片
	 */
	Unit bindTitleCard(int sequence);

	/**
	 * 绑定内容卡片
	 */
	Unit bindContentCard(int sequence);

	/**
	 * 绑定媒体卡片
	 */
	Unit bindMediaCard(int sequence);

	/**
	 * 绑定操作卡片
	 */
	Unit bindActionCard(int sequence);
}
