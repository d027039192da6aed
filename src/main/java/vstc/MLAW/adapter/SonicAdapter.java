package vstc.MLAW.adapter;

/**
 * Thumbnail adapter type of ShowCheckNewDevActivity's mThumbAdapter field, which the screen
 * declares and never uses (its cards come from its own devAdapter).
 */
public class SonicAdapter {
}
