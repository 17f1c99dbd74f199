package com.drariro.cardframelibrary.common;

import app.common.result.Unit;

/**
 * 卡片创建器
 */
public interface CardSource {
	Unit createCard(int cardType, long cardScreenWidth, boolean isLandscape);
}
