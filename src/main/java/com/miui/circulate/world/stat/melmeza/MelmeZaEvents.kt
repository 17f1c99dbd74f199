package com.miui.circulate.world.stat.melmeza

/**
 * event_melmeza_device_expose
 * event_melmeza_systemui_click
 * event_melmeza_systemui_expose
 * event_melmeza_systemui_select_device
 * entertainment_dau
 */
