/*
 * JPA entity for one user's subscription to one topic, keyed by the pair through
 * TopicSubscriptionId. Beyond the two key fields it carries no data, so putting the same pair
 * again leaves one row.
 */
package inc.yukawa.chain.modules.main.core.domain.push;

import inc.yukawa.chain.base.core.domain.Keyed;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.IdClass;

import lombok.Getter;
import lombok.Setter;

/**
 * A user's subscription to a push topic.
 */
@Getter
@Setter
@Entity
@IdClass(TopicSubscriptionId.class)
public class TopicSubscription implements Keyed<TopicSubscriptionId> {
    @Id
    private String userId;
    @Id
    private String topic;

    @Override
    public TopicSubscriptionId key() {
        return new TopicSubscriptionId(userId, topic);
    }
}
