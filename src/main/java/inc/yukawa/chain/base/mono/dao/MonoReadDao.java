package inc.yukawa.chain.base.mono.dao;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * Reads entities by key and by filter.
 */
public interface MonoReadDao<K, T, F> {

    Mono<T> get(K key);

    Flux<T> find(F filter);
}
