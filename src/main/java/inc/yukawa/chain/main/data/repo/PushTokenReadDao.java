/*
 * Reads push tokens with criteria predicates built from a PushTokenFilter over token, user, last
 * check date and operating system.
 */
package inc.yukawa.chain.main.data.repo;

import inc.yukawa.chain.base.hibernate.repo.HibernateReactiveReadDao;
import inc.yukawa.chain.modules.main.core.domain.push.PushToken;
import inc.yukawa.chain.modules.main.core.domain.push.PushTokenFilter;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.reactive.mutiny.Mutiny;

public class PushTokenReadDao extends HibernateReactiveReadDao<String, PushToken, PushTokenFilter> {
    public PushTokenReadDao(Mutiny.SessionFactory sessionFactory) {
        super(sessionFactory);
    }
    
    @Override
    protected List<Predicate> withPredicates(
            PushTokenFilter filter, 
            Root<PushToken> root,
            CriteriaBuilder cb
    ) {
        List<Predicate> predicates = new ArrayList<>();
        whereEquals(predicates, cb, root.get("token"),        filter::getToken);
        whereEquals(predicates, cb, root.get("userId"),       filter::getUserId);
        // A single user id and a list of user ids can both be given; each adds its own predicate
        // on the same userId column.
        whereIn(predicates, cb, root.get("userId"),      filter::getUserIds);
        // The range getter bounds lastTokenCheck, which allows selecting tokens last checked
        // within a given period.
        whereBetween(predicates, cb, root.get("lastTokenCheck"), filter::getLastTokenCheckDateRange);
        whereEquals(predicates, cb, root.get("operatingSystem"), filter::getOperatingSystem);
        return predicates;
    }
    
}
