/*
 * Reads one entity type through Hibernate Reactive and hands each result to Reactor. get finds by
 * key, through the entity graph named by loadGraphName when one is set. find builds a criteria
 * query from the subclass hooks withFetch and withPredicates. Every loaded entity passes through
 * enrich before its session closes. The where helpers add a predicate only for a supplied value
 * that is not null, so a filter field left null adds no condition.
 */
package inc.yukawa.chain.base.hibernate.repo;

import inc.yukawa.chain.base.core.domain.range.DateRange;
import inc.yukawa.chain.base.mono.dao.MonoReadDao;

import io.smallrye.mutiny.Multi;
import io.smallrye.mutiny.Uni;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Expression;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Path;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.metamodel.Attribute;

import java.lang.reflect.ParameterizedType;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import org.hibernate.reactive.mutiny.Mutiny;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * Reads one entity type through Hibernate Reactive: by key, through the load graph where one is
 * set, and by a filter that the subclass turns into criteria predicates.
 */
public abstract class HibernateReactiveReadDao<K, T, F> implements MonoReadDao<K, T, F> {

    protected final Mutiny.SessionFactory sessionFactory;
    protected final Class<T> entityClass;
    /**
     * Read on every get, so setting it later changes how later gets load; null means a plain find
     * by key.
     */
    private String loadGraphName;

    @SuppressWarnings("unchecked")
    protected HibernateReactiveReadDao(Mutiny.SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
        // Takes the second type argument of the direct superclass as the entity class. A subclass
        // must therefore extend this class directly with concrete types; extends
        // HibernateReactiveReadDao<String, Group, GroupFilter> gives Group.class. Any other shape
        // fails this cast or picks the wrong argument.
        this.entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
    }

    public void setLoadGraphName(String loadGraphName) {
        this.loadGraphName = loadGraphName;
    }

    @Override
    public Mono<T> get(K key) {
        // The session stays open until enrich has finished, so enrich can still load lazy parts;
        // the filter passed is null for a get.
        Uni<T> uni = sessionFactory.withSession(session -> (loadGraphName == null
                ? session.find(entityClass, key)
                : session.find(session.getEntityGraph(entityClass, loadGraphName), key))
                .chain(entity -> enrich(entity, null)));
        // The supplier form starts the Uni only on subscription. A missing row gives a null item,
        // and the Mono then completes empty.
        return Mono.fromCompletionStage(uni::subscribeAsCompletionStage);
    }

    @Override
    public Flux<T> find(F filter) {
        Uni<List<T>> uni = sessionFactory.withSession(session -> {
            CriteriaBuilder cb = sessionFactory.getCriteriaBuilder();
            CriteriaQuery<T> query = cb.createQuery(entityClass);
            Root<T> root = query.from(entityClass);
            withFetch(query, root, filter);
            // The predicates are ANDed; an empty list leaves the query without a where condition,
            // so every row comes back.
            query.where(withPredicates(filter, root, cb).toArray(new Predicate[0]));
            // Entities are enriched one after another in result order, so the session never runs
            // two enrich calls at once.
            return session.createQuery(query).getResultList().chain(list -> Multi.createFrom().iterable(list)
                    .onItem().transformToUniAndConcatenate(entity -> enrich(entity, filter))
                    .collect().asList());
        });
        // Nothing is emitted until the whole list is loaded and enriched.
        return Mono.fromCompletionStage(uni::subscribeAsCompletionStage).flatMapMany(Flux::fromIterable);
    }

    /**
     * Adds fetch joins to the find query; none by default.
     */
    protected void withFetch(CriteriaQuery<?> query, Root<T> root, F filter) {
    }

    protected abstract List<Predicate> withPredicates(F filter, Root<T> root, CriteriaBuilder cb);

    /**
     * Completes a loaded entity inside its session; the filter is null for a get by key.
     */
    protected Uni<T> enrich(T entity, F filter) {
        return Uni.createFrom().item(entity);
    }

    protected <V> void whereEquals(List<Predicate> predicates, CriteriaBuilder cb, Expression<?> path, Supplier<V> value) {
        V v = value.get();
        if (v != null) {
            predicates.add(cb.equal(path, v));
        }
    }

    protected void whereIn(List<Predicate> predicates, CriteriaBuilder cb, Expression<?> path, Supplier<? extends Collection<?>> values) {
        Collection<?> v = values.get();
        if (v != null) {
            // Only a null collection is skipped; an empty one still adds an IN predicate.
            predicates.add(path.in(v));
        }
    }

    @SuppressWarnings("unchecked")
    protected void whereBetween(List<Predicate> predicates, CriteriaBuilder cb, Expression<?> path, Supplier<DateRange> range) {
        // Bounds are inclusive, and a null end stays open. A range (null, 2021-01-01) adds only
        // the upper test, so a 2020 value matches and a 2022 value does not.
        DateRange r = range.get();
        if (r == null) {
            return;
        }
        Expression<Instant> date = (Expression<Instant>) path;
        if (r.getFrom() != null) {
            predicates.add(cb.greaterThanOrEqualTo(date, r.getFrom()));
        }
        if (r.getTo() != null) {
            predicates.add(cb.lessThanOrEqualTo(date, r.getTo()));
        }
    }

    /**
     * Adds one OR of case-insensitive "contains" tests over the fields. A dotted field walks into
     * an embedded part, or through a LEFT join into an association, so rows without it still match
     * on the other fields.
     */
    protected void whereKeyword(List<Predicate> predicates, CriteriaBuilder cb, String[] fields, From<?, ?> root, Supplier<String> keyword) {
        String k = keyword.get();
        if (k == null || k.isBlank()) {
            return;
        }
        // Both sides are lowercased, so a keyword B-SHORT becomes %b-short% and matches a stored
        // b-short.
        String pattern = "%" + k.toLowerCase() + "%";
        List<Predicate> matches = new ArrayList<>();
        for (String field : fields) {
            String[] names = field.split("\\.");
            Path<?> path = root;
            // Walks every name but the last. For info.shortName, info is a plain path step, while
            // an association step gets a LEFT join.
            for (int i = 0; i < names.length - 1; i++) {
                Path<?> next = path.get(names[i]);
                path = ((Attribute<?, ?>) next.getModel()).isAssociation() ? leftJoin((From<?, ?>) path, names[i]) : next;
            }
            matches.add(cb.like(cb.lower(path.<String>get(names[names.length - 1])), pattern));
        }
        // One OR predicate, so a match on any single field is enough, while the OR is still ANDed
        // with the other predicates.
        predicates.add(cb.or(matches.toArray(new Predicate[0])));
    }

    /**
     * Reuses an existing LEFT join on the same attribute, so several keyword fields under one
     * association share a single join.
     */
    private static From<?, ?> leftJoin(From<?, ?> from, String name) {
        return from.getJoins().stream()
                .filter(join -> join.getJoinType() == JoinType.LEFT && join.getAttribute().getName().equals(name))
                .findFirst()
                .<From<?, ?>>map(join -> join)
                .orElseGet(() -> from.join(name, JoinType.LEFT));
    }
}
