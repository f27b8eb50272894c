package animation;

/**
 * Supplies images that an animation cannot load itself.
 */
public interface ImageDelegate {
}
