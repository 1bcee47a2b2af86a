/*
 * Turns a TopicSubscriptionFilter into criteria predicates for reading TopicSubscription entities,
 * which are keyed by the composite TopicSubscriptionId, through the reactive Hibernate read base
 * class.
 */
package inc.yukawa.chain.main.data.repo;

import inc.yukawa.chain.base.hibernate.repo.HibernateReactiveReadDao;
import inc.yukawa.chain.modules.main.core.domain.push.TopicSubscription;
import inc.yukawa.chain.modules.main.core.domain.push.TopicSubscriptionFilter;
import inc.yukawa.chain.modules.main.core.domain.push.TopicSubscriptionId;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.reactive.mutiny.Mutiny;

public class TopicSubscriptionReadDao extends HibernateReactiveReadDao<TopicSubscriptionId, TopicSubscription, TopicSubscriptionFilter> {
    public TopicSubscriptionReadDao(Mutiny.SessionFactory sessionFactory) {
        super(sessionFactory);
    }
    
    @Override
    protected List<Predicate> withPredicates(TopicSubscriptionFilter filter, Root<TopicSubscription> root, CriteriaBuilder cb) {
        List<Predicate> predicates = new ArrayList<>();
        
        // The single userId and the userIds collection both target the userId attribute, and each
        // adds its own predicate to the list, so both can be in force at once.
        whereEquals(predicates, cb, root.<String>get("userId"), filter::getUserId);
        whereIn(predicates, cb, root.<String>get("userId"), filter::getUserIds);
        
        // Topic follows the same pattern: an exact value and a collection, each giving a separate
        // predicate on topic.
        whereEquals(predicates, cb, root.<String>get("topic"), filter::getTopic);
        whereIn(predicates, cb, root.<String>get("topic"), filter::getTopics);
        return predicates;
    }
}
