package inc.yukawa.chain.base.hibernate.repo;

import reactor.core.publisher.Mono;

/**
 * Stores and deletes entities by key.
 */
public interface JpaWriteDao<K, T> {

    /**
     * Inserts or updates the entity and answers the stored one.
     */
    Mono<T> put(T entity);

    /**
     * Deletes the row of the key and answers the removed entity, or nothing when there was none.
     */
    Mono<T> delete(K key);
}
