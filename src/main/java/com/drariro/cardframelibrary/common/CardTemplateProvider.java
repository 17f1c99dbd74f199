package com.drariro.cardframelibrary.common;

import app.common.result.Unit;

/**
 * 卡片列表模板
 */
public interface CardTemplateProvider {
	Unit createPrimaryCard();

	Unit createSecondaryCard();

	Unit createFooterCard();
}
