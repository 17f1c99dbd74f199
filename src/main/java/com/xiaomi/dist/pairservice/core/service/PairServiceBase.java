/*
 * Abstract class that declares no members.
 */
package com.xiaomi.dist.pairservice.core.service;

public abstract class PairServiceBase {}
