package com.miui.miplay;

/**
 * Declares no members; subclasses supply all behaviour.
 */
public abstract class MelmeZaBaseHolder {}
