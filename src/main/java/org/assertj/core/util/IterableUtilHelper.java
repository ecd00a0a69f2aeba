package org.assertj.core.util;

/**
 * Empty holder class with no members.
 */
public class IterableUtilHelper {
}
