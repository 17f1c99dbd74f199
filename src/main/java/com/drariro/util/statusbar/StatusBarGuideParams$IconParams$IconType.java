/*
 * Package-private annotation type with an empty body and no elements.
 */
package com.drariro.util.statusbar;

@interface StatusBarGuideParams$IconParams$IconType {}
