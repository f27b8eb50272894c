package model;

/**
 * A cache key for a value of type T.
 */
public class ValueKey<T> {
}
