/*
 * Declares an empty abstract base type with no members or behaviour.
 */
package com.xiaomi.dist.file.client.core.rpc.parser;

public abstract class ParserBase {
}
