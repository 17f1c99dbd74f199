/*
 * Declares an empty abstract base class with no members of its own.
 */
package com.drariro.service.osbot.handler;

public abstract class OsbotHandlerBase {}
