package app.filter;

import app.cache.option.Element;

/**
 * Builds a Filter for an element; the flag's meaning is left to implementations.
 */
public interface PolicyFactory {
    Filter createPolicy(Element element, boolean flag);
}
