/*
 * Write access to TopicSubscription entities addressed by the composite TopicSubscriptionId key,
 * with all persistence behaviour inherited from the reactive Hibernate write base class.
 */
package inc.yukawa.chain.main.data.repo;

import inc.yukawa.chain.base.hibernate.repo.HibernateReactiveWriteDao;
import inc.yukawa.chain.modules.main.core.domain.push.TopicSubscription;
import inc.yukawa.chain.modules.main.core.domain.push.TopicSubscriptionId;

import org.hibernate.reactive.mutiny.Mutiny;

public class TopicSubscriptionWriteDao extends HibernateReactiveWriteDao<TopicSubscriptionId, TopicSubscription> {
    public TopicSubscriptionWriteDao(Mutiny.SessionFactory sessionFactory) {
        super(sessionFactory);
    }
}
