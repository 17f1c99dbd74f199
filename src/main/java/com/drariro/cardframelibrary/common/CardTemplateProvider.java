/*
 * Declares three parameterless calls that create the primary, secondary and footer cards.
 */
package com.drariro.cardframelibrary.common;

/**
 * 卡片列表模板
 */
public interface CardTemplateProvider {
	void createPrimaryCard();

	void createSecondaryCard();

	void createFooterCard();
}
