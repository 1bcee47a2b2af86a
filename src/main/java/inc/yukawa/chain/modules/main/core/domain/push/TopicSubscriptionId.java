/*
 * Composite key of TopicSubscription; its fields mirror the entity's two @Id fields, and @Data
 * gives it value equality.
 */
package inc.yukawa.chain.modules.main.core.domain.push;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class TopicSubscriptionId implements Serializable {
    private String userId;
    private String topic;
}
