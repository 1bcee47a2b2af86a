package inc.yukawa.chain.base.core.domain;

/**
 * An entity that gives its key.
 */
public interface Keyed<K> {

    K key();
}
