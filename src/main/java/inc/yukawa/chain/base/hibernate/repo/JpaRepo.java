/*
 * Facade that passes get and find to the read DAO and put and delete to the write DAO; edit and
 * removeKey wrap their outcome in an EditResult. When a caller supplier is given, put first
 * resolves the caller, then stamps it with the current time into a Changeable entity before
 * storing it.
 */
package inc.yukawa.chain.base.hibernate.repo;

import inc.yukawa.chain.base.core.domain.change.Change;
import inc.yukawa.chain.base.core.domain.change.Changeable;
import inc.yukawa.chain.base.core.domain.result.EditResult;
import inc.yukawa.chain.base.mono.dao.MonoReadDao;

import java.time.Instant;
import java.util.function.Supplier;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * Repository over a read DAO and a write DAO. With a caller supplier, a put stamps the caller and
 * the time into the entity's change.
 */
public class JpaRepo<K, T, F> {

    protected final MonoReadDao<K, T, F> readDao;
    protected final JpaWriteDao<K, T> writeDao;
    private final Supplier<Mono<String>> callerSupplier;

    public JpaRepo(MonoReadDao<K, T, F> readDao, JpaWriteDao<K, T> writeDao) {
        this(readDao, writeDao, null);
    }

    public JpaRepo(MonoReadDao<K, T, F> readDao, JpaWriteDao<K, T> writeDao, Supplier<Mono<String>> callerSupplier) {
        this.readDao = readDao;
        this.writeDao = writeDao;
        this.callerSupplier = callerSupplier;
    }

    public Mono<T> get(K key) {
        return readDao.get(key);
    }

    public Flux<T> find(F filter) {
        return readDao.find(filter);
    }

    public Mono<T> put(T entity) {
        // Without a supplier, or for an entity that is not Changeable such as Member, the entity
        // is stored as given.
        if (callerSupplier == null || !(entity instanceof Changeable changeable)) {
            return writeDao.put(entity);
        }
        // The write is subscribed only after the caller Mono completes; an empty caller leaves the
        // stamp unset, but the put still runs.
        return callerSupplier.get()
                .map(caller -> changeable.setChange(new Change(caller, Instant.now())))
                .then(writeDao.put(entity));
    }

    public Mono<T> deleteByKey(K key) {
        return writeDao.delete(key);
    }

    public Mono<EditResult> edit(K key, T value) {
        // The result carries the stored object's class and the key passed in; an empty put gives
        // no result.
        return put(value).map(stored -> new EditResult("edit", stored.getClass(), key));
    }

    public Mono<EditResult> removeKey(K key) {
        // With no row to delete, the delete completes empty and so does removeKey.
        return deleteByKey(key).map(removed -> new EditResult("removeKey", removed.getClass(), key));
    }
}
