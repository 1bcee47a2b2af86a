package inc.yukawa.chain.base.hibernate.repo;

import inc.yukawa.chain.base.core.domain.Keyed;

import io.smallrye.mutiny.Uni;

import jakarta.persistence.EntityGraph;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaUpdate;
import jakarta.persistence.criteria.Root;

import java.lang.reflect.ParameterizedType;
import java.util.List;

import org.hibernate.graph.spi.GraphImplementor;
import org.hibernate.reactive.mutiny.Mutiny;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.NullValueInNestedPathException;

import reactor.core.publisher.Mono;

/**
 * Writes one entity type through Hibernate Reactive, each call in its own transaction.
 */
public abstract class HibernateReactiveWriteDao<K, T extends Keyed<K>> implements JpaWriteDao<K, T> {

    /**
     * Sets the values and the where clause of an update on the entity's rows.
     */
    @FunctionalInterface
    public interface UpdateCriteria<T> {
        void apply(T item, CriteriaUpdate<T> update, Root<T> root, CriteriaBuilder cb);
    }

    protected final Mutiny.SessionFactory sessionFactory;
    protected final Class<T> entityClass;
    private String[] graphNames = {};

    @SuppressWarnings("unchecked")
    protected HibernateReactiveWriteDao(Mutiny.SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
        this.entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
    }

    /**
     * Names the entity graphs through which a stored row is loaded.
     */
    public void setGraphNames(String... graphNames) {
        this.graphNames = graphNames;
    }

    /**
     * Property paths whose stored values a put of an existing row keeps.
     */
    public List<String> mergeSkippedProps() {
        return List.of();
    }

    /**
     * Completes a stored entity inside its session.
     */
    protected Uni<T> enrichLoaded(T entity) {
        return Uni.createFrom().item(entity);
    }

    @Override
    public Mono<T> put(T entity) {
        Uni<T> uni = sessionFactory.withTransaction(session -> load(session, entity.key())
                .chain(stored -> {
                    if (stored != null) {
                        keepSkippedProps(stored, entity);
                    }
                    return session.merge(entity);
                })
                .chain(this::enrichLoaded));
        return Mono.fromCompletionStage(uni::subscribeAsCompletionStage);
    }

    @Override
    public Mono<T> delete(K key) {
        Uni<T> uni = sessionFactory.withTransaction(session -> load(session, key)
                .onItem().ifNotNull().call(session::remove));
        return Mono.fromCompletionStage(uni::subscribeAsCompletionStage);
    }

    /**
     * Runs one update on the entity's rows in a transaction and answers the number of rows updated.
     */
    protected Mono<Integer> atomicMerge(T entity, UpdateCriteria<T> criteria) {
        CriteriaBuilder cb = sessionFactory.getCriteriaBuilder();
        CriteriaUpdate<T> update = cb.createCriteriaUpdate(entityClass);
        criteria.apply(entity, update, update.from(entityClass), cb);
        Uni<Integer> uni = sessionFactory.withTransaction(session -> session.createQuery(update).executeUpdate());
        return Mono.fromCompletionStage(uni::subscribeAsCompletionStage);
    }

    @SuppressWarnings("unchecked")
    private Uni<T> load(Mutiny.Session session, K key) {
        EntityGraph<T> graph = session.createEntityGraph(entityClass);
        for (String name : graphNames) {
            ((GraphImplementor<T>) graph).merge((GraphImplementor<T>) session.getEntityGraph(entityClass, name));
        }
        return session.find(graph, key);
    }

    private void keepSkippedProps(T stored, T entity) {
        BeanWrapper from = new BeanWrapperImpl(stored);
        BeanWrapper to = new BeanWrapperImpl(entity);
        for (String path : mergeSkippedProps()) {
            try {
                to.setPropertyValue(path, from.getPropertyValue(path));
            } catch (NullValueInNestedPathException e) {
                // a part on the way is missing on one side: there is nothing to keep
            }
        }
    }
}
