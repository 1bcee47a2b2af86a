/*
 * Criteria for finding subscriptions by one user or topic, or by lists of them.
 */
package inc.yukawa.chain.modules.main.core.domain.push;

import java.util.List;

import lombok.Data;

@Data
public class TopicSubscriptionFilter {
    private String userId;
    private List<String> userIds;
    private String topic;
    private List<String> topics;
}
