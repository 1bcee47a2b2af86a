/*
 * Criteria for finding memberships by user, group or org.
 */
package inc.yukawa.chain.modules.main.core.domain.group;

import lombok.Data;

@Data
public class MemberFilter {
    private String userId;
    private String groupName;
    private String orgId;
}
