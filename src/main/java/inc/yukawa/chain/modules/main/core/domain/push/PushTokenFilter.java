/*
 * Criteria for finding push tokens. RepoJobsTest finds the 2020 token with a range that is open at
 * the start and ends in 2021.
 */
package inc.yukawa.chain.modules.main.core.domain.push;

import inc.yukawa.chain.base.core.domain.range.DateRange;

import java.util.List;

import lombok.Data;

@Data
public class PushTokenFilter {
    private String token;
    private String userId;
    private List<String> userIds;
    private DateRange lastTokenCheckDateRange;
    private String operatingSystem;
}
