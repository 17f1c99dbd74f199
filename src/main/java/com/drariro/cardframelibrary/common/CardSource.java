/*
 * Declares one method that creates a card from a type, a screen width and an orientation flag.
 */
package com.drariro.cardframelibrary.common;

/**
 * 卡片创建器
 */
public interface CardSource {
	void createCard(int cardType, long cardScreenWidth, boolean isLandscape);
}
